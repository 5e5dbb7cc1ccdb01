package com.jalladex.view.page.home;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;

public class UserFavoriteWelcomeMessageSubPage extends AbstractUserFavoriteMessageSubPage {

	private UserFavoriteWelcomeMessageSubPage(MainView _mainView) {
		// No details text, so the details line is hidden.
		super(_mainView, R.color.yellow, R.drawable.ic_starfilled, R.string.welcome_to_favorites, R.string.favorites_welcome_message, null);
	}
	
	/**
	 * The seen flag is set only when the page closes. Until then, every call opens the dialog
	 * again.
	 */
	public static void displayIfNeeded(final MainView _mainView) {
		if (_mainView.getController().getSettingsManager().hasSeenFavoritesWelcomeMessage()) {
			return;
		}
		
		_mainView.openPage(new UserFavoriteWelcomeMessageSubPage(_mainView) {
			@Override
			public void closeSubPage() {
				super.closeSubPage();
				_mainView.getController().getSettingsManager().setHasSeenFavoritesWelcomeMessage(true);
			}
		});
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.USER_FAVORITE_WELCOME_DIALOG;
	}
}

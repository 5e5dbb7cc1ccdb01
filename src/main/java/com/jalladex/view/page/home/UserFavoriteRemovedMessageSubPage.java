package com.jalladex.view.page.home;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.UserContentSubModel;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.home.favorites.UserFavoritesEditSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing favorites found corrupted. Closing it deletes those favorites through the web
 * service.
 */
public class UserFavoriteRemovedMessageSubPage extends AbstractUserFavoriteMessageSubPage {
	
	private UserFavoriteRemovedMessageSubPage(MainView _mainView, String _detailsText) {
		super(_mainView, R.color.home_favorite_removed_icon_bg, R.drawable.ic_error, null, R.string.favorites_removed_message, _detailsText);
	}

	public static void displayIfNeeded(final MainView _mainView) {
		// No dialog is shown while a user modification is in progress.
		if (_mainView.getController().getSessionManager().isCurrentUserModificationOnGoing()) {
			return;
		}
		
		UserContentSubModel userContent = _mainView.getController().getModel().getUserContent();
		
		//is a dialog needed?
		final List<Integer> corruptedFavoriteIdsList = userContent.getCorruptedFavoriteIdsList();
		if (corruptedFavoriteIdsList.isEmpty()) {
			return;
		}
		
		//dialog already opened?
		if (_mainView.getPagesContainer().getTopPage() instanceof UserFavoriteRemovedMessageSubPage) {
			return;
		}
		
		List<String> favoriteNames = new ArrayList<String>();
		for (Integer corruptedFavoriteId : corruptedFavoriteIdsList) {
			String name = userContent.getUserFavoriteName(corruptedFavoriteId);
			if (name != null) {
				favoriteNames.add(name);
			}
		}
		// Names as a bullet list, for example "• A\n• B". The value is null when no name resolves,
		// which hides the details view.
		String detailsText = favoriteNames.isEmpty() ? null : "\u2022 " + Utils.objectCollectionToStringWithSeparator(favoriteNames, "\n\u2022 ");
		
		_mainView.openPage(new UserFavoriteRemovedMessageSubPage(_mainView, detailsText) {
			@Override
			public void closeSubPage() {
				super.closeSubPage();
				
				// when closing the page we delete the corrupted Favorite Ids
				for (Integer corruptedFavoriteId : corruptedFavoriteIdsList) {
					// Deletion happens on close, not on open. It uses the ID list captured when
					// the dialog was opened.
					controller.getWebserviceAPISubController().deleteUserFavorite(corruptedFavoriteId, null);
				}
				
				// After super.closeSubPage(), the top page is the one that was underneath this
				// dialog.
				AbstractPage topPage = _mainView.getPagesContainer().getTopPage();
				if (topPage instanceof UserFavoritesEditSubPage) {
					//if the Favorites Edit Sub Page is the one to be returned to, refresh it
					((UserFavoritesEditSubPage) topPage).refreshAsSoonAsUserModificationOver();
				}
			}
		});
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.USER_FAVORITE_REMOVED_DIALOG;
	}
}

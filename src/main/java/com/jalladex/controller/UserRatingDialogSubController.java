package com.jalladex.controller;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.model.REModel;
import com.jalladex.model.UserRatingChoiceSubModel;

/**
 * Asks a signed-in user to rate the app on the Play Store. The prompt comes when the user leaves
 * the app with the back button, once every few exits, until the user either rates the app or
 * declines; the answer is kept in UserRatingChoiceSubModel. Whatever the answer, the exit then
 * goes on.
 */
class UserRatingDialogSubController extends AbstractSubController {
	
	/**
	 * The prompt appears at most once every this many exits.
	 */
	private static final int APP_EXITS_BETWEEN_PROMPTS = 5;
	
	private boolean killed = false;
	
	UserRatingDialogSubController(REController controller, REModel model) {
		super(controller, model);
	}
	
	/**
	 * Called when a back press was not used by the pages, that is when the user is leaving the
	 * app. Either shows the prompt, which runs _runIfNotIntercepted once answered, or runs it at
	 * once.
	 */
	void showOnInterceptBackEvent(final Runnable _runIfNotIntercepted) {
		final UserRatingChoiceSubModel userRatingChoice = model.getUserRatingChoice();
		
		if (killed || controller.getSessionManager().getCurrentUser() == null || userRatingChoice.getUserRatingChoice() != UserRatingChoiceSubModel.USER_RATING_CHOICE_UNDECIDED) {
			_runIfNotIntercepted.run();
			return;
		}
		
		userRatingChoice.incrementAppExitsSinceLastPrompt();
		if (userRatingChoice.getAppExitsSinceLastPrompt() < APP_EXITS_BETWEEN_PROMPTS) {
			_runIfNotIntercepted.run();
			return;
		}
		userRatingChoice.resetAppExitsSinceLastPrompt();
		
		AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity())
				.setTitle(R.string.user_rating_dialog_title)
				.setMessage(R.string.user_rating_dialog_message)
				.setVerticalButtonsLayout(true)
				.setCanceledOnTouchOutside(false)
				.setYesOptionText(R.string.user_rating_dialog_rate_now)
				.setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						userRatingChoice.setUserRatingChoice(UserRatingChoiceSubModel.USER_RATING_CHOICE_RATED);
						controller.startGooglePlayStoreAppPage();
						_runIfNotIntercepted.run();
					}
				})
				.setNoOptionText(R.string.user_rating_dialog_no_thanks)
				.setNoActionRunnable(new Runnable() {
					@Override
					public void run() {
						userRatingChoice.setUserRatingChoice(UserRatingChoiceSubModel.USER_RATING_CHOICE_DECLINED);
						_runIfNotIntercepted.run();
					}
				})
				// "Later" and the back button leave the choice open: the prompt comes again after
				// the next few exits.
				.setCancelOptionText(R.string.user_rating_dialog_later)
				.setCancelActionRunnable(_runIfNotIntercepted));
	}
	
	@Override
	void kill(boolean _isNewPersonaLogin) {
		killed = true;
	}
}

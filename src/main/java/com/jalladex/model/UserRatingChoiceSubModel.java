package com.jalladex.model;

import com.jalladex.controller.service.REService;

/**
 * The user's answer to the "rate the app" prompt, and how many times the app was left since the
 * prompt last appeared. Both are kept in the model preferences, so the answer is remembered across
 * launches. UserRatingDialogSubController reads them to decide whether to prompt.
 */
public class UserRatingChoiceSubModel extends AbstractSubModel {
	
	public static final int USER_RATING_CHOICE_UNDECIDED = 0;
	public static final int USER_RATING_CHOICE_RATED     = 1;
	public static final int USER_RATING_CHOICE_DECLINED  = 2;
	
	private static final String KEY_USER_RATING_CHOICE        = "userRatingChoice";
	private static final String KEY_APP_EXITS_SINCE_LAST_PROMPT = "userRatingAppExitsSinceLastPrompt";
	
	private int userRatingChoice;
	private int appExitsSinceLastPrompt;
	
	UserRatingChoiceSubModel(REService service, REModel model) {
		super(service, model);
		
		userRatingChoice        = this.model.getSharedPreferenceInteger(KEY_USER_RATING_CHOICE, USER_RATING_CHOICE_UNDECIDED);
		appExitsSinceLastPrompt = this.model.getSharedPreferenceInteger(KEY_APP_EXITS_SINCE_LAST_PROMPT, 0);
	}
	
	public synchronized int getUserRatingChoice() {
		return userRatingChoice;
	}
	
	public synchronized void setUserRatingChoice(int choice) {
		userRatingChoice = choice;
		model.writeIntegerSharedPreference(KEY_USER_RATING_CHOICE, userRatingChoice);
	}
	
	public synchronized int getAppExitsSinceLastPrompt() {
		return appExitsSinceLastPrompt;
	}
	
	public synchronized void incrementAppExitsSinceLastPrompt() {
		appExitsSinceLastPrompt++;
		model.writeIntegerSharedPreference(KEY_APP_EXITS_SINCE_LAST_PROMPT, appExitsSinceLastPrompt);
	}
	
	/**
	 * Called each time the prompt is shown, so the count starts again for the next one.
	 */
	public synchronized void resetAppExitsSinceLastPrompt() {
		appExitsSinceLastPrompt = 0;
		model.writeIntegerSharedPreference(KEY_APP_EXITS_SINCE_LAST_PROMPT, appExitsSinceLastPrompt);
	}
}

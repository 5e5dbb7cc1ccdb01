package com.jalladex.model;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.model.listener.REModelFireer;
import com.jalladex.model.listener.REModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.AbstractPage;

/**
 * Holds the sub-models and a single listener fireer. Every notify method forwards straight to the
 * fireer.
 */
public class REModel implements REModelInterface {
	
	private final REService ollService;
	
	/**
	 * Package-private, so classes in this package can fire events through it directly.
	 */
	final REModelFireer fireer;
	
	public final SchoolInfoSubModel schoolInfo;
	public final UserContentSubModel userContent;
	private final UserRatingChoiceSubModel userRatingChoice;
	
	public REModel(REService ollService) {
		this.ollService = ollService;
		
		// Assigned before the sub-models are built. Each sub-model receives this model while it is
		// still being constructed, and any field assigned later is still null at that point.
		fireer = new REModelFireer();
		
		schoolInfo = new SchoolInfoSubModel(this.ollService, this);
		userContent = new UserContentSubModel(this.ollService, this);
		userRatingChoice = new UserRatingChoiceSubModel(this.ollService, this);
	}
	
	/* Listeners */
	@Override
	public void addREModelListener(REModelListener listener) {
		fireer.addListener(listener);
	}
	
	@Override
	public SchoolInfoSubModel getSchoolInfo() {
		return schoolInfo;
	}
	
	/**
	 * All preference reads and writes share the "Model" store on the service context. Two
	 * sub-models using the same key would overwrite each other.
	 */
	boolean getSharedPreferenceBoolean(String key, boolean defaultValue) {
		return AndroidUtils.getSharedPreferenceBoolean(ollService, "Model", key, defaultValue);
	}
	
	public int getSharedPreferenceInteger(String key, int defaultValue) {
		return AndroidUtils.getSharedPreferenceInteger(ollService, "Model", key, defaultValue);
	}
	
	String getSharedPreferenceString(String key, String defaultValue) {
		return AndroidUtils.getSharedPreferenceString(ollService, "Model", key, defaultValue);
	}
	
	@Override
	public UserContentSubModel getUserContent() {
		return userContent;
	}
	
	@Override
	public UserRatingChoiceSubModel getUserRatingChoice() {
		return userRatingChoice;
	}
	
	public void notifyAcademicAccountChanged() {
		fireer.academicAccountChanged();
	}
	
	public void notifyCachedLocationsImagesUpdated() {
		fireer.cachedLocationsImagesUpdated();
	}
	
	public void notifyCachedTileImagesUpdated() {
		fireer.cachedTileImagesUpdated();
	}
	
	public void notifyCampusWallCommentPosted(CampusWallComment newComment) {
		fireer.campusWallThreadCommentPosted(newComment);
	}

	public void notifyCampusWallCommentsFetched(int threadId) {
		fireer.campusWallCommentsFetched(threadId);
	}
	
	public void notifyCampusWallThreadCommentDeleted(int threadId, int commentId) {
		fireer.campusWallThreadCommentDeleted(threadId, commentId);
	}
	
	public void notifyCampusWallThreadDeleted(int threadId) {
		fireer.campusWallThreadDeleted(threadId);
	}
	
	public void notifyCampusWallThreadEdited(CampusWallThread editedThread) {
		fireer.campusWallThreadEdited(editedThread);
	}
	
	public void notifyCampusWallThreadPosted(CampusWallThread newThread) {
		fireer.campusWallThreadPosted(newThread);
	}
	
	public void notifyNotificationCenterContentChanged() {
		fireer.notificationCenterContentChanged();
	}
	
	public void notifyPageClosed(AbstractPage pageClosed) {
		fireer.pageClosed(pageClosed);
	}
	
	/**
	 * Interceptors see the notification first, and ordinary receivers hear of it only when nothing
	 * intercepted it. Returns true if it was intercepted.
	 */
	public boolean notifyPushNotificationReceived(PushNotification pushNotification) {
		boolean wasPushNotificationIntercepted = fireer.onPushNotificationIntercepted(pushNotification);
		if (!wasPushNotificationIntercepted) {
			fireer.onPushNotificationReceived(pushNotification);
		}
		return wasPushNotificationIntercepted;
	}
	
	public void notifySocialGroupThreadCommentDeleted(int threadId, int commentId) {
		fireer.socialGroupThreadCommentDeleted(threadId, commentId);
	}
	
	public void notifySocialGroupThreadCommentPosted(SocialGroupComment newComment) {
		fireer.socialGroupThreadCommentPosted(newComment);
	}
	
	public void notifySocialGroupThreadCommentsFetched(int threadId) {
		fireer.socialGroupThreadCommentsFetched(threadId);	
	}
	
	public void notifySocialGroupThreadDeleted(int threadId) {
		fireer.socialGroupThreadDeleted(threadId);
	}
	
	public void notifySocialGroupThreadEdited(SocialGroupThread editedThread) {
		fireer.socialGroupThreadEdited(editedThread);
	}
	
	public void notifySocialGroupThreadPosted(SocialGroupThread newThread) {
		fireer.socialGroupThreadPosted(newThread);
	}
	
	public void notifySocialGroupThreadSubCommentPosted(SocialGroupSubComment newSubComment) {
		fireer.socialGroupThreadSubCommentPosted(newSubComment);
	}
	
	/**
	 * Only school info and user content are told of the logout.
	 */
	public void onUserLogout() {
		schoolInfo.onUserLogout();
		userContent.onUserLogout();
	}
	
	@Override
	public void removeREModelListener(REModelListener listener) {
		fireer.removeListener(listener);
	}
	
	void writeBooleanSharedPreference(String key, boolean value) {
		AndroidUtils.writeBooleanSharedPreference(ollService, "Model", key, value);
	}
	
	void writeIntegerSharedPreference(String key, int value) {
		AndroidUtils.writeIntegerSharedPreference(ollService, "Model", key, value);
	}
	
	void writeStringSharedPreference(String key, String value) {
		AndroidUtils.writeStringSharedPreference(ollService, "Model", key, value);
	}
}

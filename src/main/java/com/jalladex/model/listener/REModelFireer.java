package com.jalladex.model.listener;

import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.EventFireer;
import com.jalladex.view.page.AbstractPage;

/**
 * Broadcaster that is itself a REModelListener, so model code raises an event with one call and
 * every registered listener receives it. Listeners are called one after another on the caller's
 * thread, in the order getListeners() yields them.
 */
public class REModelFireer extends EventFireer<REModelListener> implements REModelListener {

	/**
	 * Each event method below follows the same pattern: it forwards its arguments unchanged to
	 * every listener. An exception thrown by one listener stops the loop, so later listeners miss
	 * that event.
	 */
	@Override
	public void clientChanged() {
		for (REModelListener listener : getListeners()) {
			listener.clientChanged();
		}
	}

	@Override
	public void schoolChanged() {
		for (REModelListener listener : getListeners()) {
			listener.schoolChanged();
		}
	}

	@Override
	public void schoolFeatureEnabledChanged() {
		for (REModelListener listener : getListeners()) {
			listener.schoolFeatureEnabledChanged();
		}
	}
	
	@Override
	public void schoolPersonasListChanged() {
		for (REModelListener listener : getListeners()) {
			listener.schoolPersonasListChanged();
		}
	}
	
	@Override
	public void schoolSecurityServiceV2Changed() {
		for (REModelListener listener : getListeners()) {
			listener.schoolSecurityServiceV2Changed();
		}
	}

	@Override
	public void campusFeedPostCategoriesChanged() {
		for (REModelListener listener : getListeners()) {
			listener.campusFeedPostCategoriesChanged();
		}
	}

	@Override
	public void socialGroupsListChanged() {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupsListChanged();
		}
	}

	@Override
	public void userFavoritesChanged() {
		for (REModelListener listener : getListeners()) {
			listener.userFavoritesChanged();
		}
	}

	@Override
	public void counterInboxChanged() {
		for (REModelListener listener : getListeners()) {
			listener.counterInboxChanged();
		}
	}

	@Override
	public void counterFriendRequestsChanged() {
		for (REModelListener listener : getListeners()) {
			listener.counterFriendRequestsChanged();
		}
	}

	@Override
	public void academicAccountChanged() {
		for (REModelListener listener : getListeners()) {
			listener.academicAccountChanged();
		}
	}

	@Override
	public void counterAnnouncementsChanged() {
		for (REModelListener listener : getListeners()) {
			listener.counterAnnouncementsChanged();
		}
	}

	/**
	 * Only the thread id is passed. Listeners must read the fetched comments from the model
	 * themselves.
	 */
	@Override
	public void campusWallCommentsFetched(int threadId) {
		for (REModelListener listener : getListeners()) {
			listener.campusWallCommentsFetched(threadId);
		}
	}

	@Override
	public void campusWallThreadPosted(CampusWallThread thread) {
		for (REModelListener listener : getListeners()) {
			listener.campusWallThreadPosted(thread);
		}
	}

	@Override
	public void campusWallThreadEdited(CampusWallThread thread) {
		for (REModelListener listener : getListeners()) {
			listener.campusWallThreadEdited(thread);
		}
	}

	@Override
	public void campusWallThreadDeleted(int threadId) {
		for (REModelListener listener : getListeners()) {
			listener.campusWallThreadDeleted(threadId);
		}
	}

	@Override
	public void campusWallThreadCommentPosted(CampusWallComment comment) {
		for (REModelListener listener : getListeners()) {
			listener.campusWallThreadCommentPosted(comment);
		}
	}

	@Override
	public void campusWallThreadCommentDeleted(int threadId, int commentId) {
		for (REModelListener listener : getListeners()) {
			listener.campusWallThreadCommentDeleted(threadId, commentId);
		}
	}

	@Override
	public void socialGroupThreadCommentsFetched(int threadId) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadCommentsFetched(threadId);
		}
	}

	@Override
	public void socialGroupThreadPosted(SocialGroupThread thread) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadPosted(thread);
		}
	}

	@Override
	public void socialGroupThreadEdited(SocialGroupThread thread) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadEdited(thread);
		}
	}

	@Override
	public void socialGroupThreadDeleted(int threadId) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadDeleted(threadId);
		}
	}

	@Override
	public void socialGroupThreadCommentPosted(SocialGroupComment comment) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadCommentPosted(comment);
		}
	}

	@Override
	public void socialGroupThreadCommentDeleted(int threadId, int commentId) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadCommentDeleted(threadId, commentId);
		}
	}

	@Override
	public void integrationsListChanged() {
		for (REModelListener listener : getListeners()) {
			listener.integrationsListChanged();
		}
	}

	@Override
	public void notificationCenterContentChanged() {
		for (REModelListener listener : getListeners()) {
			listener.notificationCenterContentChanged();
		}
	}

	@Override
	public void cachedTileImagesUpdated() {
		for (REModelListener listener : getListeners()) {
			listener.cachedTileImagesUpdated();
		}
	}

	@Override
	public void cachedLocationsImagesUpdated() {
		for (REModelListener listener : getListeners()) {
			listener.cachedLocationsImagesUpdated();
		}
	}

	@Override
	public void appConfigurationChanged() {
		for (REModelListener listener : getListeners()) {
			listener.appConfigurationChanged();
		}
	}

	/**
	 * Every listener receives the same page instance, including listeners that do not own that
	 * page.
	 */
	@Override
	public void pageClosed(AbstractPage closedPage) {
		for (REModelListener listener : getListeners()) {
			listener.pageClosed(closedPage);
		}
	}
	
	/**
	 * Unlike the other events, this one is not broadcast to everyone. Listeners are asked in order
	 * until one claims the notification.
	 */
	@Override
	public boolean onPushNotificationIntercepted(PushNotification pushNotification) {
		// With no listeners registered, the loop never runs and the notification counts as not
		// intercepted.
		boolean isIntercepted = false;
		for (REModelListener listener : getListeners()) {
			isIntercepted = listener.onPushNotificationIntercepted(pushNotification);
			// The first listener to return true wins, and later listeners are not asked at all.
			// Registration order therefore decides which listener handles a notification.
			if (isIntercepted)
				break;
		}
		return isIntercepted;
	}

	@Override
	public void onPushNotificationReceived(PushNotification pushNotification) {
		for (REModelListener listener : getListeners()) {
			listener.onPushNotificationReceived(pushNotification);
		}
	}

	@Override
	public void socialGroupThreadSubCommentPosted(SocialGroupSubComment comment) {
		for (REModelListener listener : getListeners()) {
			listener.socialGroupThreadSubCommentPosted(comment);
		}
	}

	@Override
	public void emergencyAnnouncementAppeared() {
		for (REModelListener listener : getListeners()) {
			listener.emergencyAnnouncementAppeared();
		}
	}
	
}

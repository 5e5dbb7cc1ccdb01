package com.jalladex.model.listener;

import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.AbstractPage;

/**
 * No-op implementation of every REModelListener callback, so a listener can extend this and
 * override only the events it cares about.
 */
public class REModelAdapter implements REModelListener {

	@Override
	public void clientChanged() {}

	@Override
	public void schoolChanged() {}

	@Override
	public void schoolFeatureEnabledChanged() {}
	
	@Override
	public void schoolPersonasListChanged() {}
	
	@Override
	public void schoolSecurityServiceV2Changed() {}

	@Override
	public void campusFeedPostCategoriesChanged() {}

	@Override
	public void socialGroupsListChanged() {}

	@Override
	public void userFavoritesChanged() {}

	@Override
	public void counterInboxChanged() {}

	@Override
	public void counterFriendRequestsChanged() {}

	@Override
	public void academicAccountChanged() {}

	@Override
	public void counterAnnouncementsChanged() {}

	@Override
	public void campusWallCommentsFetched(int threadId) {}

	@Override
	public void campusWallThreadPosted(CampusWallThread thread) {}

	@Override
	public void campusWallThreadEdited(CampusWallThread thread) {}

	@Override
	public void campusWallThreadDeleted(int threadId) {}

	@Override
	public void campusWallThreadCommentPosted(CampusWallComment comment) {}

	@Override
	public void campusWallThreadCommentDeleted(int threadId, int commentId) {}

	@Override
	public void socialGroupThreadCommentsFetched(int threadId) {}

	@Override
	public void socialGroupThreadPosted(SocialGroupThread thread) {}

	@Override
	public void socialGroupThreadEdited(SocialGroupThread thread) {}

	@Override
	public void socialGroupThreadDeleted(int threadId) {}

	@Override
	public void socialGroupThreadCommentPosted(SocialGroupComment comment) {}

	@Override
	public void socialGroupThreadCommentDeleted(int threadId, int commentId) {}

	@Override
	public void integrationsListChanged() {}

	@Override
	public void notificationCenterContentChanged() {}

	@Override
	public void cachedTileImagesUpdated() {}

	@Override
	public void cachedLocationsImagesUpdated() {}

	@Override
	public void appConfigurationChanged() {}

	@Override
	public void pageClosed(AbstractPage closedPage) {}

	/**
	 * Returns false so a subclass that does not override this never claims a push notification,
	 * and the fireer goes on to ask the next listener.
	 */
	@Override
	public boolean onPushNotificationIntercepted(PushNotification pushNotification) {return false;}

	@Override
	public void onPushNotificationReceived(PushNotification pushNotification) {}

	@Override
	public void socialGroupThreadSubCommentPosted(SocialGroupSubComment comment) {}

	@Override
	public void emergencyAnnouncementAppeared() {}
	
}

package com.jalladex.model.listener;

import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.AbstractPage;

import java.util.EventListener;

/**
 * Every model-change event. It is implemented by both REModelAdapter, which ignores all events,
 * and REModelFireer, which broadcasts them. Adding a method here means adding it to both classes.
 */
public interface REModelListener extends EventListener {

	//SESSION
	void clientChanged();
	void schoolChanged();
	void schoolFeatureEnabledChanged();
	void schoolPersonasListChanged();
	void schoolSecurityServiceV2Changed();
	void campusFeedPostCategoriesChanged();
	void socialGroupsListChanged();
	void userFavoritesChanged();
	void counterInboxChanged();
	void counterFriendRequestsChanged();
	void counterAnnouncementsChanged();
	void academicAccountChanged();

	void integrationsListChanged();
	
	void appConfigurationChanged();

	void notificationCenterContentChanged();

	//CAMPUS WALL
	void campusWallCommentsFetched(int threadId);
	void campusWallThreadPosted(CampusWallThread thread);
	void campusWallThreadEdited(CampusWallThread thread);
	void campusWallThreadDeleted(int threadId);
	void campusWallThreadCommentPosted(CampusWallComment comment);
	void campusWallThreadCommentDeleted(int threadId, int commentId);

	//SOCIAL GROUP
	void socialGroupThreadCommentsFetched(int threadId);
	void socialGroupThreadPosted(SocialGroupThread thread);
	void socialGroupThreadEdited(SocialGroupThread thread);
	void socialGroupThreadDeleted(int threadId);
	void socialGroupThreadCommentPosted(SocialGroupComment comment);	
	void socialGroupThreadSubCommentPosted(SocialGroupSubComment comment);
	void socialGroupThreadCommentDeleted(int threadId, int commentId);
	
	void cachedTileImagesUpdated();
	void cachedLocationsImagesUpdated();
	
	void pageClosed(AbstractPage closedPage);
	void emergencyAnnouncementAppeared();
	
	/**
	 * Returning true claims the notification. When it is called through REModelFireer, listeners
	 * after the claiming one are skipped.
	 */
	boolean onPushNotificationIntercepted(PushNotification pushNotification);
	void onPushNotificationReceived(PushNotification pushNotification);

}

package com.jalladex.controller;

import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.service.NotificationCenterManager;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.REModel;
import com.jalladex.model.UserContentSubModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.queue.OneSlotsQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user content that the counters and badges show up to date in UserContentSubModel:
 * pending friend requests, unread chat messages, the user's social groups and favorites, the
 * unread notifications, the unread campus announcements and the current emergency announcement.
 * Everything is fetched again when a user signs in and when the app comes back to the
 * foreground; pushes refresh the counter they concern, and the announcement counters follow the
 * notification center.
 */
public class NewContentCounterViewsSubController extends AbstractSubController {
	
	/**
	 * Pending friend requests counted on the first page only.
	 */
	private static final int FRIEND_REQUESTS_COUNT_LIMIT = 100;
	
	private final OneSlotsQueue counterFriendsUpdateQueue = new OneSlotsQueue();
	private final OneSlotsQueue counterInboxUpdateQueue   = new OneSlotsQueue();
	
	private final RESessionManagerAdapter sessionManagerListener;
	private final MainActivityAdapter     activityListener;
	private final REModelAdapter          modelListener;
	
	private boolean killed = false;
	
	NewContentCounterViewsSubController(REController controller, REModel model) {
		super(controller, model);
		
		sessionManagerListener = new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				startUpdateAllIfSignedIn();
			}
		};
		controller.getSessionManager().addSessionManagerListener(sessionManagerListener);
		
		activityListener = new MainActivityAdapter() {
			@Override
			public void activityForegroundStatusChanged(boolean _inForeground) {
				if (_inForeground) startUpdateAllIfSignedIn();
			}
		};
		controller.getMainActivity().addMainActivityListener(activityListener);
		
		modelListener = new REModelAdapter() {
			@Override
			public boolean onPushNotificationIntercepted(PushNotification _pushNotification) {
				if (_pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE) {
					startUpdateCounterInbox();
				}
				else if (_pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST ||
						_pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED) {
					startUpdateCounterFriends();
				}
				return false;
			}
			
			@Override
			public void notificationCenterContentChanged() {
				updateNotificationCounters();
			}
		};
		model.addREModelListener(modelListener);
		
		updateNotificationCounters();
		startUpdateAllIfSignedIn();
	}
	
	private void startUpdateAllIfSignedIn() {
		if (killed || controller.getSessionManager().getCurrentUser() == null) return;
		
		startUpdateCounterFriends();
		startUpdateCounterInbox();
		startUpdateSocialGroups();
		startUpdateUserFavorites(false, null);
	}
	
	/* Friend requests */
	
	public void startUpdateCounterFriends() {
		if (killed || !counterFriendsUpdateQueue.takeSlot()) return;
		
		controller.getWebserviceAPISubController().getFriendRequestIncoming(1, FRIEND_REQUESTS_COUNT_LIMIT, new GetRequestCallBack<ResourcesListResource<FriendRequest>>() {
			@Override
			protected void requestResult(ResourcesListResource<FriendRequest> _friendRequests) {
				if (counterFriendsUpdateQueue.releaseSlot()) {startUpdateCounterFriends(); return;}
				
				if (_friendRequests == null) return;
				
				model.getUserContent().setCurrentCounterFriendRequests(_friendRequests.resourcesList.size());
			}
		});
	}
	
	/* Chat inbox */
	
	public void startUpdateCounterInbox() {
		if (killed || !counterInboxUpdateQueue.takeSlot()) return;
		
		controller.getWebserviceAPISubController().getCurrentUserInboxUnreadCount(new CallbackNN<Integer>() {
			@Override
			public void result(Integer _unreadCount) {
				if (counterInboxUpdateQueue.releaseSlot()) {startUpdateCounterInbox(); return;}
				
				model.getUserContent().setCurrentCounterInbox(_unreadCount);
			}
		});
	}
	
	/* Social groups */
	
	public void startUpdateSocialGroups() {
		startUpdateSocialGroups(null);
	}
	
	/**
	 * The callback, when given, is called once the update ended, whether it succeeded or not.
	 */
	public void startUpdateSocialGroups(final Callback<Void> _callback) {
		controller.getWebserviceAPISubController().getUserSocialGroups(new Callback<List<SocialGroup>>() {
			@Override
			public void result(List<SocialGroup> _socialGroups) {
				if (_socialGroups != null && !killed) {
					model.getUserContent().setUserSocialGroupsList(_socialGroups);
				}
				if (_callback != null) _callback.result(null);
			}
		});
	}
	
	/* Favorites */
	
	/**
	 * The favorites are stored in the model before the caller's callback, when given, is called.
	 * Without _forceRefresh the favorites last fetched by the bridge may be used. The list also
	 * holds the objects the user can still add (no id); the model keeps only the user's favorites,
	 * while the caller's callback gets the whole list.
	 */
	@SuppressWarnings("unchecked")
	public void startUpdateUserFavorites(boolean _forceRefresh, GetRequestCallBack<ResourcesListResource<UserFavorite>> _callback) {
		GetRequestCallBack<ResourcesListResource<UserFavorite>> modelCallback = new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserFavorite> _userFavorites) {
				if (_userFavorites != null && !killed) {
					List<UserFavorite> userFavorites = new ArrayList<UserFavorite>();
					for (UserFavorite userFavorite : _userFavorites.resourcesList) {
						if (userFavorite.id != null) {
							userFavorites.add(userFavorite);
						}
					}
					model.getUserContent().setUserFavorites(userFavorites);
				}
			}
		};
		
		if (_callback == null) {
			controller.getWebserviceAPISubController().getUserFavorites(_forceRefresh, modelCallback);
		}
		else {
			controller.getWebserviceAPISubController().getUserFavorites(_forceRefresh, modelCallback, _callback);
		}
	}
	
	/* Announcements and notifications */
	
	public void setEmergencyAnnouncementsReadEpochSeconds(long _epochSeconds) {
		model.getUserContent().setEmergencyAnnouncementsReadEpochSeconds(_epochSeconds);
		updateNotificationCounters();
	}
	
	public void setRegularAnnouncementsReadEpochSeconds(long _epochSeconds) {
		model.getUserContent().setRegularAnnouncementsReadEpochSeconds(_epochSeconds);
		updateNotificationCounters();
	}
	
	/**
	 * Reads the notification center. Campus announcements are its entries of type 301, whose
	 * extra_obj_id is the announcement priority and whose content time is the sending time. The
	 * newest emergency announcement sent after the emergency read time becomes the current one;
	 * the other announcements sent after the regular read time make the announcements counter.
	 */
	private void updateNotificationCounters() {
		if (killed) return;
		
		NotificationCenterManager notificationCenterManager = controller.getNotificationCenterManager();
		UserContentSubModel userContent = model.getUserContent();
		
		userContent.setCurrentCounterUnreadNotifications(notificationCenterManager.getUnreadNotificationsCount());
		userContent.setCurrentCounterUnreadWallNotifications(notificationCenterManager.getUnreadWallNotificationsCount());
		
		long emergencyReadEpochSeconds = userContent.getEmergencyAnnouncementsReadEpochSeconds();
		long regularReadEpochSeconds   = userContent.getRegularAnnouncementsReadEpochSeconds();
		
		UserNotification emergencyAnnouncement = null;
		int unreadAnnouncementsCount = 0;
		
		// The list is sorted newest first.
		for (UserNotification userNotification : notificationCenterManager.getNotificationsList()) {
			if (userNotification.notification_type != PushNotification.PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT) {
				continue;
			}
			if (userNotification.extra_obj_id == StoreAnnouncement.PRIORITY_EMERGENCY) {
				if (emergencyAnnouncement == null && userNotification.content_updated_time_epoch > emergencyReadEpochSeconds) {
					emergencyAnnouncement = userNotification;
				}
			}
			else if (userNotification.content_updated_time_epoch > regularReadEpochSeconds) {
				unreadAnnouncementsCount++;
			}
		}
		
		userContent.setCurrentEmergencyAnnouncement(emergencyAnnouncement);
		userContent.setCurrentCounterAnnouncements(unreadAnnouncementsCount);
	}
	
	@Override
	void kill(boolean _isNewPersonaLogin) {
		killed = true;
		
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
		controller.getMainActivity().removeMainActivityListener(activityListener);
		model.removeREModelListener(modelListener);
	}
}

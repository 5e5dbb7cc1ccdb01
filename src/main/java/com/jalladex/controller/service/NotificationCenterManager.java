package com.jalladex.controller.service;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.REModel;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenterManager extends AbstractREServiceManager {
	
	private static final String PREF_FILE_NAME            = "NotificationCenter";
	
	private static final String KEY_STORED_NOTIFICATIONS       = "StoredNotifications";
	private static final String KEY_ANNOUNCEMENT_READ_TIMES    = "AnnouncementsReadTimes";
	
	/**
	 * Sorts newest first by content_updated_time_epoch, with null entries last.
	 */
	private static final Comparator<UserNotification> USER_NOTIFICATION_COMPARATOR = new Comparator<UserNotification>() 
	{
		@Override
		public int compare(UserNotification _o1, UserNotification _o2) 
		{
			if (_o1 == _o2) 
				return 0;
			else 
				if (_o1 == null) 
					return 1;
				else 
					if (_o2 == null) 
						return -1;
					else 
						return (int)(_o2.content_updated_time_epoch - _o1.content_updated_time_epoch);
		}
	};
	
	private static final int WS_GET_REQUEST_PAGE_SIZE = 200;
	
	private REModel model;
	
	private final List<UserNotification> notificationsList = new ArrayList<UserNotification>();
	private final Map<Integer, Long> campusAnnouncementIdToReadTime = new HashMap<Integer, Long>();
	
	/**
	 * The signed-in user the list was last loaded for; null for none.
	 */
	private Integer listUserId = null;
	
	NotificationCenterManager(REService _service) {
		super(_service);
	}

	@Override
	void onPostModelCreate() {
		model = service.model;
		
		loadStoredNotificationsList();
		
		User currentUser = service.sessionManager.getCurrentUser();
		listUserId = currentUser == null ? null : currentUser.id;
		// The list is the signed-in user's: it is loaded again whenever another user signs in or out.
		service.sessionManager.addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				User user = service.sessionManager.getCurrentUser();
				Integer userId = user == null ? null : user.id;
				if (!Utils.isObjectsEqual(userId, listUserId)) {
					listUserId = userId;
					refreshFromBackend();
				}
			}
		});
	}

	/**
	 * Clears both the list and the announcement read times, then saves the empty state so the next
	 * user does not load them.
	 */
	@Override
	void onUserLogout() {
		synchronized (notificationsList) {
			notificationsList.clear();
			campusAnnouncementIdToReadTime.clear();
		}
		
		writeCurrentNotificationsList();
	}
	
	/**
	 * Returns a copy taken under the lock so callers can iterate without holding it.
	 */
	public List<UserNotification> getNotificationsList() {
		synchronized (notificationsList) {
			return new ArrayList<UserNotification>(notificationsList);
		}
	}
	
	public List<UserNotification> getUnreadNotificationList() {
		List<UserNotification> notificationsList = new ArrayList<UserNotification>();
		synchronized (this.notificationsList) {
			for (UserNotification userNotification : this.notificationsList) {
				// A read_at_epoch of -1 means unread, here and in every other check in this class.
				if (userNotification.read_at_epoch == -1L ) {
					notificationsList.add(userNotification);
				}
			}
		}
		return notificationsList;
	}
	
	public int getUnreadNotificationsCount() {
		int count = 0;
		synchronized (this.notificationsList) {
			for (UserNotification userNotification : this.notificationsList) {
				if (userNotification.read_at_epoch == -1L) {
					count++;
				}
			}
			return count;
		}
	}
	
	public int getUnreadWallNotificationsCount() {
		int count = 0;
		synchronized (this.notificationsList) {
			for (UserNotification userNotification : this.notificationsList) {
				// Only types 1 and 5 count as wall notifications.
				if (userNotification.read_at_epoch == -1L && (userNotification.notification_type == 1 || userNotification.notification_type == 5)) {
					count++;
				}
			}
		}
		return count;
	}
	
	public void refreshFromBackend() {
		refreshFromBackend(null);
	}
	/**
	 * With no logged-in user, announcements are fetched for the selected school persona with an
	 * empty user notification list; with no persona the list is cleared. On a failed user
	 * notification request the list is left as it is, though the callback still runs.
	 */
	private void refreshFromBackend(final Callback<Void> _completedCallback) {
		if (service.getSessionManager().getCurrentUser() == null) {
				if (service.getSettingsManager().getSelectedSchoolPersona() == null) {
					overwriteLocalNotifications(new ArrayList<UserNotification>(), new ArrayList<StoreAnnouncement>());
				} else {
					refreshFromBackend(new ArrayList<UserNotification>(), _completedCallback);
				}
			return;
		}
		
		service.getWsAPIBridge().getUserNotifications(WS_GET_REQUEST_PAGE_SIZE, new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() {
			@Override
			protected void requestResult(PaginatedResourcesListResource<UserNotification> _resource) 
			{
				if (_resource == null) { //error
					if (_completedCallback != null) {
						_completedCallback.result(null);
					}
					return;
				}
				
				refreshFromBackend(_resource.getList(), _completedCallback);
			}
		});
	}
	
	private void refreshFromBackend(final List<UserNotification> _userNotificationList, final Callback<Void> _completedCallback) {
		service.getWsAPIBridge().getStoreAnnouncements(service.sessionManager.getSchoolIdToUseForNSRequest(), 1, WS_GET_REQUEST_PAGE_SIZE, new GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>() { 
			@Override
			protected void requestResult(ResourcesListResource<StoreAnnouncement> _resource) {
				// A failed announcement request keeps the current list, but the callback still
				// runs so callers waiting on the refresh go on.
				if (_resource != null) {
					overwriteLocalNotifications(_userNotificationList, _resource.getList());
				}
				
				if (_completedCallback != null) {
					_completedCallback.result(null);
				}
			}
		});
	}
	
	/**
	 * Builds the list in three steps: announcements converted to type 301 (dropping any that fail
	 * to convert), then user notifications, then a sort. The stored copy is rewritten afterwards.
	 */
	private void overwriteLocalNotifications(List<UserNotification> _userNotificationList, List<StoreAnnouncement> _announcementList) {

		synchronized (notificationsList) {
			
			notificationsList.clear();
			
			//store_announcements
			for (StoreAnnouncement announcement : _announcementList) {
				UserNotification userNotification = storeAnnouncementToUserNotification(announcement);
				if (userNotification != null) {
					notificationsList.add(userNotification);
				}
			}
			
			//other types
			notificationsList.addAll(_userNotificationList);
			
			//sort
			Collections.sort(notificationsList, USER_NOTIFICATION_COMPARATOR);
		}
		
		// model is only set in onPostModelCreate, so it can still be null here.
		if (model != null) {
			model.notifyNotificationCenterContentChanged();
		}
		
		writeCurrentNotificationsList();
	}
	
	private UserNotification storeAnnouncementToUserNotification(StoreAnnouncement _announcement) {
		try {
			JSONObject jsonInput = createJSONObjectForAnnouncement(_announcement);
			return new UserNotification(jsonInput);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	private JSONObject createJSONObjectForAnnouncement(StoreAnnouncement _announcement) throws JSONException {
		
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("id", _announcement.id);
		// Type 301 marks an entry as a store announcement; the mark-as-read methods use it to keep
		// these local.
		jsonInput.put("notification_type", 301);
		jsonInput.put("related_obj_id", -1);
		// The announcement priority is carried in extra_obj_id; there is no related object, so -1.
		jsonInput.put("extra_obj_id", _announcement.priority);
		
		// Example: subject "Sale", message "50% off\n Cafe", store_name "Cafe" gives "Sale\n50%
		// off\n Cafe"; the trailing "\n Cafe" is cut and "\n\nCafe" appended, giving "Sale\n50%
		// off\n\nCafe" with the store name only once.
		String displayText = _announcement.subject + "\n" + _announcement.message;
		if (!Utils.isStringNullOrEmpty(_announcement.store_name)) {
			String storeNameSuffixToRemove = "\n " + _announcement.store_name;
			if (displayText.endsWith(storeNameSuffixToRemove)) {
				displayText = displayText.substring(0, displayText.length() - storeNameSuffixToRemove.length()).trim();
			}
			
			displayText += "\n\n" + _announcement.store_name;
		}
		jsonInput.put("display_text", displayText);
		
		jsonInput.put("display_text_data", new JSONObject());
		
		JSONArray jsonImagesArray = new JSONArray();
		JSONObject jsonLogo = new JSONObject();
		jsonLogo.put("url", _announcement.store_logo_url);
		jsonLogo.put("thumb_url", _announcement.store_logo_url);
		jsonImagesArray.put(jsonLogo);
		jsonInput.put("image_list", jsonImagesArray);
		
		jsonInput.put("content_updated_time_epoch", _announcement.sent_time);
		
		// The read time comes from the map rather than the previous list entry, because every
		// refresh rebuilds announcements from scratch; without the map an announcement would turn
		// unread again after each refresh.
		Long readTime = campusAnnouncementIdToReadTime.get(_announcement.id);
		jsonInput.put("read_at_epoch", readTime == null ? -1L : readTime);
		
		return jsonInput;
	}
	
	public void markAllNotificationsAsRead() {
		//check we really have unread notifications from the backend
		if (service.model.getUserContent().getCurrentCounterUnreadNotifications() <= 0) 
			return;
		
		//mark all store announcements as read
		for (UserNotification userNotification : getNotificationsList()) {
			if (userNotification.notification_type == 301) {
				campusAnnouncementIdToReadTime.put(userNotification.id, System.currentTimeMillis() / 1000);
			}
		}
		writeCurrentNotificationsList();
		
		//mark other notifications as read
		service.getWsAPIBridge().putUserNotification(null, new PutRequestCallBack<PlainTextResource>() {
			
			@Override
			protected void requestResult(PlainTextResource _resource, int statusCode, String errorType) {
				if (statusCode == 200) {
					updateNotificationsReadAt(null);
				}
			}
		});
	}
	
	public void markNotificationAsRead(final int _notificationId) {
		
		UserNotification tmpNotification = getUserNotificationById(_notificationId);
		
		//only unread notifications need to be marked
		if (tmpNotification == null || tmpNotification.read_at_epoch != -1L) 
			return;
		
		//mark campus announcements as read locally
		if (tmpNotification.notification_type == 301) {
			campusAnnouncementIdToReadTime.put(tmpNotification.id, System.currentTimeMillis() / 1000);
			updateNotificationsReadAt(_notificationId);
			return;
		}
		
		//other notifications, update on backend
		service.getWsAPIBridge().putUserNotification(_notificationId, new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(PlainTextResource _resource, int statusCode, String errorType) {
				if (statusCode != 200)
					return;
				
				updateNotificationsReadAt(_notificationId);
			}
		});
	}
	
	public void markPushNotificationAsRead(final PushNotification _pushNotification) 
	{
		if (_pushNotification == null || 
				_pushNotification.type == 301 ||
				_pushNotification.type == 302) {
			return;
		}
		
		UserNotification unreadNotification = getUnreadNotification(_pushNotification);
		
		// No unread match may mean the notification has not been fetched yet, so the list is
		// refreshed and the lookup tried once more.
		if (unreadNotification == null) {
			
			refreshFromBackend(new Callback<Void>() {
				@Override
				public void result(Void _param) 
				{
					UserNotification tmpNotification = getUnreadNotification(_pushNotification);
					
					if (tmpNotification != null) {
						markNotificationAsRead(tmpNotification.id);
					}
				}
			});
		}
		else {
			markNotificationAsRead(unreadNotification.id);
		}
		
	}
	
	/**
	 * Returns null when either id is missing or the type is not one shown in the notification
	 * center.
	 */
	private UserNotification getUnreadNotification(PushNotification _pushNotification) {
		if (_pushNotification.related_obj_id == null || _pushNotification.extra_obj_id == null ||
				!PushNotification.NOTIFICATION_CENTER_NOTIFICATION_TYPES.contains(_pushNotification.type)) {
			return null;
		}
		
		List<Integer> pushNotificationsSharingSameIds = Arrays.asList(3, 4, 7, 8);
		
		synchronized (notificationsList) {
			for (UserNotification tmpNotification : notificationsList) 
			{
				//for these types the related object id must match as well
				boolean areRelatedObjectIdMatching = pushNotificationsSharingSameIds.contains(_pushNotification.type) ?
						tmpNotification.related_obj_id == _pushNotification.related_obj_id.intValue() :
						true;
						
				if (areRelatedObjectIdMatching && tmpNotification.read_at_epoch == -1L &&
						areNotificationTypesMatching(_pushNotification.type, tmpNotification.notification_type) &&
						tmpNotification.extra_obj_id == _pushNotification.extra_obj_id.intValue()) {
					return tmpNotification;
				}
			}
		}
		return null;
	}
	
	/**
	 * Types 2 and 9 match each other, as do 6 and 10; every other type only matches itself.
	 */
	private static boolean areNotificationTypesMatching(int pushNotificationType, int userNotificationType) {
		if (pushNotificationType == 2 || 
			pushNotificationType == 9) {
			return (userNotificationType == 2 || 
					userNotificationType == 9);
		} else if (pushNotificationType == 6 || 
				pushNotificationType == 10) {
			return (userNotificationType == 6 ||
					userNotificationType == 10);
		} 
		return pushNotificationType == userNotificationType;
	} 
	
	private UserNotification getUserNotificationById(int _id) {
		
		// TODO : use a map to optimize this (campusAnnouncementIdToReadTime is not, as campus announcement and non-campus announcement can collide)
		
		synchronized (notificationsList) {
			for (UserNotification userNotification : notificationsList) {
				if (userNotification.id == _id) {
					return userNotification;
				}
			}
		}
		return null;
	}
	
	private void updateNotificationsReadAt(Integer _desiredId) {
		
		synchronized (notificationsList) {
			long updatedAtEpoch = System.currentTimeMillis() / 1000L;
			for (int i = 0; i < notificationsList.size(); i++) {
				UserNotification tmpNotification = notificationsList.get(i);
				
				// Entries are replaced with a rebuilt UserNotification at the same index rather
				// than changed in place, so list order and sort are kept, and copies already
				// returned by getNotificationsList still hold the old value.
				if ((_desiredId == null || tmpNotification.id == _desiredId) && tmpNotification.read_at_epoch == -1L) {
					//update and applies the instance changes
					try {
						JSONObject jsonInput = tmpNotification.toJSONObject();
						jsonInput.put("read_at_epoch", updatedAtEpoch);
						notificationsList.remove(i);
						notificationsList.add(i, new UserNotification(jsonInput));
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
				
				// Stops at the first entry with this id, so when a store announcement and another
				// notification share an id only the earlier one in the list is updated.
				if (_desiredId != null && tmpNotification.id == _desiredId) {
					break; //only this unique notification need to be updated
				}
			}
		}
		
		if (model != null) {
			model.notifyNotificationCenterContentChanged();
		}
		
		writeCurrentNotificationsList();
	}
	
	private void loadStoredNotificationsList() {
		
		synchronized (notificationsList) {
			notificationsList.clear();
			campusAnnouncementIdToReadTime.clear();
			
			//load user notifications
			try {
				// The "[]" default means an empty list when nothing has been stored.
				String storedVal = AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_STORED_NOTIFICATIONS, "[]");
				List<UserNotification> loadFromStorage = ResourceFactory.createResourcesListFromJSON(UserNotification.class, storedVal);
				notificationsList.addAll(loadFromStorage);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			//load campus announcement read times
			try {
				// JSON object keys are strings, so announcement ids are written as text and parsed
				// back to Integer here. Each part loads in its own try, so a bad read-time entry
				// does not drop the loaded notifications.
				JSONObject j = new JSONObject(AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_ANNOUNCEMENT_READ_TIMES, "{}"));
				Iterator<?> iterator = j.keys();
				
				while(iterator.hasNext()) {
					String key = (String)iterator.next();
					long readTime = j.getLong(key);
					campusAnnouncementIdToReadTime.put(Integer.parseInt(key), readTime);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	private void writeCurrentNotificationsList() {
		
		synchronized (notificationsList) {
			try {
				//write user notifications
				JSONArray jsonArray = AbstractResource.resourceListToJSONArray(notificationsList);
				AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_STORED_NOTIFICATIONS, jsonArray.toString());
				
				//write campus announcement read times
				JSONObject j = new JSONObject();
				for (Integer key : campusAnnouncementIdToReadTime.keySet()) {
					j.put(key.toString(), campusAnnouncementIdToReadTime.get(key));
				}
				AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_ANNOUNCEMENT_READ_TIMES, j.toString());
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	
}

package com.jalladex.model;

import android.content.SharedPreferences;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.CredentialsStorageUtils;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class UserContentSubModel extends AbstractSubModel {
	
	private static final String UNREAD_CONTENT_STATE_PREFS                             = "UnreadContentState";
	
	private static final String ANNOUNCEMENT_EMERGENCY_READ_TIME_EPOCH_SECONDS_KEY    = "emergencyAnnouncementReadTimeEpochSeconds";
	private static final String ANNOUNCEMENT_REGULAR_READ_TIME_EPOCH_SECONDS_KEY      = "regularAnnouncementReadTimeEpochSeconds";
	private static final String COUNTER_UNREAD_NOTIFICATIONS_KEY                       = "currentCounterUnreadNotifications";
	private static final String COUNTER_UNREAD_WALL_NOTIFICATIONS_KEY                  = "currentCounterUnreadWallNotifications";
	private static final String COUNTER_FRIENDS_KEY                                    = "counterFriends";
	private static final String COUNTER_INBOX_KEY                                      = "counterInbox";
	private static final String COUNTER_ANNOUNCEMENTS_KEY                              = "counterAnnouncements";
	private static final String INTEGRATED_APP_AUTH_USERNAME                           = "appAuthUsername";
	private static final String INTEGRATED_APP_AUTH_PASSWORD_IV                        = "appAuthPasswordIv";
	private static final String EMERGENCY_ANNOUNCEMENT                                 = "emergencyAnnouncement2";
	private static final String USER_SOCIAL_GROUPS_KEY                                 = "userSocialGroups";
	
	private static final String PASSWORD_ENCRYPTION_KEY                                = "PASSWORD_ENCRYPTION_KEY_PLACEHOLDER";
	
	private final List<SocialGroup> userSocialGroupsList = new ArrayList<SocialGroup>();
	
	private int                 currentCounterFriendRequests;
	private int                 currentCounterInbox;
	private int                 currentCounterAnnouncements;
	
	private UserNotification    currentEmergencyAnnouncement      = null;
	
	private boolean inSsoRegistrationFlow = false;
	
	private long    regularAnnouncementsReadEpochSeconds;
	private long    emergencyAnnouncementsReadEpochSeconds;
	
	private int     currentCounterUnreadNotifications;
	
	private int     currentCounterUnreadWallNotifications;
	
	private String integratedAppAuthUsername;
	private String integratedAppAuthPasswordIV;
	
	UserContentSubModel(REService service, REModel model) {
		super(service, model);
		SharedPreferences sp = ollService.getSharedPreferences(UNREAD_CONTENT_STATE_PREFS, 0);
		
		regularAnnouncementsReadEpochSeconds           = sp.getLong(ANNOUNCEMENT_REGULAR_READ_TIME_EPOCH_SECONDS_KEY,   -1L);
		emergencyAnnouncementsReadEpochSeconds         = sp.getLong(ANNOUNCEMENT_EMERGENCY_READ_TIME_EPOCH_SECONDS_KEY, -1L);
		
		currentCounterUnreadNotifications              = sp.getInt(COUNTER_UNREAD_NOTIFICATIONS_KEY, 0);
		currentCounterUnreadWallNotifications          = sp.getInt(COUNTER_UNREAD_WALL_NOTIFICATIONS_KEY, 0);
		
		currentCounterFriendRequests                   = sp.getInt(COUNTER_FRIENDS_KEY, 0);
		currentCounterInbox                            = sp.getInt(COUNTER_INBOX_KEY, 0);
		currentCounterAnnouncements                    = sp.getInt(COUNTER_ANNOUNCEMENTS_KEY, 0);
		
		integratedAppAuthUsername                      = sp.getString(INTEGRATED_APP_AUTH_USERNAME, null);
		integratedAppAuthPasswordIV                    = sp.getString(INTEGRATED_APP_AUTH_PASSWORD_IV, null);
		
		String emergencyAnnouncement = sp.getString(EMERGENCY_ANNOUNCEMENT, null);
		if (Utils.isStringNullOrEmpty(emergencyAnnouncement)) {
			setCurrentEmergencyAnnouncement(null);
		}
		else {
			try {
				setCurrentEmergencyAnnouncement(ResourceFactory.createResourceFromJSON(UserNotification.class, emergencyAnnouncement));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		String socialGroups = sp.getString(USER_SOCIAL_GROUPS_KEY, null);
		if (socialGroups != null) {
			try {
				setUserSocialGroupsList(ResourceFactory.createResourcesListFromJSON(SocialGroup.class, socialGroups));
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		String userFavoritesString = this.model.getSharedPreferenceString(USER_FAVORITES, null);
		if (!Utils.isStringNullOrEmpty(userFavoritesString)) {
			try {
				userFavorites.addAll(ResourceFactory.createResourcesListFromJSON(UserFavorite.class, userFavoritesString));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		String namedFavorites = this.model.getSharedPreferenceString(NAMED_USER_FAVORITES, null);
		if (!Utils.isStringNullOrEmpty(namedFavorites)) {
			try {
				namedUserFavorites.addAll(ResourceFactory.createResourcesListFromJSON(UserFavorite.class, namedFavorites));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		readCourseAnnouncementIds.addAll(Utils.stringToIntegersList(this.model.getSharedPreferenceString(READ_COURSE_ANNOUNCEMENT_IDS, null)));
	}
	
	public SocialGroup getSocialGroupByCalendarId(Integer id) {
		if (id == null) {
			return null;
		}
		
		synchronized (userSocialGroupsList) {
			for (SocialGroup socialGroup : userSocialGroupsList) {
				if (SocialGroup.SocialGroupType.getSocialGroupType(socialGroup) == SocialGroup.SocialGroupType.TYPE_CALENDAR &&
					socialGroup.related_obj_id == id)
				{
					return socialGroup;
				}
			}
			return null;
		}
	}
	
	public SocialGroup getSocialGroupById(Integer id) {
		if (id == null) {
			return null;
		}
		
		synchronized (userSocialGroupsList) {
			for (SocialGroup socialGroup : userSocialGroupsList) {
				if (socialGroup.id == id) {
					return socialGroup;
				}
			}
			return null;
		}
	}
	
	public boolean hasSocialGroupWithId(Integer id) {
		return getSocialGroupById(id) != null;
	}
	
	
	public List<SocialGroup> getUserSocialGroupsList() {
		synchronized (userSocialGroupsList) {
			return new ArrayList<SocialGroup>(userSocialGroupsList);
		}
	}
	
	
	public void setUserSocialGroupsList(List<SocialGroup> userSocialGroupsList) {
		synchronized (this.userSocialGroupsList) {
			if (Utils.isObjectsEqual(this.userSocialGroupsList, userSocialGroupsList)) { // Avoid writing into shared prefs all the time
				return;
			}
			this.userSocialGroupsList.clear();
			this.userSocialGroupsList.addAll(userSocialGroupsList);
		}
		
		try {
			String socialGroupsString = AbstractResource.resourceListToJSONArray(this.userSocialGroupsList).toString(); // Here "this.userSocialGroupsList" and "userSocialGroupsList" are guaranteed to be equal.
			AndroidUtils.writeStringSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, USER_SOCIAL_GROUPS_KEY, socialGroupsString);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		
		model.fireer.socialGroupsListChanged();
	}
	
	public int getCurrentCounterFriendRequests() {
		return currentCounterFriendRequests;
	}
	
	public int getCurrentCounterInbox() {
		return currentCounterInbox;
	}
	
	public int getCurrentCounterAnnouncements() {
		return currentCounterAnnouncements;
	}
	
	public UserNotification getCurrentEmergencyAnnouncement() {
		return currentEmergencyAnnouncement;
	}
	
	public void setInSsoRegistrationFlow(boolean inSsoRegistrationFlow) {
		this.inSsoRegistrationFlow = inSsoRegistrationFlow;
	}
	
	public boolean isInSsoRegistrationFlow() {
		return inSsoRegistrationFlow;
	}
	
	public void setEmergencyAnnouncementsReadEpochSeconds(long epoch) {
		emergencyAnnouncementsReadEpochSeconds = epoch;
		AndroidUtils.writeLongSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, ANNOUNCEMENT_EMERGENCY_READ_TIME_EPOCH_SECONDS_KEY, emergencyAnnouncementsReadEpochSeconds);
	}
	
	public void setRegularAnnouncementsReadEpochSeconds(long epoch) {
		regularAnnouncementsReadEpochSeconds = epoch;
		AndroidUtils.writeLongSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, ANNOUNCEMENT_REGULAR_READ_TIME_EPOCH_SECONDS_KEY, regularAnnouncementsReadEpochSeconds);
	}
	
	public long getEmergencyAnnouncementsReadEpochSeconds() {
		return emergencyAnnouncementsReadEpochSeconds;
	}
	
	public long getRegularAnnouncementsReadEpochSeconds() {
		return regularAnnouncementsReadEpochSeconds;
	}
	
	public int getCurrentCounterUnreadNotifications() {
		return currentCounterUnreadNotifications;
	}
	
	public int getCurrentCounterUnreadWallNotifications() {
		return currentCounterUnreadWallNotifications;
	}
	
	public void onUserLogout() {
		setCachedIntegratedAppAuthData(null);
		setCurrentCounterUnreadNotifications(0);
		setCurrentCounterUnreadWallNotifications(0);
		setCurrentCounterFriendRequests(0);
		setCurrentCounterInbox(0);
		setCurrentCounterAnnouncements(0);
		setUserSocialGroupsList(new ArrayList<SocialGroup>());
		setUserFavorites(null);
		readCourseAnnouncementIds.clear();
	}
	
	public void setCurrentCounterUnreadNotifications(int currentCounterUnreadNotifications) {
		if (this.currentCounterUnreadNotifications == currentCounterUnreadNotifications) {
			return;
		}
		this.currentCounterUnreadNotifications = currentCounterUnreadNotifications;
		AndroidUtils.writeIntegerSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, COUNTER_UNREAD_NOTIFICATIONS_KEY, this.currentCounterUnreadNotifications);
	}
	
	public void setCurrentCounterUnreadWallNotifications(int currentCounterUnreadWallNotifications) {
		if (this.currentCounterUnreadWallNotifications == currentCounterUnreadWallNotifications) {
			return;
		}
		this.currentCounterUnreadWallNotifications = currentCounterUnreadWallNotifications;
		AndroidUtils.writeIntegerSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, COUNTER_UNREAD_WALL_NOTIFICATIONS_KEY, this.currentCounterUnreadWallNotifications);
	}
	
	public void setCurrentCounterFriendRequests(int currentCounterFriendRequests) {
		if (this.currentCounterFriendRequests == currentCounterFriendRequests) {
			return;
		}
		this.currentCounterFriendRequests = currentCounterFriendRequests;
		AndroidUtils.writeIntegerSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, COUNTER_FRIENDS_KEY, this.currentCounterFriendRequests);
		model.fireer.counterFriendRequestsChanged();
	}
	
	public void setCurrentCounterInbox(int currentCounterInbox) {
		if (this.currentCounterInbox == currentCounterInbox) {
			return;
		}
		this.currentCounterInbox = currentCounterInbox;
		AndroidUtils.writeIntegerSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, COUNTER_INBOX_KEY, this.currentCounterInbox);
		model.fireer.counterInboxChanged();
	}
	
	public void setCurrentCounterAnnouncements(int currentCounterAnnouncements) {
		if (this.currentCounterAnnouncements == currentCounterAnnouncements) {
			return;
		}
		this.currentCounterAnnouncements = currentCounterAnnouncements;
		AndroidUtils.writeIntegerSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, COUNTER_ANNOUNCEMENTS_KEY, this.currentCounterAnnouncements);
		model.fireer.counterAnnouncementsChanged();
	}
	
	public void setCurrentEmergencyAnnouncement(UserNotification currentEmergencyAlert) {
		boolean fireEmergencyAppeared = currentEmergencyAlert != null && this.currentEmergencyAnnouncement == null;
		this.currentEmergencyAnnouncement = currentEmergencyAlert;
		String emergencyString = "";
		if (this.currentEmergencyAnnouncement != null) {
			try {
				emergencyString = this.currentEmergencyAnnouncement.toJSONString();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		AndroidUtils.writeStringSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, EMERGENCY_ANNOUNCEMENT, emergencyString);
		
		if (fireEmergencyAppeared){
			model.fireer.emergencyAnnouncementAppeared();
		}
	}
	
	public IntegrationAuthData getCachedIntegratedAppAuthData() {
		try {
			return getCachedIntegratedAppAuthDataImpl();
		}
		catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	private IntegrationAuthData getCachedIntegratedAppAuthDataImpl() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		final String authUsername   = integratedAppAuthUsername;
		final String authPasswordIv = integratedAppAuthPasswordIV;
		
		if (Utils.isStringNullOrEmpty(authUsername)) {
			return null;
		}
		
		String authPassword = CredentialsStorageUtils.getSavedPasswordFromOS(ollService, authUsername);
		
		if (Utils.isStringNullOrEmpty(authPassword)) {
			authPassword = "";
		}
		else {
			authPassword = CredentialsStorageUtils.decrypt(authPassword, PASSWORD_ENCRYPTION_KEY, authPasswordIv == null ? "" : authPasswordIv);
		}
		return new IntegrationAuthData(authUsername, authPassword);
	}
	
	public void setCachedIntegratedAppAuthData(IntegrationAuthData data) {
		try {
			setCachedIntegratedAppAuthDataImpl(data);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public List<Integer> getCorruptedFavoriteIdsList() { // In list of favorites we need to find the ones that lost their objects but still have them in their "favorites ids" list.
		ArrayList<Integer> corruptedFavoriteIds = new ArrayList<Integer>(); 
		synchronized(userFavorites) {
			for (UserFavorite userFavorite : userFavorites) {
				if (userFavorite.id == null) {
					continue;
				}
				if (userFavorite.getObjAsCampusLink() == null) {
					corruptedFavoriteIds.add(userFavorite.id);
				}
			}
		}
		return corruptedFavoriteIds;
	}
	
	private void setCachedIntegratedAppAuthDataImpl(IntegrationAuthData data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		integratedAppAuthUsername   = null;
		integratedAppAuthPasswordIV = null;
		CredentialsStorageUtils.clearCredentialsFromOS(ollService);
		AndroidUtils.writeStringSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, INTEGRATED_APP_AUTH_USERNAME,   "");
		AndroidUtils.writeStringSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, INTEGRATED_APP_AUTH_PASSWORD_IV, "");
		
		if (data == null) {
			return;
		}
		
		Tuple2NN<String, String> encrypted = CredentialsStorageUtils.encrypt(data.password, PASSWORD_ENCRYPTION_KEY);
		
		final String encryptedPassword = encrypted.get1();
		final String encryptionIV      = encrypted.get2();
		
		integratedAppAuthPasswordIV = encryptionIV;
		AndroidUtils.writeStringSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, INTEGRATED_APP_AUTH_PASSWORD_IV, encryptionIV);
		
		CredentialsStorageUtils.saveCredentialsWithOS(ollService, data.username, encryptedPassword);
		
		integratedAppAuthUsername = data.username;
		AndroidUtils.writeStringSharedPreference(ollService, UNREAD_CONTENT_STATE_PREFS, INTEGRATED_APP_AUTH_USERNAME, data.username);
	}
	
	// User Favorites.
	private static final String USER_FAVORITES       = "key_user_favorites";
	private static final String NAMED_USER_FAVORITES = "key_named_user_favorites";
	private final List<UserFavorite> userFavorites   = new ArrayList<UserFavorite>();
	private final List<UserFavorite> namedUserFavorites = new ArrayList<UserFavorite>();
	
	private void updateNamedUserFavorites() {
		Map<Integer, UserFavorite> validFavoriteMap = favListToMap(userFavorites);
		Map<Integer, UserFavorite> namedFavoriteMap = favListToMap(namedUserFavorites);
		
		for (Iterator<Integer> it = namedFavoriteMap.keySet().iterator(); it.hasNext();) {
			Integer favId = it.next();
			if (favId != null && !validFavoriteMap.containsKey(favId)) {
				it.remove();
			}
		}
		
		for (UserFavorite favorite : userFavorites) {
			if (favorite.getObjAsCampusLink() != null && favorite.id != null) {
				namedFavoriteMap.put(favorite.id, favorite);
			}
		}
		
		namedUserFavorites.clear();
		namedUserFavorites.addAll(namedFavoriteMap.values());
	}
	
	private static Map<Integer, UserFavorite> favListToMap(List<UserFavorite> userFavoriteList) {
		Map<Integer, UserFavorite> favMap = new HashMap<Integer, UserFavorite>();
		for (UserFavorite favorite : userFavoriteList) {
			if (favorite.id == null) {
				continue;
			}
			favMap.put(favorite.id, favorite);
		}
		return favMap;
	}
	
	public void setUserFavorites(List<UserFavorite> favorites) {
		synchronized(userFavorites) {
			userFavorites.clear();
			if (favorites != null) {
				userFavorites.addAll(favorites);
			}
			afterUserFavoritesChange();
		}
	}
	
	public void addUserFavorite(UserFavorite favorite) {
		synchronized(userFavorites) {
			userFavorites.add(favorite);
			afterUserFavoritesChange();
		}
	}
	
	public void removeUserFavorite(int favoriteId) { 
		synchronized(userFavorites) {
			for (int i = 0; i < userFavorites.size(); i++) {
				UserFavorite favorite = userFavorites.get(i);
				if (favorite.id != null && favorite.id == favoriteId) {
					userFavorites.remove(i);
					afterUserFavoritesChange();
					return;
				}
			}
		}
	}
	
	public List<UserFavorite> getUserFavorites() {
		synchronized(userFavorites) {
			return new ArrayList<UserFavorite>(this.userFavorites);
		}
	}
	
	public String getUserFavoriteName(int favoriteId) {
		synchronized (userFavorites){ // slightly different list
			for (UserFavorite favorite : namedUserFavorites) { 
				if (favorite.id != null && favorite.id == favoriteId) {
					CampusLink campusLink = favorite.getObjAsCampusLink();
					if (campusLink == null) {
						return null;
					}
					return campusLink.name;
				}
			}
		}
		return null;
	}
	
	private void afterUserFavoritesChange() {
		try {
			model.writeStringSharedPreference(USER_FAVORITES, AbstractResource.resourceListToJSONArray(userFavorites).toString());
			updateNamedUserFavorites();
			model.writeStringSharedPreference(NAMED_USER_FAVORITES, AbstractResource.resourceListToJSONArray(namedUserFavorites).toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
		model.fireer.userFavoritesChanged();
	}
	
	
	// READ COURSE ANNOUNCEMENTS
	private static final String READ_COURSE_ANNOUNCEMENT_IDS = "key_read_course_announcement_ids";
	private final Set<Integer> readCourseAnnouncementIds = Collections.synchronizedSet(new TreeSet<Integer>());
	
	public boolean isCourseAnnouncementRead(int courseAnnouncementId) {
		return readCourseAnnouncementIds.contains(courseAnnouncementId);
	}
	
	public void markCourseAnnouncementAsRead(int courseAnnouncementId) {
		readCourseAnnouncementIds.add(courseAnnouncementId);
		model.writeStringSharedPreference(READ_COURSE_ANNOUNCEMENT_IDS, Utils.objectCollectionToString(readCourseAnnouncementIds));
	}
	
}

package com.jalladex.controller.service;

import static com.jalladex.REAppConstants.DEV_OPTIONS_ENABLED;
import static com.jalladex.utils.Utils.getJSONOptionalBoolean;
import static com.jalladex.utils.Utils.getJSONOptionalInteger;
import static com.jalladex.utils.Utils.getJSONOptionalString;
import static com.jalladex.utils.Utils.isObjectsEqual;
import static com.jalladex.utils.Utils.isStringNullOrEmpty;
import static com.jalladex.utils.Utils.objectCollectionToString;
import static com.jalladex.utils.Utils.streamContentToString;
import static com.jalladex.utils.Utils.stringToIntegersList;
import static com.jalladex.utils.Utils.stringToLongsList;
import static com.jalladex.utils.Utils.stringToStringList;
import static com.jalladex.utils.Utils.writeBytesToFile;

import android.content.Context;

import com.jalladex.controller.REPermissionManager;
import com.jalladex.controller.service.settings.RESettingsFireer;
import com.jalladex.controller.service.settings.RESettingsListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Holds user and device preferences in memory and mirrors them to one JSON file. Every setter
 * persists immediately. Calendar and persona changes are also announced through the fireer. The
 * key strings below are the file format: renaming one makes existing installs fall back to that
 * setting's default.
 */
public class SettingsManager {
	
	private static final String SETTINGS_FILENAME = "settings.json";
	
	private static final String KEY_SOURCE_SYSTEM_CAL_IDS = "sourceSystemCalIds";
	private static final String KEY_DEST_SYSTEM_CAL_IDS   = "destSystemCalIds";
	
	private static final String KEY_START_DEV_CONSOLE_ON_APP_LAUNCH = "startDevConsoleOnAppLaunch";
	private static final String KEY_KEEP_COOKIES                     = "keepCookies";
	
	private static final String KEY_SELECTED_SCHOOL_PERSONA = "selectedSchoolPersona";
	
	private static final String KEY_NOTIFICATION_SYSTEM_DEFAULT = "notificationSystemDefault";
	private static final String KEY_NOTIFICATION_VIBRATE        = "notificationVibrate";
	private static final String KEY_NOTIFICATION_SOUND          = "notificationSound";
	private static final String KEY_NOTIFICATION_USE_LED        = "notificationUseLED";
	private static final String KEY_NOTIFICATION_LED_COLOR      = "notificationLEDColor";
	private static final String KEY_NOTIFICATION_LED_FREQUENCY  = "notificationLEDFrequency";
	
	private static final String KEY_INTEGRATION_DEV_ENV_FOR_DEV_USER = "integrationDevEnvForDevUser";
	private static final String KEY_SANDBOX_CLIENT_DATA              = "sandboxClientData";
	
	private static final String KEY_WEEK_VIEW_MODE               = "weekViewMode";
	private static final String KEY_FAVORITES_WELCOME_MESSAGE_SEEN = "favoritesWelcomeMessageSeen";
	
	private static final String KEY_UNCHECKED_CALENDAR_IDS             = "uncheckedCalendarIds";
	private static final String KEY_ONBOARDING_TODO_USER_IDS           = "onBoardingTodoUserIds";
	private static final String KEY_ONBOARDING_PICTURE_DONE_USER_IDS   = "onBoardingPictureDoneUserIds";
	
	
	public static final String SYSTEM_CALENDAR_ID_PREFIX = "SYSTEM-";
	
	public static final String MY_EVENTS_DEST_CALENDAR_ID = "MY_EVENTS";
	public static final String MY_TODOS_DEST_CALENDAR_ID  = "MY_TODOS";
	public static final String MY_EXAMS_DEST_CALENDAR_ID  = "MY_EXAMS";
	
	/**
	 * These sets use themselves as lock, so the synchronized blocks below make compound steps
	 * (clear then addAll, copying) atomic with respect to single calls on the same set.
	 */
	private final Set<Long> sourceSystemCalendarIds = Collections.synchronizedSet(new TreeSet<Long>());
	private final Set<String> destinationSystemCalendarIds = Collections.synchronizedSet(new TreeSet<String>());
	
	private final Context context;
	
	private final RESettingsFireer fireer;
	
	private boolean startDevConsoleOnAppLaunch; 

	private boolean keepCookies;
	
	private SchoolPersona selectedSchoolPersona;
	
	/**
	 * Before onCreate these hold Java defaults (all false and 0). That differs from the read
	 * defaults, which set system default and LED to true and frequency to 1.
	 */
	private boolean notificationSystemDefault;
	private boolean notificationVibrate;
	private boolean notificationSound;
	private boolean notificationUseLED;
	private int     notificationLEDColor;
	private int     notificationLEDFrequency;
	
	private boolean integrationDevEnvForDevUser = false;
	private boolean weekViewMode                = false;
	private boolean hasSeenFavoritesWelcomeMessage = false;
	
	private final Set<String> uncheckedCalendarIds = Collections.synchronizedSet(new TreeSet<String>());
	private final Set<Integer> obTodoUserIds        = Collections.synchronizedSet(new TreeSet<Integer>());
	private final Set<Integer> obPictureDoneUserIds = Collections.synchronizedSet(new TreeSet<Integer>());
	
	private Client sandboxClientData = null;
	
	
	public SettingsManager(Context context) {
		this.context = context;
		fireer = new RESettingsFireer();
	}

	/**
	 * Loads every setting from settings.json in the app files directory. The sets are only added
	 * to and never cleared, so this must run once, from onCreate. A second call would merge file
	 * contents into the current sets.
	 */
	private void readSettings() {
		try {
			String settingsFilePath = context.getFilesDir().getAbsolutePath() 
					                  + File.separator + SETTINGS_FILENAME;
			
			JSONObject jsonObject = null;
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(new File(settingsFilePath));
				jsonObject = new JSONObject(streamContentToString(fileInputStream));
			} catch (Throwable t) {
				// Any read or parse failure (missing file on first launch, truncated or non-JSON
				// content) falls back to an empty object, so every setting below takes its default
				// instead of failing startup.
				jsonObject = new JSONObject();
			} finally {
				if (fileInputStream != null) {
					try { fileInputStream.close(); } catch (Throwable t2) { t2.printStackTrace(); }
				}
			}
			// Both system calendar id sets are loaded only when this permission check passes.
			// Otherwise they stay empty, and the next writeSettings call stores them empty,
			// replacing whatever ids were on file.
			if (REPermissionManager.hasPermission(context, 4)) {
				try {
					List<Long> tmp_sourceIds = stringToLongsList(getJSONOptionalString(jsonObject, KEY_SOURCE_SYSTEM_CAL_IDS, ""));
					sourceSystemCalendarIds.addAll(tmp_sourceIds);
				} catch (Throwable t0) {
					t0.printStackTrace();
				}
				
				try {
					List<String> tmp_destIds = stringToStringList(getJSONOptionalString(jsonObject, KEY_DEST_SYSTEM_CAL_IDS, ""));
					destinationSystemCalendarIds.addAll(tmp_destIds);
				} catch (Throwable t0) {
					t0.printStackTrace();
				}
			}
			
			startDevConsoleOnAppLaunch = getJSONOptionalBoolean(jsonObject, KEY_START_DEV_CONSOLE_ON_APP_LAUNCH, false);
			
			keepCookies = getJSONOptionalBoolean(jsonObject, KEY_KEEP_COOKIES, false);
			
			String tmpSelectedSchoolPersonaStr = getJSONOptionalString(jsonObject, KEY_SELECTED_SCHOOL_PERSONA, null);
			if (!isStringNullOrEmpty(tmpSelectedSchoolPersonaStr)) {
				try {
					// If the stored persona fails to parse, the field keeps its previous value,
					// which is null at startup.
					SchoolPersona tmp = ResourceFactory.createResourceFromJSON(SchoolPersona.class, tmpSelectedSchoolPersonaStr);
					selectedSchoolPersona = tmp;
				} catch (Throwable t0) {
					t0.printStackTrace();
				}
			}
			
			notificationSystemDefault    = getJSONOptionalBoolean(jsonObject, KEY_NOTIFICATION_SYSTEM_DEFAULT, true);
			notificationVibrate          = getJSONOptionalBoolean(jsonObject, KEY_NOTIFICATION_VIBRATE,        false);
			notificationSound            = getJSONOptionalBoolean(jsonObject, KEY_NOTIFICATION_SOUND,          false);
			notificationUseLED           = getJSONOptionalBoolean(jsonObject, KEY_NOTIFICATION_USE_LED,        true);
			notificationLEDColor         = getJSONOptionalInteger(jsonObject, KEY_NOTIFICATION_LED_COLOR,      0);
			// Defaults when the keys are absent: LED color 0 and LED frequency 1.
			notificationLEDFrequency     = getJSONOptionalInteger(jsonObject, KEY_NOTIFICATION_LED_FREQUENCY,  1);
			
			integrationDevEnvForDevUser = getJSONOptionalBoolean(jsonObject, KEY_INTEGRATION_DEV_ENV_FOR_DEV_USER, false);
			
			String sandboxClientDataStr = getJSONOptionalString(jsonObject, KEY_SANDBOX_CLIENT_DATA, null);
			if (!isStringNullOrEmpty(sandboxClientDataStr)) {
				try {
					// On a parse failure the field stays null, which means not sandbox mode.
					sandboxClientData = new Client(sandboxClientDataStr);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			
			weekViewMode = getJSONOptionalBoolean(jsonObject, KEY_WEEK_VIEW_MODE, false);
			
			hasSeenFavoritesWelcomeMessage = getJSONOptionalBoolean(jsonObject, KEY_FAVORITES_WELCOME_MESSAGE_SEEN, false);
			
			
			
			try {
				String tmp_uncheckedCalendarIds = getJSONOptionalString(jsonObject, KEY_UNCHECKED_CALENDAR_IDS, "");
				List<String> tmp_uncheckedCalendarIdsList = stringToStringList(tmp_uncheckedCalendarIds);
				uncheckedCalendarIds.addAll(tmp_uncheckedCalendarIdsList);
			} catch (Throwable t0) {
				t0.printStackTrace();
			}
			
			try {
				String tmp_obTodoUserIds = getJSONOptionalString(jsonObject, KEY_ONBOARDING_TODO_USER_IDS, "");
				List<Integer> tmp_obTodoUserIdsList = stringToIntegersList(tmp_obTodoUserIds);
				obTodoUserIds.addAll(tmp_obTodoUserIdsList);
			} catch (Throwable t0) {
				t0.printStackTrace();
			}
			
			try {
				String tmp_obPictureDoneUserIds = getJSONOptionalString(jsonObject, KEY_ONBOARDING_PICTURE_DONE_USER_IDS, "");
				List<Integer> tmp_obPictureDoneUserIdsList = stringToIntegersList(tmp_obPictureDoneUserIds);
				obPictureDoneUserIds.addAll(tmp_obPictureDoneUserIdsList);
			} catch (Throwable t0) {
				t0.printStackTrace();
			}
			
		} finally {
			
		}
	}
	
	
	/**
	 * Only reached through removeOBTodoUserId.
	 */
	private void removeOBPictureDoneUserIds(int userId) {
		synchronized (obPictureDoneUserIds) {
			obPictureDoneUserIds.remove(userId);
		}
		writeSettings();
	}
	
	
	/**
	 * Rewrites the whole file from the in-memory fields on every change, so each setter costs one
	 * full write. Failures are only printed, which leaves memory and disk out of step until the
	 * next successful write.
	 */
	private void writeSettings() {
		String settingsFilePath = context.getFilesDir().getAbsolutePath() 
				                  + File.separator + SETTINGS_FILENAME;
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			// The list format written by objectCollectionToString must match what
			// stringToLongsList and stringToStringList parse in readSettings. Changing one side
			// alone loses the stored ids.
			jsonObject.put(KEY_SOURCE_SYSTEM_CAL_IDS, objectCollectionToString(sourceSystemCalendarIds));
			jsonObject.put(KEY_DEST_SYSTEM_CAL_IDS,   objectCollectionToString(destinationSystemCalendarIds));
			
			jsonObject.put(KEY_START_DEV_CONSOLE_ON_APP_LAUNCH, startDevConsoleOnAppLaunch);
			
			jsonObject.put(KEY_KEEP_COOKIES, keepCookies);
			
			// A null persona is stored as an empty string, which readSettings treats like an
			// absent key, so the field reads back as null.
			jsonObject.put(KEY_SELECTED_SCHOOL_PERSONA, selectedSchoolPersona == null ? "" : AbstractResource.toJSONObject(selectedSchoolPersona).toString());
			
			jsonObject.put(KEY_NOTIFICATION_SYSTEM_DEFAULT, notificationSystemDefault);
			jsonObject.put(KEY_NOTIFICATION_VIBRATE,        notificationVibrate       );
			jsonObject.put(KEY_NOTIFICATION_SOUND,          notificationSound         );
			jsonObject.put(KEY_NOTIFICATION_USE_LED,        notificationUseLED        );
			jsonObject.put(KEY_NOTIFICATION_LED_COLOR,      notificationLEDColor      );
			jsonObject.put(KEY_NOTIFICATION_LED_FREQUENCY,  notificationLEDFrequency);
			
			jsonObject.put(KEY_INTEGRATION_DEV_ENV_FOR_DEV_USER, integrationDevEnvForDevUser);
			
			// Same empty-string convention as the persona. On reload it gives a null client, so
			// sandbox mode is off.
			jsonObject.put(KEY_SANDBOX_CLIENT_DATA, sandboxClientData == null ? "" : AbstractResource.toJSONObject(sandboxClientData).toString());
			
			jsonObject.put(KEY_WEEK_VIEW_MODE, weekViewMode);
			
			jsonObject.put(KEY_FAVORITES_WELCOME_MESSAGE_SEEN, hasSeenFavoritesWelcomeMessage);
			
			jsonObject.put(KEY_UNCHECKED_CALENDAR_IDS,           objectCollectionToString(uncheckedCalendarIds));
			jsonObject.put(KEY_ONBOARDING_TODO_USER_IDS,         objectCollectionToString(obTodoUserIds));
			jsonObject.put(KEY_ONBOARDING_PICTURE_DONE_USER_IDS, objectCollectionToString(obPictureDoneUserIds));
			
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			writeBytesToFile(settingsFilePath, jsonObject.toString().getBytes());
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/* ============================================================================================================ */
	/* ======= initialization ===================================================================================== */
	/* ============================================================================================================ */
	
	public void onCreate() {
		readSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= system calendar ids ================================================================================ */
	/* ============================================================================================================ */
	
	public Set<Long> getSourceSystemCalendarIds() {
		synchronized (sourceSystemCalendarIds) {
			// Copying iterates the set, which needs the set's own lock held. Returning a copy also
			// keeps callers from changing the stored set.
			return new TreeSet<Long>(sourceSystemCalendarIds);
		}
	}
	
	public void setSourceSystemCalendarIds(Set<Long> sourceSystemCalendarIds) {
		// Clear and refill under one lock so no reader sees a half-replaced set.
		synchronized (this.sourceSystemCalendarIds) {
			this.sourceSystemCalendarIds.clear();
			this.sourceSystemCalendarIds.addAll(sourceSystemCalendarIds);
		}
		
		writeSettings();
		fireer.systemCalendarsSyncSettingsChanged();
	}
	
	public Set<String> getDestinationSystemCalendarIds() {
		synchronized (destinationSystemCalendarIds) {
			return new TreeSet<String>(destinationSystemCalendarIds);
		}
	}
	
	/**
	 * Unlike remove and clear, adding an id does not notify listeners.
	 */
	public void addDestinationSystemCalendarId(String calendarId) {
		synchronized (destinationSystemCalendarIds) {
			destinationSystemCalendarIds.add(calendarId);
			// The file is written while this set's lock is still held.
			writeSettings();
		}
	}
	
	public void removeDestinationSystemCalendarId(String calendarId) {
		synchronized (destinationSystemCalendarIds) {
			destinationSystemCalendarIds.remove(calendarId);
			writeSettings();
		}
		
		fireer.systemCalendarsSyncSettingsChanged();
	}
	
	public void clearDestinationSystemCalendarId() {
		synchronized (destinationSystemCalendarIds) {
			destinationSystemCalendarIds.clear();
			writeSettings();
		}
		
		fireer.systemCalendarsSyncSettingsChanged();
	}
	
	/* ============================================================================================================ */
	/* ======= dev console ======================================================================================== */
	/* ============================================================================================================ */
	
	public boolean isStartDevConsoleOnAppLaunch() {
		return startDevConsoleOnAppLaunch;
	}
	
	public void setStartDevConsoleOnAppLaunch(boolean startDevConsoleOnAppLaunch) {
		this.startDevConsoleOnAppLaunch = startDevConsoleOnAppLaunch;
		
		writeSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= context ============================================================================================ */
	/* ============================================================================================================ */
	
	public SchoolPersona getSelectedSchoolPersona() {
		return selectedSchoolPersona;
	}
	
	public Integer getSelectedSchoolPersonaId() {
		return selectedSchoolPersona == null ? null : selectedSchoolPersona.id;
	}
	
	/**
	 * True only when the build enables dev options and the stored per-user flag is also set. The
	 * flag alone has no effect.
	 */
	boolean isIntegrationDevEnv() {
		return DEV_OPTIONS_ENABLED && isIntegrationDevEnvForDevUser();
	}
	
	public boolean isIntegrationDevEnvForDevUser() {
		return integrationDevEnvForDevUser;
	}
	
	/**
	 * Any stored client turns sandbox mode on. If the stored string failed to parse at load, this
	 * stays false.
	 */
	public boolean isSandboxMode() {
		return getSandboxClientData() != null;
	}
	
	public Client getSandboxClientData() {
		return sandboxClientData;
	}
	
	/**
	 * Each call below writes the file on its own, so logout writes it four times. Listeners can
	 * get a persona change and two calendar-sync notifications.
	 */
	public void onUserLogout() {
		setSelectedSchoolPersona(null);
		setHasSeenFavoritesWelcomeMessage(false);
		
		clearDestinationSystemCalendarId();
		
		Set<Long> sourceCalIds = new TreeSet<Long>();
		// A fresh empty set, so the stored source ids are emptied.
		setSourceSystemCalendarIds(sourceCalIds);
	}
	
	/* ============================================================================================================ */
	/* ======= stored in files ==================================================================================== */
	/* ============================================================================================================ */
	
	public void setNotificationSystemDefault(boolean notificationSystemDefault) {
		this.notificationSystemDefault = notificationSystemDefault;
		writeSettings();
	}
	
	public void setNotificationVibrate(boolean notificationVibrate) {
		this.notificationVibrate = notificationVibrate;
		writeSettings();
	}
	
	public void setNotificationSound(boolean notificationSound) {
		this.notificationSound = notificationSound;
		writeSettings();
	}
	
	public void setNotificationUseLED(boolean notificationUseLED) {
		this.notificationUseLED = notificationUseLED;
		writeSettings();
	}
	
	public void setNotificationLEDColor(int notificationLEDColor) {
		this.notificationLEDColor = notificationLEDColor;
		writeSettings();
	}
	
	public void setNotificationLEDFrequency(int notificationLEDFrequency) {
		this.notificationLEDFrequency = notificationLEDFrequency;
		writeSettings();
	}
	
	public int getNotificationLEDColor() {
		return notificationLEDColor;
	}
	
	public int getNotificationLEDFrequency() {
		return notificationLEDFrequency;
	}
	
	public boolean isNotificationSystemDefault() {
		return notificationSystemDefault;
	}
	
	public boolean isNotificationVibrate() {
		return notificationVibrate;
	}
	
	public boolean isNotificationSound() {
		return notificationSound;
	}
	
	public boolean isNotificationUseLED() {
		return notificationUseLED;
	}
	
	public void setSelectedSchoolPersona(SchoolPersona schoolPersona) {
		// Compared before the field is overwritten, because afterwards the old value is gone. The
		// file is written even when nothing changed, but listeners are told only on a real change.
		boolean changed = !isObjectsEqual(selectedSchoolPersona, schoolPersona);
		
		selectedSchoolPersona = schoolPersona;
		writeSettings();
		
		if (changed) {
			fireer.selectedSchoolPersonaChanged();
		}
	}
	
	public void setIntegrationDevEnvForDevUser(boolean integrationDevEnvForDevUser) {
		this.integrationDevEnvForDevUser = integrationDevEnvForDevUser;
		writeSettings();
	}
	
	public void setSandboxClientData(Client sandboxClientData) {
		this.sandboxClientData = sandboxClientData;
		writeSettings();
	}
	
	public boolean isKeepCookies() {
		return keepCookies;
	}
	
	public void setKeepCookies(boolean keepCookies) {
		this.keepCookies = keepCookies;
		writeSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= week view mode ===================================================================================== */
	/* ============================================================================================================ */
	
	public boolean isWeekViewMode() {
		return weekViewMode;
	}
	
	public void setWeekViewMode(boolean weekViewMode) {
		this.weekViewMode = weekViewMode;
		writeSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= favorites menu card ================================================================================ */
	/* ============================================================================================================ */
	
	public boolean isCurrentSchoolPersonaLoginForbidden() {
		// Having no persona counts as login forbidden. A login_requirement of -1 counts as both
		// forbidden and visitor.
		return (selectedSchoolPersona == null || selectedSchoolPersona.login_requirement == -1);
	}
	
	public boolean isCurrentSchoolPersonaVisitor() {
		// Having no persona is never a visitor. A login_requirement of 0 or -1 is.
		return (selectedSchoolPersona != null && (selectedSchoolPersona.login_requirement == -1 || selectedSchoolPersona.login_requirement == 0));
	}
	
	public boolean hasSeenFavoritesWelcomeMessage() {
		return hasSeenFavoritesWelcomeMessage;
	}
	
	public void setHasSeenFavoritesWelcomeMessage(boolean hasSeenFavoritesWelcomeMessage) {
		this.hasSeenFavoritesWelcomeMessage = hasSeenFavoritesWelcomeMessage;
		writeSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= calendar grid unchecked calendar ids =============================================================== */
	/* ============================================================================================================ */
	
	public Set<String> getUncheckedCalendarIds() {
		synchronized (uncheckedCalendarIds) {
			return new TreeSet<String>(uncheckedCalendarIds);
		}
	}
	
	public void addUncheckedCalendarId(String calendarId) {
		synchronized (uncheckedCalendarIds) {
			uncheckedCalendarIds.add(calendarId);
		}
		writeSettings();
	}
	
	public void removeUncheckedCalendarId(String calendarId) {
		synchronized (uncheckedCalendarIds) {
			uncheckedCalendarIds.remove(calendarId);
		}
		writeSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= on boarding ======================================================================================== */
	/* ============================================================================================================ */
	
	public Set<Integer> getOBTodoUserIds() {
		synchronized (obTodoUserIds) {
			return new TreeSet<Integer>(obTodoUserIds);
		}
	}
	
	public Set<Integer> getOBPictureDoneUserIds() {
		synchronized (obPictureDoneUserIds) {
			return new TreeSet<Integer>(obPictureDoneUserIds);
		}
	}
	
	public void addOBTodoUserId(int userId) {
		synchronized (obTodoUserIds) {
			obTodoUserIds.add(userId);
		}
		writeSettings();
	}
	
	public void addOBPictureDoneUserIds(int userId) {
		synchronized (obPictureDoneUserIds) {
			obPictureDoneUserIds.add(userId);
		}
		writeSettings();
	}
	
	public void removeOBTodoUserId(int userId) {
		removeOBPictureDoneUserIds(userId);
		synchronized (obTodoUserIds) {
			obTodoUserIds.remove(userId);
		}
		writeSettings();
	}
	
	/* ============================================================================================================ */
	/* ======= listeners ========================================================================================== */
	/* ============================================================================================================ */

	public void addRESettingsListener(RESettingsListener listener) {
		fireer.addListener(listener);
	}
	
	public void removeRESettingsListener(RESettingsListener listener) {
		fireer.removeListener(listener);
	}
	
}

package com.jalladex.controller.service;

import android.content.Context;

import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.reminder.ReminderManager;
import com.jalladex.controller.service.session.listener.RESessionManagerFireer;
import com.jalladex.controller.service.session.listener.RESessionManagerListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class SessionManager extends AbstractREServiceManager{

	private static final String PREF_FILE_NAME = "SessionStatus";
	private static final String OLD_CREDENTIALS_PREF_FILE_NAME = "OHLALACachedData";

	private static final String KEY_CACHED_CREDENTIALS = "userCredentials";
	private static final String OLD_KEY_CACHED_CREDENTIALS = "currentUserCachedData";

	private static final String KEY_CURRENT_USER = "model_current_user";

	private final RESessionManagerFireer fireer = new RESessionManagerFireer();

	private User currentUser;

	private final List<Object> currentUserModifiers = new ArrayList<Object>();

	public SessionManager(REService service) {
		super(service);
	}

	public static User readCurrentUser(final Context context) {
		final String authUserJson = AndroidUtils.getSharedPreferenceString(context, PREF_FILE_NAME, KEY_CURRENT_USER, null);
		if (authUserJson != null && !"".equals(authUserJson)) {
			User authenticatedUser = null;
			try {
				authenticatedUser = new User(authUserJson);
				// A stored Facebook user or unparseable JSON yields null, as if nobody were
				// stored.
				if (authenticatedUser.is_facebook) { // facebook users should now not be logged in anymore
					authenticatedUser = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				authenticatedUser = null;
			}
			if (authenticatedUser != null) {
				return authenticatedUser;
			}
		}
		return null;
	}

	public static int getUserId(final User user) {
		return user == null ? 0 : user.id;
	}

	public void addCurrentUserModifierObject(final Object modifier) {
		synchronized (currentUserModifiers) {
			// Listeners hear only the empty to non-empty transition. Adding the same modifier
			// twice stores two entries, which need two removals.
			final boolean wasCurrentlyModified = !currentUserModifiers.isEmpty(); // this test is necessary inside the synch block, it is not redundant
			currentUserModifiers.add(modifier);
			if (!wasCurrentlyModified) {
				fireer.currentUserModificationOnGoing(true);
			}
		}
	}

	public void addSessionManagerListener(final RESessionManagerListener listener) {
		fireer.addListener(listener);
	}

	public void connectionErrorOccurred(final int errorType, final Object errorAdditionalInfo) {
		fireer.connectionErrorOccurred(errorType, errorAdditionalInfo);
	}

	// 0 = unavailable, 2 = logged in
	private byte connectionState = 0;

	public byte getConnectionState() {
		return connectionState;
	}

	public Session getCurrentSession() {
		return service.wsAPIBridge.getCurrentSession();
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public Integer getSchoolIdToUseForNSRequest() {
		final Integer schoolId = getUsedSchoolId();
		// A school id is returned only while there are no login credentials and the state is not
		// 2; otherwise null.
		final boolean mustCompleteRequest = !service.wsAPIBridge.hasLoginCredentials() && getConnectionState() != 2 && schoolId != null;
		return mustCompleteRequest ? schoolId : null;
	}

	public Integer getUsedClientId() {
		final Client c = service.model.getSchoolInfo().getClient();
		// Uses the app's configured client id when school info has no client.
		if (c == null) return REAppConstants.getClientId(service);
		else return c.id;
	}

	public Integer getUsedSchoolId() {
		final User user = getCurrentUser();
		if (user != null) {
			return user.school_id;
		} else {
			final School currentSchool = service.model.getSchoolInfo().getSchool();
			if (currentSchool != null) {
				return currentSchool.id;
			}
		}
		return null;
	}

	public int getUserId() {
		return getUserId(currentUser);
	}

	public boolean isCurrentUserModificationOnGoing() {
		synchronized (currentUserModifiers) {
			return !currentUserModifiers.isEmpty();
		}
	}

	public void networkErrorOccurred() {
		fireer.networkErrorOccurred();
	}

	@Override
	void onCreate() {
		currentUser = readCurrentUser(service);
		String cachedCredentials = AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_CACHED_CREDENTIALS, null);
		// Falls back to the older preference file when the current key was never written.
		if (cachedCredentials == null) { // fetch old credentials
			cachedCredentials = AndroidUtils.getSharedPreferenceString(service, OLD_CREDENTIALS_PREF_FILE_NAME, OLD_KEY_CACHED_CREDENTIALS, null);
		}
		if (service.wsAPIBridge.setCurrentUserCredentialsCache(cachedCredentials, REAppConstants.getAppVersionCode(service))) {
			connectionState = 2;
		}
	}

	@Override
	void onUserLogout() {
		setCurrentUser(null);
	}

	public void removeCurrentUserModifierObject(final Object modifier) {
		synchronized (currentUserModifiers) {
			// Removing from an empty list fires nothing; otherwise only the last removal fires
			// false.
			if (currentUserModifiers.isEmpty()) return; // this test is necessary inside the synch block, it is not redundant
			currentUserModifiers.remove(modifier);
			if (currentUserModifiers.isEmpty()) {
				fireer.currentUserModificationOnGoing(false);
			}
		}
	}

	public void removeSessionManagerListener(final RESessionManagerListener listener) {
		fireer.removeListener(listener);
	}

	public void setConnectionState(final byte connectionState, final Runnable runnableToRunBeforeInstrucingUIsToUpdateOnConnectionChange) {
		// Only states 2 and 0 persist the credentials cache; other values just update the field.
		if (connectionState == 2 
				||
				connectionState == 0) {
			final String cache = service.wsAPIBridge.getCurrentUserCredentialsCacheToString();
			AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_CACHED_CREDENTIALS, cache);
		}
		this.connectionState = connectionState;
		// Runs after the new state is stored but before listeners are told.
		if (runnableToRunBeforeInstrucingUIsToUpdateOnConnectionChange != null) {
			runnableToRunBeforeInstrucingUIsToUpdateOnConnectionChange.run();
		}
		fireer.connectionStateChanged();
	}

	public void setCurrentUser(final User user) {
		// Returns early for the same or an equal user, so preferences aren't rewritten and
		// listeners aren't fired again; this also ends the re-entry from the persona callback
		// below.
		if (currentUser == user 
				||
				(currentUser != null && currentUser.equals(user))) return;
		final boolean wasCurrentUserNull = (currentUser == null);
		currentUser = user;
		try {
			// An empty string stands for no user; readCurrentUser treats it the same as a missing
			// key.
			AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_CURRENT_USER, currentUser == null ? "" : currentUser.toJSONString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (user != null) {
			final SchoolPersona currentPersona = service.getSettingsManager().getSelectedSchoolPersona();
			// Only when going from no user to a user is the locally selected persona pushed to the
			// server. In every other case the user's own persona id replaces the local selection.
			if (wasCurrentUserNull && currentPersona != null) {
				service.getWsAPIBridge().putUserSchoolPersonaId(currentPersona.id, new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(final User objectResulting) {
						if (objectResulting == null) return;
						// Re-enters with the server's user; since a user is now set, this pass
						// takes the else branch and syncs the persona.
						setCurrentUser(objectResulting);
					}
				});
			} else {
				final SchoolPersona persona = service.getModel().getSchoolInfo().getSchoolPersonaById(user.school_persona_id);
				service.settingsManager.setSelectedSchoolPersona(persona);
			}
			ReminderManager.getInstance(service).setCurrentUserId(user.id);
		}
		fireer.currentUserChanged();
	}

	public void userVerifyErrorOccurred() {
		fireer.userVerifyErrorOccurred();
	}
}

package com.jalladex.controller.service;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FCMRegistrationIDPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.Utils;

/**
 * Holds the device's Firebase Cloud Messaging registration id (the push token) and registers it
 * on the backend, so the pushes that REService receives reach this device. The token is posted
 * for the signed-in user, or, with nobody signed in, for the school in use (a visitor gets that
 * school's announcements). It is posted again whenever the user or that school changes, and it is
 * deactivated for the user who logs out, while the session still allows it.
 *
 * The token is handed to the app by the Firebase messaging library and kept in this manager's
 * preferences; a new token replaces the stored one and is registered.
 */
public class PushNotificationsRegistrationManager extends AbstractREServiceManager {
	
	private static final String PREF_FILE_NAME               = "PushNotificationsRegistration";
	private static final String KEY_FCM_REGISTRATION_ID      = "fcmRegistrationId";
	/**
	 * What the token was last registered for, as built by getRegistrationKey.
	 */
	private static final String KEY_REGISTERED_FOR           = "registeredFor";
	
	private String fcmRegistrationId = null;
	private String registeredFor     = null;
	
	PushNotificationsRegistrationManager(REService _service) {
		super(_service);
	}
	
	@Override
	void onCreate() {
		// An empty stored value means none.
		String storedRegistrationId = AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_FCM_REGISTRATION_ID, null);
		String storedRegisteredFor  = AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_REGISTERED_FOR, null);
		fcmRegistrationId = Utils.isStringNullOrEmpty(storedRegistrationId) ? null : storedRegistrationId;
		registeredFor     = Utils.isStringNullOrEmpty(storedRegisteredFor) ? null : storedRegisteredFor;
	}
	
	@Override
	void onPostModelCreate() {
		service.sessionManager.addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				registerIfNeeded();
			}
			
			@Override
			public void currentUserChanged() {
				registerIfNeeded();
			}
		});
		
		setFCMRegistrationId(FirebaseInstanceId.getInstance().getToken());
		registerIfNeeded();
	}
	
	/**
	 * Keeps the token the messaging library gives; null (no token yet) keeps the stored one.
	 */
	private synchronized void setFCMRegistrationId(String token) {
		if (token == null || token.equals(fcmRegistrationId)) {
			return;
		}
		fcmRegistrationId = token;
		AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_FCM_REGISTRATION_ID, token);
	}
	
	/**
	 * Null while the device has no token.
	 */
	public synchronized String getFCMRegistrationId() {
		return fcmRegistrationId;
	}
	
	/**
	 * The leaving user must not get pushes on this device any more: the registration is
	 * deactivated, then forgotten so it is made again for whoever comes next.
	 */
	@Override
	void onUserLogout() {
		String token = getFCMRegistrationId();
		
		setRegisteredFor(null);
		
		if (token == null) {
			return;
		}
		postRegistration(token, service.sessionManager.getSchoolIdToUseForNSRequest(), false, null);
	}
	
	private void registerIfNeeded() {
		final String token = getFCMRegistrationId();
		if (token == null) {
			return;
		}
		
		final Integer nsSchoolId = service.sessionManager.getSchoolIdToUseForNSRequest();
		final User user = service.sessionManager.getCurrentUser();
		
		// Nobody to register for: no user, and no school for a visitor registration.
		if (user == null && nsSchoolId == null) {
			return;
		}
		
		final String registrationKey = getRegistrationKey(token, user, nsSchoolId);
		synchronized (this) {
			if (registrationKey.equals(registeredFor)) {
				return;
			}
		}
		
		postRegistration(token, nsSchoolId, true, registrationKey);
	}
	
	private void postRegistration(String token, Integer nsSchoolId, boolean activated, final String registrationKeyOnSuccess) {
		User user = service.sessionManager.getCurrentUser();
		
		FCMRegistrationIDPostRequestParamSet paramSet = new FCMRegistrationIDPostRequestParamSet(nsSchoolId, token);
		paramSet.is_activated.setValue(activated ? 1 : 0);
		paramSet.is_dev_phone.setValue(user != null && user.is_dev ? 1 : 0);
		paramSet.os_ver.setValue(Build.VERSION.RELEASE);
		paramSet.device_model.setValue(Utils.stringToMaxLengthString(Build.MANUFACTURER + " " + Build.MODEL, 60));
		
		service.getWsAPIBridge().postFCMRegistrationID(paramSet, new PostRequestCallBack<FCMRegistrationID>() {
			@Override
			protected void requestResult(FCMRegistrationID _registration) {
				if (_registration != null && registrationKeyOnSuccess != null) {
					setRegisteredFor(registrationKeyOnSuccess);
				}
			}
		});
	}
	
	/**
	 * The token and whom it is for: the user id, or the school of a visitor.
	 */
	private static String getRegistrationKey(String token, User user, Integer nsSchoolId) {
		return token + "|" + (user == null ? "" : Integer.toString(user.id)) + "|" + (nsSchoolId == null ? "" : nsSchoolId.toString());
	}
	
	private synchronized void setRegisteredFor(String registrationKey) {
		registeredFor = registrationKey;
		AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_REGISTERED_FOR, registrationKey);
	}
}

/*
 * Stand-in for Firebase Cloud Messaging's instance id (firebase-iid), compiled into the app because
 * Firebase messaging can't run under the test host: no Firebase server hands out tokens here.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands the app this device's push token, as the messaging library does once the device has
 * registered: one token for the app's install (here, for the process), the same on every call.
 */
public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private final String token = "device-" + UUID.randomUUID();

	FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return token;
	}
}

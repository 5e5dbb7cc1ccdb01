/*
 * Stand-in for Google Play services (play-services-base), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Answers as a device that has an up-to-date Google Play services.
 */
public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}

/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps;

/**
 * Told when a map fragment's GoogleMap can be used.
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}

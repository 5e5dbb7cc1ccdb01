/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes the camera moves given to GoogleMap.moveCamera and animateCamera.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Centres on the point and keeps the current zoom, tilt and bearing.
	 */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(null, latLng, null, null, 0);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(null, latLng, zoom, null, 0);
	}

	/**
	 * Fits the bounds in the map, less padding pixels on each side, with no tilt and no bearing.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, null, null, bounds, padding);
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition, null, null, null, 0);
	}
}

package com.jalladex.androidutils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Camera helpers for the Google Maps views: they turn coordinates into the camera update that shows
 * them.
 */
public class GoogleMapsUtils {

	/**
	 * Street-level zoom used when only a point is given.
	 */
	private static final float DEFAULT_ZOOM_LEVEL = 15;

	/**
	 * Centres on the point at the default zoom, looking straight down and facing north.
	 */
	public static CameraUpdate createCameraPosition(double _latitude, double _longitude) {
		return createCameraPosition(_latitude, _longitude, DEFAULT_ZOOM_LEVEL, 0f, 0f);
	}

	public static CameraUpdate createCameraPosition(double _latitude, double _longitude, float _zoom, float _tilt, float _bearing) {
		return CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(_latitude, _longitude), _zoom, _tilt, _bearing));
	}
}

/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps;

/**
 * The map's built-in controls. The my-location button shows only while the my-location layer is on
 * and the button is enabled; there is no toolbar to show, so that setting is only kept.
 */
public final class UiSettings {
	private final GoogleMap map;
	boolean myLocationButtonEnabled = true;
	private boolean mapToolbarEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateMyLocationButton();
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}

/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker placed by GoogleMap.addMarker. It keeps its own copy of the options' values; its info
 * window is opened and closed through the map, which holds at most one open at a time.
 */
public final class Marker {
	private final GoogleMap map;
	private final String id;
	private final LatLng position;
	private final String title;
	private BitmapDescriptor icon;
	private float anchorU;
	private float anchorV;
	private float zIndex = 0f;
	private boolean visible = true;
	private Object tag;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
		this.anchorU = options.anchorU;
		this.anchorV = options.anchorV;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * MarkerOptions here takes no snippet, so a marker never has one.
	 */
	public String getSnippet() {
		return null;
	}

	/**
	 * A hidden marker shows no info window.
	 */
	public void showInfoWindow() {
		if (visible) {
			map.showInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	/**
	 * Hiding a marker also closes its info window.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			map.hideInfoWindow(this);
		}
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public void setAnchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}

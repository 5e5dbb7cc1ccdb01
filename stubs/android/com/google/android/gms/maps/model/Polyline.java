/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, made by GoogleMap.addPolyline. It copies the options, so later changes to them
 * do not move the line.
 */
public final class Polyline {
	final String id;
	final List<LatLng> points;
	final int color;

	public Polyline(String id, PolylineOptions options) {
		this.id = id;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
	}
}

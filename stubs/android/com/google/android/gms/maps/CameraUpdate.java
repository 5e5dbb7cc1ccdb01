/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory. Exactly one of position, target or bounds is set; a null
 * zoom keeps the current one.
 */
public final class CameraUpdate {
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	/** Width in dp of the whole world at zoom 0; each zoom level doubles it. */
	private static final double WORLD_SIZE_DP = 256.0;
	/** Mercator cannot reach the poles; the map stops at this latitude. */
	private static final double MAX_LATITUDE = 85.05112878;

	private final CameraPosition position;
	private final LatLng target;
	private final Float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * The camera after this move, for a map whose visible area (its size less its padding) is
	 * widthPx x heightPx. Zoom stays within the map's range. Before layout the area is empty, so a
	 * bounds move then only centres on the bounds and keeps the zoom.
	 */
	CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
		CameraPosition result;
		if (position != null) {
			result = position;
		} else if (target != null) {
			result = new CameraPosition(target, zoom == null ? current.zoom : zoom, current.tilt, current.bearing);
		} else {
			result = fitBounds(current, widthPx, heightPx, density);
		}
		float clampedZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, result.zoom));
		return clampedZoom == result.zoom ? result : new CameraPosition(result.target, clampedZoom, result.tilt, result.bearing);
	}

	private CameraPosition fitBounds(CameraPosition current, int widthPx, int heightPx, float density) {
		double west = bounds.southwest.longitude;
		double lngSpan = bounds.northeast.longitude - west;
		if (lngSpan < 0) {
			lngSpan += 360.0;	// the bounds cross the 180th meridian
		}
		double ySouth = mercatorY(bounds.southwest.latitude);
		double yNorth = mercatorY(bounds.northeast.latitude);
		LatLng center = new LatLng(Math.toDegrees(2 * Math.atan(Math.exp((ySouth + yNorth) / 2)) - Math.PI / 2), west + lngSpan / 2);

		float newZoom = current.zoom;
		double widthDp = (widthPx - 2 * padding) / density;
		double heightDp = (heightPx - 2 * padding) / density;
		if (widthDp > 0 && heightDp > 0) {
			// At zoom z the world is WORLD_SIZE_DP * 2^z wide; the bounds take lngSpan / 360 of it
			// across and (yNorth - ySouth) / 2pi of it down.
			double zoomX = lngSpan == 0 ? MAX_ZOOM : log2(widthDp * 360.0 / (WORLD_SIZE_DP * lngSpan));
			double zoomY = yNorth == ySouth ? MAX_ZOOM : log2(heightDp * 2 * Math.PI / (WORLD_SIZE_DP * (yNorth - ySouth)));
			newZoom = (float) Math.min(zoomX, zoomY);
		}
		return new CameraPosition(center, newZoom, 0f, 0f);
	}

	private static double mercatorY(double latitude) {
		double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return Math.log(Math.tan(Math.PI / 4 + phi / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}

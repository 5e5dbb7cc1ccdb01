/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. It keeps the markers, lines, camera, padding, settings and
 * listeners it is given. Camera moves land at once (there is no animation) and the camera-idle
 * listener is then called on the main thread. The my-location layer reads the last known fix from
 * the system LocationManager; its button is the view with id 2 in the fragment's view.
 */
public final class GoogleMap {
	private final View mapView;
	private final View myLocationButton;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings(this);

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private int createdMarkersCount = 0;
	private int createdPolylinesCount = 0;
	/** The marker whose info window is open; a map opens one at a time. */
	private Marker infoWindowMarker = null;

	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0f, 0f);
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;
	private boolean myLocationEnabled = false;

	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraIdleListener onCameraIdleListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

	GoogleMap(View mapView, View myLocationButton) {
		this.mapView = mapView;
		this.myLocationButton = myLocationButton;
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myLocationButtonClicked();
			}
		});
		updateMyLocationButton();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + createdMarkersCount++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline("pl" + createdPolylinesCount++, options);
		polylines.add(polyline);
		return polyline;
	}

	/**
	 * Removes every marker and line. The camera, settings and listeners stay.
	 */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		float density = mapView.getResources().getDisplayMetrics().density;
		cameraPosition = update.apply(cameraPosition,
				mapView.getWidth() - paddingLeft - paddingRight,
				mapView.getHeight() - paddingTop - paddingBottom,
				density);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraIdleListener != null) {
					onCameraIdleListener.onCameraIdle();
				}
			}
		});
	}

	/**
	 * Nothing is drawn, so the animation ends as soon as it starts.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * As in the SDK, turning the layer on needs a location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled) {
			Context context = mapView.getContext();
			if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
			}
		}
		myLocationEnabled = enabled;
		updateMyLocationButton();
	}

	/**
	 * The newest last known fix among the enabled providers, or null before any fix.
	 */
	@Deprecated
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			throw new IllegalStateException("my location layer not enabled");
		}
		LocationManager locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		onCameraIdleListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}

	/**
	 * Called by Marker.showInfoWindow. The window comes from the adapter (getInfoWindow, then
	 * getInfoContents); without one the default window shows the title, so a marker with neither
	 * gets no window.
	 */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && marker.getTitle() == null) {
			return;
		}
		infoWindowMarker = marker;
	}

	/**
	 * Called by Marker.hideInfoWindow and Marker.setVisible(false).
	 */
	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
		}
	}

	void updateMyLocationButton() {
		myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * The listener may consume the click; otherwise the camera goes to the current fix, if any.
	 */
	private void myLocationButtonClicked() {
		if (!myLocationEnabled) {
			return;
		}
		if (onMyLocationButtonClickListener != null && onMyLocationButtonClickListener.onMyLocationButtonClick()) {
			return;
		}
		Location location = getMyLocation();
		if (location != null) {
			animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}
}

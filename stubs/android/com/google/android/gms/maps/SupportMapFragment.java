/*
 * Stand-in for the Google Maps SDK (play-services-maps), compiled into the app because Play services
 * can't run under the test host. It runs without the renderer: no drawing, no network.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a GoogleMap. Its view is an empty frame with the map's my-location button
 * (id 2). The map is made with the view and handed to each getMapAsync callback on the main thread;
 * callbacks given earlier wait for it.
 */
public class SupportMapFragment extends Fragment {
	/** The id the map gives its my-location button. */
	private static final int MY_LOCATION_BUTTON_ID = 2;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private GoogleMap map = null;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(inflater.getContext());
		View myLocationButton = new View(inflater.getContext());
		myLocationButton.setId(MY_LOCATION_BUTTON_ID);
		mapView.addView(myLocationButton);
		map = new GoogleMap(mapView, myLocationButton);

		for (OnMapReadyCallback callback : pendingCallbacks) {
			postMapReady(callback);
		}
		pendingCallbacks.clear();
		return mapView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			pendingCallbacks.add(callback);
		} else {
			postMapReady(callback);
		}
	}

	private void postMapReady(final OnMapReadyCallback callback) {
		final GoogleMap readyMap = map;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(readyMap);
			}
		});
	}
}

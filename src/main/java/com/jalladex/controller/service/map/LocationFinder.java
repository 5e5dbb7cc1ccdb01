package com.jalladex.controller.service.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalladex.controller.service.MapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the device location through the system LocationManager, for the request types of
 * MapManager:
 * - REQUEST_TYPE_GET_NEW_ACCURATE_GPS_LOCATION: only new GPS fixes;
 * - REQUEST_TYPE_GET_GPS_LATEST_LOCATION_ASAP: the last known GPS fix first, then new GPS fixes;
 * - REQUEST_TYPE_GET_ANY_LATEST_LOCATION_ASAP: the newest last known fix of any enabled provider
 *   first, then new fixes from every enabled provider.
 * Each listener has one registration at a time and keeps it until removeUpdates. Locations reach
 * the listeners on the main thread. Without a location permission the system throws a
 * SecurityException from requestLocationUpdates.
 */
public class LocationFinder {

	private static final long MIN_UPDATE_INTERVAL_MS = 10000;
	private static final float MIN_UPDATE_DISTANCE_M = 10;

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<LocationFinderListener, LocationListener> registeredListeners = new HashMap<LocationFinderListener, LocationListener>();

	public LocationFinder(Context _context) {
		locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized void requestLocationUpdates(int _requestType, final LocationFinderListener _locationFinderListener) {
		// A new request replaces the listener's previous one.
		removeUpdates(_locationFinderListener);

		List<String> providers = new ArrayList<String>(locationManager.getProviders(true));
		if (_requestType != MapManager.REQUEST_TYPE_GET_ANY_LATEST_LOCATION_ASAP) {
			providers.retainAll(Collections.singleton(LocationManager.GPS_PROVIDER));
		}

		final LocationListener systemListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				_locationFinderListener.locationUpdated(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		registeredListeners.put(_locationFinderListener, systemListener);
		for (String provider : providers) {
			locationManager.requestLocationUpdates(provider, MIN_UPDATE_INTERVAL_MS, MIN_UPDATE_DISTANCE_M, systemListener, Looper.getMainLooper());
		}

		if (_requestType == MapManager.REQUEST_TYPE_GET_NEW_ACCURATE_GPS_LOCATION) {
			return;
		}
		final Location lastKnownLocation = getNewestLastKnownLocation(providers);
		if (lastKnownLocation == null) {
			return;
		}
		// Posted like a new fix, so a listener that removes itself when called does so after this
		// registration is complete. It is dropped if the registration is gone by then.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LocationFinder.this) {
					if (registeredListeners.get(_locationFinderListener) != systemListener) {
						return;
					}
				}
				_locationFinderListener.locationUpdated(lastKnownLocation);
			}
		});
	}

	public synchronized void removeUpdates(LocationFinderListener _locationFinderListener) {
		LocationListener systemListener = registeredListeners.remove(_locationFinderListener);
		if (systemListener != null) {
			locationManager.removeUpdates(systemListener);
		}
	}

	private Location getNewestLastKnownLocation(List<String> _providers) {
		Location newest = null;
		for (String provider : _providers) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}
}

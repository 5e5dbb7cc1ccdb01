package com.jalladex.controller.service.map;

import android.location.Location;

/**
 * Listener that keeps the last location it was given. Subclasses that override locationUpdated
 * call super to keep it.
 */
public class LocationFinderResultGetter implements LocationFinderListener {

	protected volatile Location location = null;

	@Override
	public void locationUpdated(Location _location) {
		location = _location;
	}
}

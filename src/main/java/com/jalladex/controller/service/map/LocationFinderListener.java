package com.jalladex.controller.service.map;

import android.location.Location;

/**
 * Receives the locations found by LocationFinder, on the main thread.
 */
public interface LocationFinderListener {
	void locationUpdated(Location _location);
}

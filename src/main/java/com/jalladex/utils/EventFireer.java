package com.jalladex.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of listeners for a broadcaster. Subclasses usually also implement the listener
 * interface and forward each call to every entry of getListeners(). Listeners may be added or
 * removed from any thread, including from inside a callback.
 */
public class EventFireer<T> {

	public EventFireer() {}

	/**
	 * A listener already in the list is not added a second time, so it is never called twice for
	 * one event.
	 */
	public void addListener(final T _listener) {
		if (_listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(_listener)) {
				listeners.add(_listener);
			}
		}
	}

	public void removeListener(final T _listener) {
		synchronized (listeners) {
			listeners.remove(_listener);
		}
	}

	/**
	 * A copy taken now, in registration order, so a callback that adds or removes listeners does
	 * not disturb the loop that is firing it.
	 */
	public List<T> getListeners() {
		synchronized (listeners) {
			return new ArrayList<T>(listeners);
		}
	}

	private final List<T> listeners = new ArrayList<T>();
}

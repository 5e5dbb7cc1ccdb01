package com.jalladex.controller.mainactivity.listener;

import com.jalladex.utils.EventFireer;

/**
 * Fans each callback out to every listener from getListeners(); being a listener itself, it can
 * stand in for one.
 */
public class MainActivityFireer extends EventFireer<MainActivityListener> implements MainActivityListener {

	@Override
	public void imageSelected(SelectedImageInfo _selectedImageInfo) {
		for (MainActivityListener listener : getListeners()) {
			listener.imageSelected(_selectedImageInfo);
		}
	}

	@Override
	public void activityForegroundStatusChanged(boolean _isActivityOnForeground) {
		for (MainActivityListener listener : getListeners()) {
			listener.activityForegroundStatusChanged(_isActivityOnForeground);
		}
	}
}

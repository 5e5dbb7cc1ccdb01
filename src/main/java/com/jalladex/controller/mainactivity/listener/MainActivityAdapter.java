package com.jalladex.controller.mainactivity.listener;

/**
 * Empty implementations, so subclasses override only the callbacks they need.
 */
public class MainActivityAdapter implements MainActivityListener {

	@Override public void imageSelected(SelectedImageInfo _selectedImageInfo) { }

	@Override public void activityForegroundStatusChanged(boolean _isActivityOnForeground) { }
}

package com.jalladex.controller.service.settings;

/**
 * Settings changes fired by SettingsManager.
 */
public interface RESettingsListener {

	/**
	 * The source or destination system calendar ids changed.
	 */
	public void systemCalendarsSyncSettingsChanged();

	public void selectedSchoolPersonaChanged();
}

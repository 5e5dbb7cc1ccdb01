package com.jalladex.controller.service.settings;

/**
 * Empty implementations, so subclasses override only the callbacks they need.
 */
public class RESettingsAdapter implements RESettingsListener {

	@Override
	public void systemCalendarsSyncSettingsChanged() {}

	@Override
	public void selectedSchoolPersonaChanged() {}
}

package com.jalladex.controller.service.settings;

import com.jalladex.utils.EventFireer;

/**
 * Relays each settings change to every registered listener, on the calling thread, in the order
 * getListeners returns them.
 */
public class RESettingsFireer extends EventFireer<RESettingsListener> implements RESettingsListener {

	@Override
	public void systemCalendarsSyncSettingsChanged() {
		for (RESettingsListener listener : getListeners()) {
			listener.systemCalendarsSyncSettingsChanged();
		}
	}

	@Override
	public void selectedSchoolPersonaChanged() {
		for (RESettingsListener listener : getListeners()) {
			listener.selectedSchoolPersonaChanged();
		}
	}
}

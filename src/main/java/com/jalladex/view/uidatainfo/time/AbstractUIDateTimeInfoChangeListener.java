package com.jalladex.view.uidatainfo.time;

/**
 * Told when the date of an AbstractUIDateTimeInfo changes, whether the user picked it or it was set
 * from code.
 */
public abstract class AbstractUIDateTimeInfoChangeListener {
	
	public abstract void selectedDateChanged();
	
}

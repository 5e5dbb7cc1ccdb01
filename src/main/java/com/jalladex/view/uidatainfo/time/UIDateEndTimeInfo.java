package com.jalladex.view.uidatainfo.time;

import android.app.Activity;
import android.view.View;

import java.util.GregorianCalendar;

/**
 * Date row for the last day of a range, such as the day a repetition ends. The stored time is the
 * start (midnight) of the picked day.
 */
public abstract class UIDateEndTimeInfo extends AbstractUIDateTimeInfo {
	
	public UIDateEndTimeInfo(final Activity activity, final GregorianCalendar initialTime, final View containerView, final int rowIndex) {
		super(activity, initialTime, containerView, rowIndex);
	}
	
	@Override
	protected GregorianCalendar getTimeForSelectedDay(final int year, final int month, final int dayOfMonth) {
		return new GregorianCalendar(year, month, dayOfMonth);
	}
	
}

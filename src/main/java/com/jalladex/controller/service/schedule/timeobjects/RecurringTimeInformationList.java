package com.jalladex.controller.service.schedule.timeobjects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Weekly recurrence of an event: the days of the week it repeats on and the day it repeats until.
 * selectedDaysOfWeek holds GregorianCalendar day constants (Calendar.MONDAY...) in Monday to
 * Sunday order; endDayStartTimeMillis is the last day of the recurrence.
 */
public final class RecurringTimeInformationList {
	
	public final long endDayStartTimeMillis;
	public final List<Integer> selectedDaysOfWeek;
	
	/**
	 * The flags go in Monday to Sunday order.
	 */
	public RecurringTimeInformationList(long endDayStartTimeMillis, boolean monday, boolean tuesday, boolean wednesday,
			boolean thursday, boolean friday, boolean saturday, boolean sunday) {
		this.endDayStartTimeMillis = endDayStartTimeMillis;
		
		List<Integer> days = new ArrayList<Integer>();
		if (monday)    days.add(Calendar.MONDAY);
		if (tuesday)   days.add(Calendar.TUESDAY);
		if (wednesday) days.add(Calendar.WEDNESDAY);
		if (thursday)  days.add(Calendar.THURSDAY);
		if (friday)    days.add(Calendar.FRIDAY);
		if (saturday)  days.add(Calendar.SATURDAY);
		if (sunday)    days.add(Calendar.SUNDAY);
		this.selectedDaysOfWeek = Collections.unmodifiableList(days);
	}
}

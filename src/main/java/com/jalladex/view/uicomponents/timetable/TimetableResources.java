package com.jalladex.view.uicomponents.timetable;

import android.content.Context;

import com.jalladex.utils.RETimeFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds display strings for the timetable hour labels and converts timestamps to fractional hours
 * within the local day.
 */
public class TimetableResources {

	private final static int HOURS_NUM = 24;
	
	private static String[] HOURS_STRINGS;
	
	private static String[] createHoursStrings(Context context) {
		boolean is24HourFormat = RETimeFormatter.is24HourFormat(context);
		
		String[] result = new String[HOURS_NUM];
		
		for(int hourOfDay = 0; hourOfDay < HOURS_NUM; hourOfDay++){
			result[hourOfDay] = getHourOfDayToString(is24HourFormat, hourOfDay);
		}
		
		return result;
	}

	/**
	 * Returns hours since local midnight on the same day, with fractions. For example, 14:30:00
	 * local time gives 14.5.
	 */
	public static double epochTimeMillisToHourOfDay(final long startTimeEpochMillis) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(startTimeEpochMillis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long diffMillis = startTimeEpochMillis - calendar.getTimeInMillis();
		
		return diffMillis / (3600. * 1000.);
	}
	
	/**
	 * In 12-hour mode 0 becomes "12am", 12 becomes "12pm" and 13 becomes "1pm". In 24-hour mode 7
	 * becomes "7h".
	 */
	private static String getHourOfDayToString(final boolean is24HourFormat, final int hourOfDay) {
		int displayHour;
		if(!is24HourFormat){
			if(hourOfDay == 0){
				displayHour = 12;
			}else if(hourOfDay > 12){
				displayHour = hourOfDay - 12;
			}else{
				displayHour = hourOfDay;
			}
		}else{
			displayHour = hourOfDay;
		}
		
		return displayHour + "" + (is24HourFormat ? "h" : (hourOfDay < 12 ? "am" : "pm"));
	}

	/**
	 * The 24 labels are built once, using the format setting of the first context passed in. Later
	 * calls return that same array whatever context they are given.
	 */
	public static String[] getHoursString(Context context) {
		if(HOURS_STRINGS != null){
			return HOURS_STRINGS;
		}
		
		synchronized(TimetableResources.class){
			if(HOURS_STRINGS != null){
				return HOURS_STRINGS;
			}
			
			HOURS_STRINGS = createHoursStrings(context);
		}

		return HOURS_STRINGS;
	}

}

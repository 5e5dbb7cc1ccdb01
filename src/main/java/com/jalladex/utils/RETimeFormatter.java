package com.jalladex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.jalladex.R;
import com.jalladex.controller.service.schedule.timeobjects.RecurringTimeInformationList;
import com.jalladex.utils.tuple.Tuple2NN;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Static helpers that turn epoch millis or REDate values into display strings. Calendar days are
 * judged in the device's default time zone, and how a date is worded depends on where it falls
 * relative to "now".
 */
public class RETimeFormatter
{
	//**********
	// FORMATS
	//**********
	
	//days and hours
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat		TIME_FORMAT_12H	    		= create12HoursTimeFormat();
	/**
	 * "H:mm" has no leading zero on the hour, so 09:05 prints "9:05" and 21:05 prints "21:05".
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat		TIME_FORMAT_24H				= new SimpleDateFormat("H:mm"); //24-hours, no AM/PM // TODO here and everywhere, what time are we displaying? the local one? probably? are those in UTC? if we're converting these dates from unix, should we be adding timezone to that conversion?
	
	//**********
	// PUBLIC
	//**********
	
	public static boolean is24HourFormat(Context context)
	{
		// Follows the user's device setting, so the format can change between two calls.
		return DateFormat.is24HourFormat(context);
	}
	
	//custom behavior
	
	public static String calendarDayHeaderToString(Context context, long currentTime, long calendarDayTime)
	{
		// Only a date outside the current year gets its year shown. Weekday and date are always
		// shown.
		DateRelativity dateRelativity = getDateRelativity(currentTime, calendarDayTime, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
		
		switch (dateRelativity)
		{
			case BEFORE_YEAR:
			case AFTER_YEAR:
				return longDateToString(context, calendarDayTime, true);
			
			case PAST:
			case FUTURE:
			case SAME_YEAR:
			case TODAY:
			case TOMORROW:
			case YESTERDAY:
			default:
				return longDateToString(context, calendarDayTime, false);
		}
	} //TODO see if we should pass the time instead of time_millis, since same time could be at different days depending in the timezone?...
	public static String calendarDayHeaderToString(Context context, REDate calendarDay)
	{
		return calendarDayHeaderToString(context, System.currentTimeMillis(), calendarDay.epochTimeMillis);
	}
	
	//due dates
		
	public static String courseAssignmentDateToString(Context context, long currentTime, long courseAssignmentDateTime)
	{
		// getDateRelativity returns the first candidate that matches, so the day words must come
		// before SAME_YEAR. Otherwise a date that is today would print as a plain date.
		DateRelativity dateRelativity = getDateRelativity(currentTime, courseAssignmentDateTime, DateRelativity.YESTERDAY, DateRelativity.TODAY, DateRelativity.TOMORROW, DateRelativity.SAME_YEAR);
		
		String niceDateFormat = null;
		switch (dateRelativity) //TODO ENGLISH should it be "day after tomorrow" too?...
		{
			case SAME_YEAR: niceDateFormat = dateToString(context, courseAssignmentDateTime, false); //year is not specified only when the date is in the current year
			break;
			case YESTERDAY: niceDateFormat = context.getString(R.string.yesterday);
			break;
			case TODAY: niceDateFormat = context.getString(R.string.today);
			break;
			case TOMORROW: niceDateFormat = context.getString(R.string.tomorrow);
			break;
		}
		
		// Fallback for PAST/FUTURE results, which here means a date in another year, so the year
		// is forced on.
		if(niceDateFormat == null) niceDateFormat = dateToString(context, courseAssignmentDateTime, true);
		
		return niceDateFormat;
	}
	public static String courseAssignmentDateToString(Context context, REDate courseAssignmentDate)
	{
		return courseAssignmentDateToString(context, System.currentTimeMillis(), courseAssignmentDate.epochTimeMillis);
	}
	
	//other
	
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat create12HoursTimeFormat()
	{
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mma");
		
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		// Forces lowercase "am"/"pm" for every locale, so 21:05 prints "9:05pm".
		// timeWithDurationToString strips these exact strings.
		symbols.setAmPmStrings(new String[] { "am", "pm" });
		timeFormat.setDateFormatSymbols(symbols);
		
		return timeFormat;
	}
	
	/**
	 * A null forceYearOn means the year is shown only when the date falls outside the current
	 * year.
	 */
	public static String	dateToString(Context context, long longTime)						{ return dateToString(context, longTime, null); }
	public static String	dateToString(Context context, long currentTime, long longTime)			{ return dateToString(context, currentTime, longTime, null); }
	public static String	dateToString(Context context, long currentTime, long millisTime, Boolean forceYearOn)
	{
		// TRUE or FALSE overrides the automatic year choice; null falls through to the relativity
		// check.
		if(forceYearOn != null)
		{
			if(forceYearOn)	return DateUtils.formatDateTime(context, millisTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
			else			return DateUtils.formatDateTime(context, millisTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
		}
		else
		{
			DateRelativity dateRelativity = getDateRelativity(currentTime, millisTime, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
			
			switch (dateRelativity)
			{
				case BEFORE_YEAR: //TODO ENGLISH "March 7 'x'" instead of normal format?...
				case AFTER_YEAR: return dateToString(context, currentTime, millisTime, true);
				
				case SAME_YEAR: 
				default: return dateToString(context, currentTime, millisTime, false);
			}
		}
	}
	public static String	dateToString(Context context, long longTime, Boolean forceYearOn)	{ return dateToString(context, System.currentTimeMillis(), longTime, forceYearOn); }
	public static String 	dateToString(Context context, REDate date)			{ return dateToString(context, date.epochTimeMillis); };
	public static String 	dateToString(Context context, REDate date, Boolean forceYearOn)	{ return dateToString(context, date.epochTimeMillis, forceYearOn); };
	
	public static String editingDateToString(Context context, REDate date)
	{
		return dateToString(context, date, true);
	}
	
	//******************
	// dateTime to String
	//******************
	
	public static String	dateTimeToString(Context context, long longTime)					{ return dateTimeToString(context, longTime, false); }
	public static String	dateTimeToString(Context context, long currentTime, long longTime)	{ return dateTimeToString(context, currentTime, longTime, false); }
	
	/**
	 * onlyDate drops the "at <time>" part. The year is shown only outside the current year.
	 */
	public static String dateTimeToString(Context context, long currentTime, long longTime, boolean onlyDate)
	{
		DateRelativity dateRelativity = getDateRelativity(currentTime, longTime, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
		
		String niceDateFormat = null; 
		switch(dateRelativity)
		{
			case AFTER_YEAR:
			case BEFORE_YEAR:
			{
				if(onlyDate) niceDateFormat = dateToString(context, longTime, true);
				else
					niceDateFormat = context.getString(R.string.x_date_at_y_time, dateToString(context, longTime, true), timeOfDayToString(context, longTime));
			}
			break;
			
			default: break;
		}
		
		// Reached for every date in the current year.
		if(niceDateFormat == null) //basic format for any other case
		{
			if(onlyDate) niceDateFormat = dateToString(context, longTime, false);
			else niceDateFormat = context.getString(R.string.x_date_at_y_time, dateToString(context, longTime, false), timeOfDayToString(context, longTime));
		}
		
		return niceDateFormat;
	}
	public static String	dateTimeToString(Context context, long longTime, boolean onlyDate)	{ return dateTimeToString(context, System.currentTimeMillis(), longTime, onlyDate); }
	public static String 	dateTimeToString(Context context, REDate dateTime) 					{ return dateTimeToString(context, dateTime, false); }
	public static String	dateTimeToString(Context context, REDate dateTime, boolean onlyDate)	{ return dateTimeToString(context, dateTime.epochTimeMillis, onlyDate); }
	
	//******************
	// dateTimeWithDuration to String
	//******************
	
	public static String dateTimeWithDurationToString(Context context, long startTime, long endTime, boolean isAllDay) { return dateTimeWithDurationToString(context, System.currentTimeMillis(), startTime, endTime, isAllDay); }
	public static String dateTimeWithDurationToString(Context context, long realNow, long startTime, long endTime, boolean isAllDay)
	{
		// startTime is the reference here, so TODAY means the end falls on the same calendar day
		// as the start, not on today's date.
		DateRelativity endRelativity = getDateRelativity(startTime, endTime, DateRelativity.AFTER_YEAR, DateRelativity.TODAY);
		boolean startsToday = endRelativity == DateRelativity.TODAY;
		
		// The year goes on both dates when either the start or the end lies outside the year of
		// realNow.
		DateRelativity dateShouldDisplayYear = getDateRelativity(realNow, startTime, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
		if(dateShouldDisplayYear != DateRelativity.BEFORE_YEAR && dateShouldDisplayYear != DateRelativity.AFTER_YEAR)
		{
			dateShouldDisplayYear = getDateRelativity(realNow, endTime, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
			if(dateShouldDisplayYear != DateRelativity.BEFORE_YEAR && dateShouldDisplayYear != DateRelativity.AFTER_YEAR &&  //none of the dates are outside current year
					endRelativity == DateRelativity.AFTER_YEAR) //the end falls in a later year than the start
				dateShouldDisplayYear = DateRelativity.AFTER_YEAR;
		}
		
		String startDate = dateToString(context, startTime, dateShouldDisplayYear == DateRelativity.AFTER_YEAR || dateShouldDisplayYear == DateRelativity.BEFORE_YEAR);
		
		// A same-day range prints one date with a time span, e.g. "<date> at 9:00-10:30am".
		if(startsToday)
			return isAllDay ? startDate + " (" + context.getString(R.string.all_day) + ")" :
						context.getString(R.string.x_date_at_y_time, startDate, //e.g. should output "February x at x"
								timeWithDurationToString(context, startTime, endTime) // properly abbreviates the time
						);
		else
		{
			// A range spanning several days prints a full date and time at each end.
			String endDate = dateToString(context, endTime, dateShouldDisplayYear == DateRelativity.AFTER_YEAR  || dateShouldDisplayYear == DateRelativity.BEFORE_YEAR);
			
			return isAllDay ? startDate + " - " + endDate + " (" + context.getString(R.string.all_day) + ")" :
				context.getString(R.string.x_date_at_y_time, startDate, timeOfDayToString(context, startTime)) + // should output e.g. "February x at x" 
				" - " +
				context.getString(R.string.x_date_at_y_time, endDate, timeOfDayToString(context, endTime));
		}
	}
	
	public static String dateTimeWithDurationToString(Context context, REDate start, REDate end) 				{ return dateTimeWithDurationToString(context, start, end, false); }
	public static String dateTimeWithDurationToString(Context context, REDate start, REDate end, boolean isAllDay)	{ return dateTimeWithDurationToString(context, start.epochTimeMillis, end.epochTimeMillis, isAllDay); }
	
	public static Tuple2NN<String, String> //front: when agnostic of recurrence or front: normal displays, back: duration if not agnostic recurrence
		dateTimeWithDurationToTwoString(Context context, long startTime, long endTime, boolean isAllDay)
	{
		// TODAY here means the end falls on the start's calendar day.
		DateRelativity dateRelativity = getDateRelativity(startTime, endTime, DateRelativity.TODAY);
		String startDate = dateToString(context, startTime, true); //whenever there's a duration, we always show year (we have the time informations)
		
		if(dateRelativity == DateRelativity.TODAY)
				return isAllDay ? new Tuple2NN<>(startDate, context.getString(R.string.all_day)) :
									new Tuple2NN<>(startDate, timeWithDurationToString(context, startTime, endTime));
										
		
		String endDate = dateToString(context, endTime, true); //whenever there's a duration, we always show year (we have the time informations)
		// For multi-day all-day entries the back holds only the all-day label.
		if(isAllDay) return new Tuple2NN<>(startDate + " - " + endDate, context.getString(R.string.all_day));
		
		String startPart = context.getString(R.string.x_date_at_y_time, startDate, timeOfDayToString(context, startTime));
		String endPart =context.getString(R.string.x_date_at_y_time, endDate, timeOfDayToString(context, endTime));
		
		// A timed multi-day range fits entirely in the front, so the back is empty.
		return new Tuple2NN<>(startPart + " - " + endPart, "");
	}
	
	public static Tuple2NN<String, String> //front: when agnostic of recurrence or front: normal displays, back: duration if not agnostic recurrence
		dateTimeWithDurationToTwoString(Context context, REDate start, REDate end, boolean isAllDay, final RecurringTimeInformationList recurrenceInfo)
	{
		// end supplies both the "until" date and the end time of day. A null day list prints as an
		// empty string.
		String duration = context.getString(R.string.repeats_every_x_until_y, 
				getDaysListToString(context.getResources(), recurrenceInfo.selectedDaysOfWeek), 
				dateToString(context, end, true)
		);
		
		String startDate = dateToString(context, start, true);
		return isAllDay ? new Tuple2NN<>(startDate + " (" + context.getString(R.string.all_day) + ")", duration) :
								new Tuple2NN<>(
										context.getString(R.string.x_date_at_y_time, startDate, timeWithDurationToString(context, start.epochTimeMillis, end.epochTimeMillis)), 
										duration); //return times (instead of durations) for weekly recurring entries since only the time of day matters here
	}
	
	//********************
	// time-of-day to String
	//********************
	
	public static String timeOfDayToString(Context context, long timeMillis)
	{
		// The format is picked on each call, so a change to the 24-hour setting applies at once.
		// Example for 13:30: "13:30" or "1:30pm".
		SimpleDateFormat dateFormat = is24HourFormat(context) ? TIME_FORMAT_24H : TIME_FORMAT_12H;
		return dateFormat.format(new Date(timeMillis));
	}

	public static String timeOfDayToString(Context context, REDate timeOfDay)
	{
		return timeOfDayToString(context, timeOfDay.epochTimeMillis);
	}
	
	//CHAT
	
	public static String readyHomeDueDateTimeToString(Context context, REDate dueDateTime)
	{
		return readyHomeDueDateTimeToString(context, System.currentTimeMillis(), dueDateTime.epochTimeMillis);
	}
	public static String readyHomeDueDateTimeToString(Context context, long currentTimeMillis, long dueDateTimeMillis)
	{
		// Same candidate order as courseAssignmentDateToString: yesterday, today and tomorrow come
		// before SAME_YEAR.
		DateRelativity dateRelativity = getDateRelativity(currentTimeMillis, dueDateTimeMillis, 
				DateRelativity.YESTERDAY, DateRelativity.TODAY, DateRelativity.TOMORROW, DateRelativity.SAME_YEAR);
		
		String niceDateFormat = null;
		switch (dateRelativity) //TODO ENGLISH should it be "day after tomorrow" too?...
		{
			case YESTERDAY: niceDateFormat = context.getString(R.string.yesterday_at_x, timeOfDayToString(context, dueDateTimeMillis));
			break;
			case TODAY: niceDateFormat = context.getString(R.string.today_at_x, timeOfDayToString(context, dueDateTimeMillis));
			break;
			case TOMORROW: niceDateFormat = context.getString(R.string.tomorrow_at_x, timeOfDayToString(context, dueDateTimeMillis));
			break;
			
			case SAME_YEAR: niceDateFormat = context.getString(R.string.x_date_at_y_time, dateToString(context, dueDateTimeMillis, false), timeOfDayToString(context, dueDateTimeMillis)); //year is not specified only when the date is in the current year
			break;
			
			case AFTER_YEAR:
			case BEFORE_YEAR:
			case FUTURE:
			case PAST: break;
		}
		
		// Reached only for dates in another year, so the year is forced on.
		if(niceDateFormat == null) niceDateFormat = context.getString(R.string.x_date_at_y_time, dateToString(context, dueDateTimeMillis, true), timeOfDayToString(context, dueDateTimeMillis));;
		
		return niceDateFormat;
	}
	
	public static String pastMessageTimeToString(Context context, REDate dueDateTime)
	{
		return pastMessageTimeToString(context, System.currentTimeMillis(), dueDateTime.epochTimeMillis);
	}
	public static String pastMessageTimeToString(Context context, long currentTimeMillis, long pastDateTimeMillis)
	{
		// PAST is not a candidate. It comes from the fallback for any earlier time that is neither
		// yesterday, today nor in a previous year. Any other time outside today is FUTURE and
		// falls to the year-forced format.
		DateRelativity dateRelativity = getDateRelativity(currentTimeMillis, pastDateTimeMillis, 
				DateRelativity.YESTERDAY, DateRelativity.BEFORE_YEAR, DateRelativity.TODAY);

		String niceDateFormat = null;
		switch (dateRelativity) //TODO ENGLISH should it be "day after tomorrow" too?...
		{
		case YESTERDAY: niceDateFormat = context.getString(R.string.yesterday_at_x, timeOfDayToString(context, pastDateTimeMillis));
		break;
		case TODAY: niceDateFormat = context.getString(R.string.today_at_x, timeOfDayToString(context, pastDateTimeMillis));
		break;
		
		// An earlier day of the current year, so the year is left out.
		case PAST: niceDateFormat = context.getString(R.string.x_date_at_y_time, dateToString(context, pastDateTimeMillis, false), timeOfDayToString(context, pastDateTimeMillis));
		break;
		
		case AFTER_YEAR:
		case SAME_YEAR:
		case BEFORE_YEAR:
		case FUTURE: break;
		}
		
		if(niceDateFormat == null) niceDateFormat = context.getString(R.string.x_date_at_y_time, dateToString(context, pastDateTimeMillis, true), timeOfDayToString(context, pastDateTimeMillis));;
		
		return niceDateFormat;
	}
	
	//**********
	// PRIVATE
	//**********
	
	private static boolean isTimeMeridiemAM(long millis) 
	{
		// Judged in the default time zone: midnight (hour 0) counts as AM and noon as PM.
		GregorianCalendar time = new GregorianCalendar();
		time.setTimeInMillis(millis);
		return time.get(GregorianCalendar.HOUR_OF_DAY) < 12;
	}

	private static enum DateRelativity { PAST, BEFORE_YEAR, YESTERDAY, TODAY, TOMORROW, SAME_YEAR, AFTER_YEAR, FUTURE }
	
	/**
	 * Tests the candidates in argument order and returns the first match. With no match, or no
	 * candidates, it returns PAST or FUTURE by raw millis. Equal times give FUTURE.
	 */
	private static DateRelativity getDateRelativity(long currentTime, long futureTime, DateRelativity... only)  // more efficient when only time tested are given
	{
		GregorianCalendar now = new GregorianCalendar();
		now.setTimeInMillis(currentTime); //TODO LOW CODE / PERF we shouldn't rebuild the calendar and the day/month/year every single time but store them... though we won't test each relativity separately, so who cares?
		
		int currentYear = now.get(GregorianCalendar.YEAR);
		int currentMonth = now.get(GregorianCalendar.MONTH);
		int currentDay = now.get(GregorianCalendar.DAY_OF_MONTH);
		
		now = new GregorianCalendar(); //drop time
		now.clear();
		now.set(GregorianCalendar.YEAR, currentYear);
		now.set(GregorianCalendar.MONTH, currentMonth);
		now.set(GregorianCalendar.DAY_OF_MONTH, currentDay);
		
		
		GregorianCalendar date = new GregorianCalendar();
		date.setTimeInMillis(futureTime);
		
		int dateYear = date.get(GregorianCalendar.YEAR);
		int dateMonth = date.get(GregorianCalendar.MONTH);
		int dateDay = date.get(GregorianCalendar.DAY_OF_MONTH);
		
		// Candidate order decides the result when several could match, e.g. TODAY versus
		// SAME_YEAR.
		for(DateRelativity rel : only)
		{
			switch(rel)
			{
				case BEFORE_YEAR: 	if(dateYear < currentYear) return DateRelativity.BEFORE_YEAR; 						break;
				case AFTER_YEAR: 	if(dateYear > currentYear) return DateRelativity.AFTER_YEAR; 						break;
				case SAME_YEAR: 	if(dateYear == currentYear) return DateRelativity.SAME_YEAR; 						break;
				// PAST and FUTURE compare exact instants, not calendar days.
				case PAST: 			if(futureTime < currentTime) return DateRelativity.PAST; 								break;
				case FUTURE: 		if(futureTime >= currentTime) return DateRelativity.FUTURE; 							break;
				case TODAY: 		if(dateYear == currentYear && dateMonth == currentMonth && dateDay == currentDay)									return DateRelativity.TODAY; break;
				// add() rolls over month and year boundaries: Dec 31 gives Jan 1 of the next year,
				// and Mar 1 gives Feb 28 or 29 as yesterday.
				case TOMORROW: 		{ GregorianCalendar tomorrow = new GregorianCalendar(currentYear,currentMonth,currentDay); tomorrow.add(GregorianCalendar.DAY_OF_MONTH, 1); if(dateYear == tomorrow.get(GregorianCalendar.YEAR) && dateMonth == tomorrow.get(GregorianCalendar.MONTH) && dateDay == tomorrow.get(GregorianCalendar.DAY_OF_MONTH)) return DateRelativity.TOMORROW; 	 } break;
				case YESTERDAY: 	{ GregorianCalendar yesterday = new GregorianCalendar(currentYear,currentMonth,currentDay); yesterday.add(GregorianCalendar.DAY_OF_MONTH, -1); if(dateYear == yesterday.get(GregorianCalendar.YEAR) && dateMonth == yesterday.get(GregorianCalendar.MONTH) && dateDay == yesterday.get(GregorianCalendar.DAY_OF_MONTH)) return DateRelativity.YESTERDAY; } break;
			}
		}
		
		//else
		
		return futureTime < currentTime ? DateRelativity.PAST : DateRelativity.FUTURE;
	}
	
	/**
	 * Immutable wrapper around one epoch-millis value. Instances are created only through the
	 * static factories.
	 */
	public static final class REDate 
	{
	    public final long epochTimeMillis;
	    
	    private REDate(final long epochTimeMillis) 
	    { 
	    	this.epochTimeMillis = epochTimeMillis; 
	    }
	    
	    /**
	     * Expects a Calendar day constant (SUNDAY=1 … SATURDAY=7). It keeps the current time of
	     * day and moves to that weekday in the week Calendar resolves for the default locale.
	     */
	    public static REDate fromGCDay(int calendarDay)
	    {
	    	GregorianCalendar gc = new GregorianCalendar();
	    	gc.set(GregorianCalendar.DAY_OF_WEEK, calendarDay);
	    	return fromGC(gc);
	    }
	    public static REDate fromDaySeconds(int daySeconds)
	    {
	    	/**
	    	 * NOTE: This is a special function that converts a number of seconds to a day where this number of seconds greater than a day equals to the rest split in years months and days.
	    	 * 		 Making abstraction of the month and year, this is the same as taking modulo one day.
	    	 * 		 We use an arbitrary distinct year and month to avoid bugs with days and month combinations that might be invalid in the calendar and simply add up the seconds.
	    	 */
	    	GregorianCalendar gc = new GregorianCalendar(1970, 1, 1);
	    	// Month 1 is February, so the base is Feb 1 1970 at local midnight. For example, 3600
	    	// gives 01:00 and 90000 gives Feb 2 at 01:00, which still formats as time of day
	    	// "1:00".
	    	gc.add(GregorianCalendar.SECOND, daySeconds);
	    	return fromGC(gc);
	    }
	    public static REDate fromGC(GregorianCalendar gc)
	    {
	    	return fromEpochMillis(gc.getTimeInMillis());
	    }
	    public static REDate fromEpochMillis(long epochTimeMillis)
	    {
	    	return new REDate(epochTimeMillis);
	    }
	    public static REDate fromEpochSeconds(long epochTimeSeconds)
	    {
	    	// Seconds to millis, e.g. 1700000000 becomes 1700000000000.
	    	return fromEpochMillis(epochTimeSeconds * 1000);
	    }
	    public static REDate fromDate(Date date)
	    {
	    	return fromEpochMillis(date.getTime());
	    }
	    public static REDate fromYMD(int year, int month, int day)
	    {
	    	// month is zero-based (0 = January). The result is local midnight of that day.
	    	GregorianCalendar gc = new GregorianCalendar(year, month, day);
	    	return fromGC(gc);
	    }
	}

	public static String getDayShortName(Resources res, int dayOfWeek)
	{
		// Takes Calendar day constants. Any other value yields an empty string.
		switch (dayOfWeek)
		{
			case GregorianCalendar.MONDAY: return (String) res.getText(R.string.monday_short);
			case GregorianCalendar.TUESDAY: return (String) res.getText(R.string.tuesday_short);
			case GregorianCalendar.WEDNESDAY: return (String) res.getText(R.string.wednesday_short);
			case GregorianCalendar.THURSDAY: return (String) res.getText(R.string.thursday_short);
			case GregorianCalendar.FRIDAY: return (String) res.getText(R.string.friday_short);
			case GregorianCalendar.SATURDAY: return (String) res.getText(R.string.saturday_short);
			case GregorianCalendar.SUNDAY: return (String) res.getText(R.string.sunday_short);
			default: return "";
		}
	}

	/**
	 * Keeps the collection's iteration order. Null or empty input gives "". An out-of-range day
	 * still adds its separator, so [2, 9] gives "Mon, ".
	 */
	public static String getDaysListToString(Resources res, Collection<Integer> daysOfWeek)
	{
		StringBuilder result = new StringBuilder();
		if (daysOfWeek != null)
		{
			boolean first = true;
			for (Integer dayOfWeek : daysOfWeek)
			{
				if (first) first = false;
				else result.append(", ");
				
				result.append(getDayShortName(res, dayOfWeek));
			}
		}
		
		return result.toString();
	}
	
	public static String getDayFullName(Context context, REDate date) 
	{
		String weekday = DateUtils.formatDateTime(context, date.epochTimeMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
		// Null or empty text is returned unchanged. Otherwise only the first character is
		// uppercased, e.g. "lundi" becomes "Lundi".
		if (Utils.isStringNullOrEmpty(weekday)) return weekday;
		
		return Utils.toUpperCase(weekday.substring(0, 1)) + weekday.substring(1); //first letter capitalized
	}
	
	private static String longDateToString(Context context, long dateGC, boolean forceYearOn)
	{
		// Unlike dateToString, this adds the weekday and does not abbreviate the month.
		return DateUtils.formatDateTime(context, dateGC, DateUtils.FORMAT_SHOW_DATE | (forceYearOn ? DateUtils.FORMAT_SHOW_YEAR: DateUtils.FORMAT_NO_YEAR) | DateUtils.FORMAT_SHOW_WEEKDAY);
	} 
	public static String longDateToString(Context context, REDate dateGC, boolean forceYearOn)
	{
		return longDateToString(context, dateGC.epochTimeMillis, forceYearOn);
	} 
	
	//duration with epoch times as major guide
	public static String timeWithDurationToString(Context context, long start, long end)
	{
		// 24-hour output has no meridiem to merge, e.g. "9:00-17:30".
		if(is24HourFormat(context)) return timeOfDayToString(context, start) + "-" + timeOfDayToString(context, end);
		
		boolean startInAM = isTimeMeridiemAM(start);
		boolean endInAM = isTimeMeridiemAM(end);
		
		// Both ends in the same half of the day: the marker is removed from the start only, e.g.
		// "9:00-10:30am". This depends on the am/pm strings set in create12HoursTimeFormat. A
		// range crossing noon keeps both markers, e.g. "11:00am-1:00pm".
		if(startInAM == endInAM) //extract redundant am/pm when they're the same
			return timeOfDayToString(context, start).replace("am", "").replace("AM", "").replace("pm", "").replace("PM", "") + "-" + timeOfDayToString(context, end);
		
		return timeOfDayToString(context, start) + "-" + timeOfDayToString(context, end);
	}
	public static String timeWithDurationToString(Context context, REDate start, REDate end)
	{
		return timeWithDurationToString(context, start.epochTimeMillis, end.epochTimeMillis);
	}
}

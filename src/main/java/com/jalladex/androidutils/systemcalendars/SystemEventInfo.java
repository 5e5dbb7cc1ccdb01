package com.jalladex.androidutils.systemcalendars;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;

import com.jalladex.utils.Utils;

public class SystemEventInfo {
	public static class EventColumns {
		public static final String ID = "_id";
		public static final String CALENDAR_ID = getCalendarContractEventCalendarId();
		public static final String TITLE = getCalendarContractEventTitle();
		public static final String DESCRIPTION = getCalendarContractEventDescription();
		public static final String EVENT_LOCATION = getCalendarContractEventLocation();
		public static final String EVENT_COLOR = getCalendarContractEventColor();
		public static final String DTSTART = getCalendarContractEventDtstart();
		public static final String DTEND = getCalendarContractEventDtend();
		public static final String EVENT_TIMEZONE = getCalendarContractEventTimezone();
		public static final String ALL_DAY = getCalendarContractEventAllDay();
		public static final String RRULE = getCalendarContractEventRRule();
		public static final String DURATION = getCalendarContractEventDuration();
		public static final String LAST_DATE = getCalendarContractEventLastDate();
		public static final String CUSTOM_APP_PACKAGE = getCalendarContractEventAppPackage();
		public static final String CUSTOM_APP_URI = getCalendarContractEventAppURI();
		/**
		 * Column order here defines the PROJECTION_*_INDEX values in the outer class, so keep both
		 * lists in the same order.
		 */
		public static final String[] EVENT_PROJECTION = new String[] { ID, CALENDAR_ID, TITLE, DESCRIPTION,
			EVENT_LOCATION, EVENT_COLOR, DTSTART, DTEND, EVENT_TIMEZONE, ALL_DAY, RRULE, DURATION, LAST_DATE, CUSTOM_APP_PACKAGE, CUSTOM_APP_URI };
	}
	/**
	 * Counter that hands out projection indices in declaration order: ID gets 0, CALENDAR_ID 1,
	 * and so on to CUSTOM_APP_URI at 14, matching the 15 entries of EVENT_PROJECTION. Static
	 * fields initialize top to bottom, so reordering these lines or the array breaks the mapping.
	 * It ends at 15, and nothing else reads it.
	 */
	private static int projectionIndex = 0;
	private final static int PROJECTION_ID_INDEX = projectionIndex++;
	private final static int PROJECTION_CALENDAR_ID_INDEX = projectionIndex++;
	private final static int PROJECTION_TITLE_INDEX = projectionIndex++;
	private final static int PROJECTION_DESCRIPTION_INDEX = projectionIndex++;
	private final static int PROJECTION_EVENT_LOCATION_INDEX = projectionIndex++;
	private final static int PROJECTION_EVENT_COLOR_INDEX = projectionIndex++;
	private final static int PROJECTION_DTSTART_INDEX = projectionIndex++;
	private final static int PROJECTION_DTEND_INDEX = projectionIndex++;
	private final static int PROJECTION_EVENT_TIMEZONE_INDEX = projectionIndex++;
	private final static int PROJECTION_ALL_DAY_INDEX = projectionIndex++;
	private final static int PROJECTION_RRULE_INDEX = projectionIndex++;
	private final static int PROJECTION_DURATION_INDEX = projectionIndex++;
	private final static int PROJECTION_LAST_DATE = projectionIndex++;
	private final static int PROJECTION_CUSTOM_APP_PACKAGE_INDEX = projectionIndex++;
	private final static int PROJECTION_CUSTOM_APP_URI_INDEX = projectionIndex++;

	public final long id;
	public final long calendarId;
	public final String title;
	public final String description;
	private final String locationString;
	private final long color;
	public final long dtstart;
	public final long dtend;
	private final String eventTimezone;
	public final long allDay;
	public final String rrule;
	private final String duration;
	private final Long lastDate;
	public final String customAppPackageName;
	public final String customAppUri;

	public SystemEventInfo(long id, long calendarId, String title, String description,
			String locationString, long color, long dtstart, long dtend, String eventTimezone,
			long allDay, String rrule, String duration, Long lastDate,
			String customAppPackageName, String customAppUri) {
		this.id = id;
		this.calendarId = calendarId;
		this.title = title;
		this.description = description;
		this.locationString = locationString;
		this.color = color;
		this.dtstart = dtstart;
		this.dtend = dtend;
		this.eventTimezone = eventTimezone;
		this.allDay = allDay;
		this.rrule = rrule;
		this.duration = duration;
		this.lastDate = lastDate;
		this.customAppPackageName = customAppPackageName;
		this.customAppUri = customAppUri;
	}

	/**
	 * selection is passed as raw SQL with no arguments and no sort order. The caller owns and must
	 * close the returned cursor, which may be null.
	 */
	public static Cursor createCursorForSystemEventInfo(Context context, String selection) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(getCalendarEventsContentUri(), EventColumns.EVENT_PROJECTION, selection, null, null);
	}

	/**
	 * Reads the cursor's current row by position, so the cursor must be on a row and come from a
	 * query using EVENT_PROJECTION.
	 */
	public static SystemEventInfo createFromCursor(Cursor cursor) {
		long id = cursor.getLong(PROJECTION_ID_INDEX);
		long calendarId = cursor.getLong(PROJECTION_CALENDAR_ID_INDEX);
		String title = cursor.getString(PROJECTION_TITLE_INDEX);
		String description = cursor.getString(PROJECTION_DESCRIPTION_INDEX);
		String locationString = cursor.getString(PROJECTION_EVENT_LOCATION_INDEX);
		long color = cursor.getLong(PROJECTION_EVENT_COLOR_INDEX);
		long dtstart = cursor.getLong(PROJECTION_DTSTART_INDEX);
		long dtend = cursor.getLong(PROJECTION_DTEND_INDEX);
		String eventTimezone = cursor.getString(PROJECTION_EVENT_TIMEZONE_INDEX);
		long allDay = cursor.getLong(PROJECTION_ALL_DAY_INDEX);
		String rrule = cursor.getString(PROJECTION_RRULE_INDEX);
		String duration = cursor.getString(PROJECTION_DURATION_INDEX);
		// getLong returns a primitive that is then boxed, so lastDate is never null here, even
		// when the column is NULL.
		Long lastDate = cursor.getLong(PROJECTION_LAST_DATE);
		String customAppPackageName = cursor.getString(PROJECTION_CUSTOM_APP_PACKAGE_INDEX);
		String customAppUri = cursor.getString(PROJECTION_CUSTOM_APP_URI_INDEX);

		return new SystemEventInfo(id, calendarId, title, description, locationString, color, dtstart, dtend,
				eventTimezone, allDay, rrule, duration, lastDate, customAppPackageName, customAppUri);
	}

	/**
	 * The new row's URI returned by insert is discarded, so the caller does not learn the new
	 * event's id.
	 */
	public static void insertSystemEventInfo(Context context, Long calendarId, SystemEventInfo eventInfo) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = createContentValues(calendarId, eventInfo);
		cr.insert(getCalendarEventsContentUri(), values);
	}

	public static void updateSystemEventInfo(Context context, Long calendarId, Long eventId, SystemEventInfo eventInfo) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = createContentValues(calendarId, eventInfo);
		// The selection is built by concatenation. A null eventId yields "_id = null", which SQL
		// never matches, so no row is updated.
		cr.update(getCalendarEventsContentUri(), values, "_id = " + eventId, null);
	}

	/**
	 * The calendarId argument is written, not eventInfo.calendarId. DTEND and DURATION are written
	 * so that exactly one is non-null. A null or empty duration writes dtend and a null DURATION.
	 * A duration of "P1H" writes DURATION "P1H" and a null DTEND.
	 */
	private static ContentValues createContentValues(Long calendarId, SystemEventInfo eventInfo) {
		ContentValues values = new ContentValues();
		values.put(EventColumns.CALENDAR_ID, calendarId);
		values.put(EventColumns.TITLE, eventInfo.title);
		values.put(EventColumns.DESCRIPTION, eventInfo.description);
		values.put(EventColumns.EVENT_LOCATION, eventInfo.locationString);
		values.put(EventColumns.EVENT_COLOR, eventInfo.color);
		values.put(EventColumns.DTSTART, eventInfo.dtstart);
		if (Utils.isStringNullOrEmpty(eventInfo.duration)) {
			values.put(EventColumns.DTEND, eventInfo.dtend);
		}
		else {
			// The cast selects the put(String, String) overload, since a bare null is ambiguous
			// among the ContentValues.put overloads.
			values.put(EventColumns.DTEND, (String)null);
		}
		values.put(EventColumns.EVENT_TIMEZONE, eventInfo.eventTimezone);
		values.put(EventColumns.ALL_DAY, eventInfo.allDay);
		values.put(EventColumns.RRULE, eventInfo.rrule);
		values.put(EventColumns.DURATION, Utils.isStringNullOrEmpty(eventInfo.duration) ? (String)null: eventInfo.duration);
		values.put(EventColumns.LAST_DATE, eventInfo.lastDate);
		values.put(EventColumns.CUSTOM_APP_PACKAGE, eventInfo.customAppPackageName);
		values.put(EventColumns.CUSTOM_APP_URI, eventInfo.customAppUri);

		return values;
	}

	private static String getCalendarContractEventCalendarId() {
		// Event column constants are used only from API 16, and literal names are used below that.
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.CALENDAR_ID;
		}
		else {
			return "calendar_id";
		}
	}
	private static String getCalendarContractEventTitle() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.TITLE;
		}
		else {
			return "title";
		}
	}
	private static String getCalendarContractEventDescription() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.DESCRIPTION;
		}
		else {
			return "description";
		}
	}
	private static String getCalendarContractEventLocation() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.EVENT_LOCATION;
		}
		else {
			return "eventLocation";
		}
	}
	private static String getCalendarContractEventColor() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.EVENT_COLOR;
		}
		else {
			return "eventColor";
		}
	}
	private static String getCalendarContractEventDtstart() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.DTSTART;
		}
		else {
			return "dtstart";
		}
	}
	private static String getCalendarContractEventDtend() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.DTEND;
		}
		else {
			return "dtend";
		}
	}
	private static String getCalendarContractEventTimezone() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.EVENT_TIMEZONE;
		}
		else {
			return "eventTimezone";
		}
	}
	private static String getCalendarContractEventAllDay() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.ALL_DAY;
		}
		else {
			return "allDay";
		}
	}
	private static String getCalendarContractEventRRule() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.RRULE;
		}
		else {
			return "rrule";
		}
	}
	private static String getCalendarContractEventDuration() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.DURATION;
		}
		else {
			return "duration";
		}
	}
	private static String getCalendarContractEventLastDate() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.LAST_DATE;
		}
		else {
			return "lastDate";
		}
	}
	private static String getCalendarContractEventAppPackage() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.CUSTOM_APP_PACKAGE;
		}
		else {
			return "customAppPackage";
		}
	}
	private static String getCalendarContractEventAppURI() {
		if (Build.VERSION.SDK_INT >= 16) {
			return Events.CUSTOM_APP_URI;
		}
		else {
			return "customAppUri";
		}
	}

	/**
	 * The Events URI constant is used from API 14, and the literal provider URI is used before
	 * that.
	 */
	public static Uri getCalendarEventsContentUri() {
		if (Build.VERSION.SDK_INT >= 14) {
			return Events.CONTENT_URI;
		}
		else {
			return Uri.parse("content://com.android.calendar/events");
		}
	}
}

package com.jalladex.androidutils.systemcalendars;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

/**
 * Immutable snapshot of one calendar row, built only through createFromCursor.
 */
public class SystemCalendarInfo {
	/**
	 * Each position must match its column's slot in CALENDAR_PROJECTION, because createFromCursor
	 * reads by index only.
	 */
	private static final int PROJECTION_ID_INDEX = 0;
	private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
	private static final int PROJECTION_ACCOUNT_TYPE_INDEX = 2;
	private static final int PROJECTION_NAME_INDEX = 3;
	private static final int PROJECTION_DISPLAY_NAME_INDEX = 4;
	private static final int PROJECTION_COLOR_INDEX = 5;

	private SystemCalendarInfo(long calendarId, String name, String displayName, String accountName, String accountType, int color) {
		this.calendarId = calendarId;
		this.name = name;
		this.displayName = displayName;
		this.accountName = accountName;
		this.accountType = accountType;
		this.color = color;
	}

	public final long   calendarId;
	public final String name;
	public final String displayName;
	public final String accountName;
	public final String accountType;
	public final int    color;

	/**
	 * Entry order is fixed by the PROJECTION_*_INDEX constants above, so inserting or moving a
	 * column shifts every later index. The array is built during class initialization from the
	 * static getters, which read no static fields.
	 */
	private static final String [] CALENDAR_PROJECTION = new String [] {
		CalendarContract.Calendars._ID,          // 0
		getCalendarContractAccountName(),        // 1
		getCalendarContractAccountType(),        // 2
		getCalendarContractName(),               // 3
		getCalendarContractCalendarDisplayName(),// 4
		getCalendarContractCalendarColor()       // 5
	};

	/**
	 * Queries the given URI with the calendar-column projection, so that URI must expose these
	 * columns. There is no selection or sort. The caller owns the returned cursor and must close
	 * it, and ContentResolver.query may return null.
	 */
	public static Cursor createCursorForSystemCalendarInfo(Context context, Uri eventUri) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(eventUri, CALENDAR_PROJECTION, null, null, null);
	}

	public static Cursor createCursorForAllSystemCalendarInfo(Context context) {
		ContentResolver cr = context.getContentResolver();
		return cr.query(getCalendarContractContentUri(), CALENDAR_PROJECTION, null, null, null);
	}

	/**
	 * Reads only the cursor's current row, so move the cursor onto a row first. Values are read by
	 * position, so the cursor must come from CALENDAR_PROJECTION.
	 */
	public static SystemCalendarInfo createFromCursor(Cursor cursor) {
		long   calendarId  = cursor.getLong(PROJECTION_ID_INDEX);
		String name        = cursor.getString(PROJECTION_NAME_INDEX);
		String displayName = cursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
		String accountName = cursor.getString(PROJECTION_ACCOUNT_NAME_INDEX);
		String accountType = cursor.getString(PROJECTION_ACCOUNT_TYPE_INDEX);
		int    color       = cursor.getInt(PROJECTION_COLOR_INDEX);

		return new SystemCalendarInfo(calendarId, name, displayName, accountName, accountType, color);
	}

	/**
	 * CalendarContract exists from API 14. Older releases reach the same provider through the
	 * literal URI and column names.
	 */
	public static Uri getCalendarContractContentUri() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.CONTENT_URI;
		}
		else {
			return Uri.parse("content://com.android.calendar/calendars");
		}
	}
	public static String getCalendarContractCallerIsSyncAdapter() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.CALLER_IS_SYNCADAPTER;
		}
		else {
			return "caller_is_syncadapter";
		}
	}
	public static String getCalendarContractAccountName() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.ACCOUNT_NAME;
		}
		else {
			return "account_name";
		}
	}
	public static String getCalendarContractAccountType() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.ACCOUNT_TYPE;
		}
		else {
			return "account_type";
		}
	}
	private static String getCalendarContractAccountTypeLocal() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.ACCOUNT_TYPE_LOCAL;
		}
		else {
			return "LOCAL";
		}
	}
	private static int getCalendarContractCalAccessOwner() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.CAL_ACCESS_OWNER;
		}
		else {
			return CalendarContract.Calendars.CAL_ACCESS_OWNER;
		}
	}
	public static String getCalendarContractCalendarAccessLevel() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL;
		}
		else {
			return "calendar_access_level";
		}
	}
	public static String getCalendarContractVisible() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.VISIBLE;
		}
		else {
			return "visible";
		}
	}
	public static String getCalendarContractSyncEvents() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.SYNC_EVENTS;
		}
		else {
			return "sync_events";
		}
	}
	public static String getCalendarContractCalendarDisplayName() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.CALENDAR_DISPLAY_NAME;
		}
		else {
			return "calendar_displayName";
		}
	}
	public static String getCalendarContractName() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.NAME;
		}
		else {
			return "name";
		}
	}
	public static String getCalendarContractCalendarColor() {
		if (Build.VERSION.SDK_INT >= 14) {
			return CalendarContract.Calendars.CALENDAR_COLOR;
		}
		else {
			return "calendar_color";
		}
	}

	// Spécific values
	public static final String ACCOUNT_TYPE_LOCAL = getCalendarContractAccountTypeLocal();
	public static final int    CAL_ACCESS_OWNER   = getCalendarContractCalAccessOwner();
}

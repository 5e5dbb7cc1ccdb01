/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which the test host
 * doesn't have. The host registers it as Android would. It keeps calendars and their events in an
 * in-memory SQLite database: calendars/[id] and events/[id], the columns that the app writes; a
 * calendar's events go with it. No instances, reminders, attendees or accounts.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProvider extends ContentProvider {

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE calendars (" + CalendarContract.Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CalendarContract.Calendars.ACCOUNT_NAME + " TEXT, " + CalendarContract.Calendars.ACCOUNT_TYPE + " TEXT, "
				+ CalendarContract.Calendars.NAME + " TEXT, " + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
				+ CalendarContract.Calendars.CALENDAR_COLOR + " INTEGER, " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, "
				+ CalendarContract.Calendars.VISIBLE + " INTEGER, " + CalendarContract.Calendars.SYNC_EVENTS + " INTEGER)");
		database.execSQL("CREATE TABLE events (" + CalendarContract.Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CalendarContract.Events.CALENDAR_ID + " INTEGER, " + CalendarContract.Events.TITLE + " TEXT, "
				+ CalendarContract.Events.DESCRIPTION + " TEXT, " + CalendarContract.Events.EVENT_LOCATION + " TEXT, "
				+ CalendarContract.Events.EVENT_COLOR + " INTEGER, " + CalendarContract.Events.DTSTART + " INTEGER, "
				+ CalendarContract.Events.DTEND + " INTEGER, " + CalendarContract.Events.EVENT_TIMEZONE + " TEXT, "
				+ CalendarContract.Events.ALL_DAY + " INTEGER, " + CalendarContract.Events.RRULE + " TEXT, "
				+ CalendarContract.Events.DURATION + " TEXT, " + CalendarContract.Events.LAST_DATE + " INTEGER, "
				+ CalendarContract.Events.CUSTOM_APP_PACKAGE + " TEXT, " + CalendarContract.Events.CUSTOM_APP_URI + " TEXT)");
		return true;
	}

	/** The table that the URI's first path segment names (calendars or events), or null. */
	private static String table(Uri uri) {
		String first = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		return "calendars".equals(first) || "events".equals(first) ? first : null;
	}

	/** The selection, narrowed to the row whose id the URI ends with, if it does. */
	private static String selection(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2)
			return selection;
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		return table == null ? null : database.query(table, projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table == null)
			return null;
		long id = database.insert(table, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		return table == null ? 0 : database.update(table, values, selection(uri, selection), selectionArgs);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		if (table == null)
			return 0;
		if ("calendars".equals(table))
			database.execSQL("DELETE FROM events WHERE " + CalendarContract.Events.CALENDAR_ID + " IN (SELECT _id FROM calendars WHERE "
					+ (selection(uri, selection) == null ? "1" : selection(uri, selection)) + ")", selectionArgs == null ? new Object[0] : selectionArgs);
		return database.delete(table, selection(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

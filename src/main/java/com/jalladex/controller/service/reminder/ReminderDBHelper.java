package com.jalladex.controller.service.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the reminders that ReminderManager schedules. Table reminder holds one row per
 * reminder of an app user: _id and type identify the reminder, OLLCurrentAppUserId the user, and
 * together they are the primary key, so inserting the same reminder again replaces its row. The
 * name passed is the full path of the DB file.
 */
public class ReminderDBHelper extends SQLiteOpenHelper {
	
	private static final int DB_VERSION = 1;
	
	public ReminderDBHelper(Context context, String dbFilePath) {
		super(context, dbFilePath, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE reminder ("
				+ "_id INTEGER NOT NULL, "
				+ "type INTEGER NOT NULL, "
				+ "OLLCurrentAppUserId INTEGER NOT NULL, "
				+ "recuring INTEGER NOT NULL DEFAULT 0, "
				+ "recuringTimeInfo TEXT, "
				+ "startTime INTEGER, "
				+ "title TEXT, "
				+ "message TEXT, "
				+ "initialAlertTime INTEGER, "
				+ "lastNotifiedTime INTEGER, "
				+ "PRIMARY KEY (_id, type, OLLCurrentAppUserId))");
	}
	
	/**
	 * Only one version exists; a future one drops the table and creates it again, and the
	 * reminders are added back by the schedule.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS reminder");
		onCreate(db);
	}
}

package com.jalladex.controller.service.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite buffer of the analytics events waiting to be posted to the WS. Table app_event holds one
 * row per event: an auto-increment _id (rows are read oldest first by it) and the AppEvent JSON.
 * The name passed is the full path of the DB file.
 */
public class AnalyticsDBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	public AnalyticsDBHelper(Context context, String dbFilePath) {
		super(context, dbFilePath, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE app_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_event_json TEXT NOT NULL)");
	}

	/**
	 * Buffered events are not worth migrating: the table is dropped and created again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS app_event");
		onCreate(db);
	}
}

package com.jalladex.controller.service.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalladex.androidutils.DBCursorIterator;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.queue.RunnableQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Local SQLite store of the current user's schedule: user calendars, user events and school
 * courses, one table each. A row keeps the resource as JSON with its local id, its WS id (0 while
 * the WS does not know it) and its sync status: 0 up to date, 1 changed in the app, 3 removed in
 * the app (the row stays so the WS copy is not stored again), 4 being sent to the WS. Resources
 * that come from the WS use their WS id as local id; the ones created in the app get negative
 * local ids, so both never collide. Methods ending with Run work on the calling thread and are
 * serialized on this object; the schedule managers call them from the database operation queue.
 */
public class ScheduleDatabase {
	
	public static final int RESOURCE_TYPE_USER_CALENDAR = 1;
	public static final int RESOURCE_TYPE_USER_EVENT    = 2;
	public static final int RESOURCE_TYPE_SCHOOL_COURSE = 3;
	
	public static final int SYNC_STATUS_UP_TO_DATE = 0;
	public static final int SYNC_STATUS_MODIFIED   = 1;
	public static final int SYNC_STATUS_DELETED    = 3;
	public static final int SYNC_STATUS_SYNCING    = 4;
	
	/**
	 * How a calendar created in the app is sent to the WS: created (or updated), or merged into a
	 * WS calendar of the same name and type when there is one.
	 */
	public static final int SYNC_PROCEDURE_CREATE_MODIFY = 1;
	public static final int SYNC_PROCEDURE_CREATE_MERGE  = 2;
	
	private static final String DB_FILENAME = "schedule.db";
	private static final int    DB_VERSION  = 1;
	
	private static final String TABLE_USER_CALENDAR = "user_calendar";
	private static final String TABLE_USER_EVENT    = "user_event";
	private static final String TABLE_SCHOOL_COURSE = "school_course";
	private static final String TABLE_SEQUENCE      = "local_id_sequence";
	
	private final ScheduleDBHelper dbHelper;
	private final RunnableQueue databaseOperationQueue = new RunnableQueue("ScheduleDatabase - queue");
	
	public ScheduleDatabase(Context context) {
		String dbFilePath = context.getFilesDir().getAbsolutePath() + File.separator + DB_FILENAME;
		dbHelper = new ScheduleDBHelper(context, dbFilePath);
	}
	
	private static final class ScheduleDBHelper extends SQLiteOpenHelper {
		
		ScheduleDBHelper(Context context, String dbFilePath) {
			super(context, dbFilePath, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_USER_CALENDAR + " ("
					+ "local_id INTEGER PRIMARY KEY, "
					+ "ws_id INTEGER NOT NULL DEFAULT 0, "
					+ "json TEXT NOT NULL, "
					+ "sync_status INTEGER NOT NULL DEFAULT 0, "
					+ "sync_procedure INTEGER NOT NULL DEFAULT " + SYNC_PROCEDURE_CREATE_MODIFY + ", "
					+ "local_color TEXT, "
					+ "subscribed_locally INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_USER_EVENT + " ("
					+ "local_id INTEGER PRIMARY KEY, "
					+ "ws_id INTEGER NOT NULL DEFAULT 0, "
					+ "json TEXT NOT NULL, "
					+ "sync_status INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_SCHOOL_COURSE + " ("
					+ "local_id INTEGER PRIMARY KEY, "
					+ "ws_id INTEGER NOT NULL DEFAULT 0, "
					+ "json TEXT NOT NULL, "
					+ "sync_status INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_SEQUENCE + " (last_id INTEGER NOT NULL)");
			db.execSQL("INSERT INTO " + TABLE_SEQUENCE + " (last_id) VALUES (0)");
		}
		
		/**
		 * Only one version exists; a future one rebuilds the tables, and the next full sync loads
		 * the schedule again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_CALENDAR);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_EVENT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHOOL_COURSE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEQUENCE);
			onCreate(db);
		}
	}
	
	private static String getTableName(int resourceType) {
		switch (resourceType) {
			case RESOURCE_TYPE_USER_CALENDAR: return TABLE_USER_CALENDAR;
			case RESOURCE_TYPE_USER_EVENT:    return TABLE_USER_EVENT;
			case RESOURCE_TYPE_SCHOOL_COURSE: return TABLE_SCHOOL_COURSE;
			default: throw new IllegalArgumentException("Unknown resource type " + resourceType);
		}
	}
	
	private static int getWSId(AbstractResource resource) {
		if (resource instanceof UserCalendar) return ((UserCalendar) resource).id;
		if (resource instanceof UserEvent)    return ((UserEvent) resource).id;
		return ((SchoolCourse) resource).id;
	}
	
	private static void setLocalId(AbstractResource resource, int localId) {
		if (resource instanceof UserCalendar)    ((UserCalendar) resource).local_id = localId;
		else if (resource instanceof UserEvent)  ((UserEvent) resource).local_id = localId;
		else                                     ((SchoolCourse) resource).local_id = localId;
	}
	
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}
	
	//======================================================================
	// Queue
	
	public void runOnDatabaseOperationQueue(Runnable runnable) {
		databaseOperationQueue.postRunnable(runnable);
	}
	
	/**
	 * Blocks until the runnable has run; on the queue thread it runs at once.
	 */
	public void runOnDatabaseOperationQueueAndWait(Runnable runnable) {
		if (databaseOperationQueue.isQueueThread()) {
			runnable.run();
		} else {
			databaseOperationQueue.postRunnableAndWait(runnable);
		}
	}
	
	/**
	 * Ends the queue and closes the database without blocking the caller; operations posted
	 * afterwards are dropped.
	 */
	public void close() {
		new Thread("ScheduleDatabase - close") {
			@Override
			public void run() {
				databaseOperationQueue.kill();
				synchronized (ScheduleDatabase.this) {
					dbHelper.close();
				}
			}
		}.start();
	}
	
	//======================================================================
	// Common to all resources
	
	/**
	 * Returns -1 when there is no such row.
	 */
	public synchronized int getSyncStatusRun(int resourceType, int localResourceId) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT sync_status FROM " + getTableName(resourceType) + " WHERE local_id = ?", args(localResourceId));
		Integer status = new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getFirstResult();
		return status == null ? -1 : status;
	}
	
	public synchronized void setSyncStatusRun(int resourceType, int localResourceId, int syncStatus) {
		ContentValues values = new ContentValues();
		values.put("sync_status", syncStatus);
		dbHelper.getWritableDatabase().update(getTableName(resourceType), values, "local_id = ?", args(localResourceId));
	}
	
	public synchronized List<Integer> getLocalIdsWithSyncStatusRun(int resourceType, int syncStatus) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT local_id FROM " + getTableName(resourceType) + " WHERE sync_status = ?", args(syncStatus));
		return new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getResultsList(new ArrayList<Integer>());
	}
	
	/**
	 * Local id of the first row holding this WS id, whatever its sync status, or null.
	 */
	public synchronized Integer getLocalIdFromWSIdRun(int resourceType, int wsId) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT local_id FROM " + getTableName(resourceType) + " WHERE ws_id = ? ORDER BY local_id", args(wsId));
		return new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getFirstResult();
	}
	
	/**
	 * A new negative local id, never handed out before, for a resource created in the app.
	 */
	public synchronized int createLocalIdRun() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT last_id FROM " + TABLE_SEQUENCE, null);
		Integer lastId = new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getFirstResult();
		
		int newId = (lastId == null ? 0 : lastId) - 1;
		ContentValues values = new ContentValues();
		values.put("last_id", newId);
		db.update(TABLE_SEQUENCE, values, null, null);
		return newId;
	}
	
	public synchronized void deleteRun(int resourceType, int localResourceId) {
		dbHelper.getWritableDatabase().delete(getTableName(resourceType), "local_id = ?", args(localResourceId));
	}
	
	/**
	 * Removes the whole schedule, e.g. when the user logs out. The local id sequence is kept.
	 */
	public synchronized void clearAllRun() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_USER_CALENDAR, null, null);
		db.delete(TABLE_USER_EVENT, null, null);
		db.delete(TABLE_SCHOOL_COURSE, null, null);
	}
	
	private <R extends AbstractResource> R readResourceRun(int resourceType, int localResourceId, final Class<R> resourceClass) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT json FROM " + getTableName(resourceType) + " WHERE local_id = ?", args(localResourceId));
		return new DBCursorIterator<R>(cursor) {
			@Override
			protected R getItem(Cursor cursor) {
				return parseResource(resourceClass, cursor.getString(0));
			}
		}.getFirstResult();
	}
	
	/**
	 * Every row but the removed ones, in local id order. Unreadable rows are skipped.
	 */
	private <R extends AbstractResource> List<R> readAllResourcesRun(int resourceType, final Class<R> resourceClass) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT json FROM " + getTableName(resourceType) + " WHERE sync_status != ? ORDER BY local_id", args(SYNC_STATUS_DELETED));
		List<R> resources = new DBCursorIterator<R>(cursor) {
			@Override
			protected R getItem(Cursor cursor) {
				return parseResource(resourceClass, cursor.getString(0));
			}
		}.getResultsList(new ArrayList<R>());
		
		List<R> result = new ArrayList<R>(resources.size());
		for (R resource : resources) {
			if (resource != null) result.add(resource);
		}
		return result;
	}
	
	private static <R extends AbstractResource> R parseResource(Class<R> resourceClass, String json) {
		try {
			return resourceClass.getConstructor(JSONObject.class).newInstance(new JSONObject(json));
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Writes the resource in the row of its local id, creating the row with the given status when
	 * there is none. An existing row keeps its sync status when syncStatus is null.
	 */
	private void writeResourceRun(int resourceType, int localResourceId, AbstractResource resource, Integer syncStatus) {
		ContentValues values = new ContentValues();
		values.put("ws_id", getWSId(resource));
		values.put("json", resource.toJSONString());
		if (syncStatus != null) values.put("sync_status", syncStatus);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.update(getTableName(resourceType), values, "local_id = ?", args(localResourceId)) == 0) {
			values.put("local_id", localResourceId);
			if (syncStatus == null) values.put("sync_status", SYNC_STATUS_UP_TO_DATE);
			db.insert(getTableName(resourceType), null, values);
		}
	}
	
	/**
	 * Stores the WS copies of one kind of resource. A WS resource replaces the up-to-date rows
	 * holding its WS id, which keep their local id; rows changed, removed or being synced in the
	 * app are left alone. A WS resource with no row is added, with its WS id as local id. When
	 * removeMissing is true, the up-to-date rows of a WS resource that is not in the list are
	 * deleted, except the ones whose WS id is in keptWSIds. Returns the local ids of the rows
	 * added, changed and deleted.
	 */
	public synchronized <R extends AbstractResource> MergeResult mergeWSResourcesRun(int resourceType, List<R> wsResources, Set<Integer> keptWSIds, boolean removeMissing) {
		MergeResult mergeResult = new MergeResult();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = getTableName(resourceType);
		
		Set<Integer> wsIds = new HashSet<Integer>();
		db.beginTransaction();
		try {
			for (R wsResource : wsResources) {
				int wsId = getWSId(wsResource);
				wsIds.add(wsId);
				
				Cursor cursor = db.rawQuery("SELECT local_id, sync_status, json FROM " + tableName + " WHERE ws_id = ?", args(wsId));
				List<Object[]> rows = new DBCursorIterator<Object[]>(cursor) {
					@Override
					protected Object[] getItem(Cursor cursor) {
						return new Object[]{ cursor.getInt(0), cursor.getInt(1), cursor.getString(2) };
					}
				}.getResultsList(new ArrayList<Object[]>());
				
				if (rows.isEmpty()) {
					setLocalId(wsResource, wsId);
					writeResourceRun(resourceType, wsId, wsResource, SYNC_STATUS_UP_TO_DATE);
					mergeResult.addedLocalIds.add(wsId);
					continue;
				}
				
				for (Object[] row : rows) {
					int localId = (Integer) row[0];
					if ((Integer) row[1] != SYNC_STATUS_UP_TO_DATE) continue;
					
					setLocalId(wsResource, localId);
					String json = wsResource.toJSONString();
					if (json.equals(row[2])) continue;
					
					writeResourceRun(resourceType, localId, wsResource, null);
					mergeResult.changedLocalIds.add(localId);
				}
			}
			
			if (removeMissing) {
				Cursor cursor = db.rawQuery("SELECT local_id, ws_id FROM " + tableName + " WHERE ws_id != 0 AND sync_status = ?", args(SYNC_STATUS_UP_TO_DATE));
				List<int[]> rows = new DBCursorIterator<int[]>(cursor) {
					@Override
					protected int[] getItem(Cursor cursor) {
						return new int[]{ cursor.getInt(0), cursor.getInt(1) };
					}
				}.getResultsList(new ArrayList<int[]>());
				
				for (int[] row : rows) {
					if (wsIds.contains(row[1]) || keptWSIds.contains(row[1])) continue;
					
					db.delete(tableName, "local_id = ?", args(row[0]));
					mergeResult.deletedLocalIds.add(row[0]);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return mergeResult;
	}
	
	/**
	 * Local ids touched by mergeWSResourcesRun.
	 */
	public static final class MergeResult {
		public final List<Integer> addedLocalIds   = new ArrayList<Integer>();
		public final List<Integer> changedLocalIds = new ArrayList<Integer>();
		public final List<Integer> deletedLocalIds = new ArrayList<Integer>();
		
		public boolean isEmpty() {
			return addedLocalIds.isEmpty() && changedLocalIds.isEmpty() && deletedLocalIds.isEmpty();
		}
	}
	
	//======================================================================
	// User calendars
	
	/**
	 * The calendar of this local id whatever its sync status, or null. Its color is the one set in
	 * the app, if any.
	 */
	public synchronized UserCalendar getUserCalendarRun(int localCalendarId) {
		UserCalendar calendar = readResourceRun(RESOURCE_TYPE_USER_CALENDAR, localCalendarId, UserCalendar.class);
		if (calendar != null) {
			String localColor = getUserCalendarLocalColorRun(localCalendarId);
			if (localColor != null) calendar.color = localColor;
		}
		return calendar;
	}
	
	/**
	 * Every calendar but the removed ones, with the colors set in the app.
	 */
	public synchronized List<UserCalendar> getAllUserCalendarsRun() {
		List<UserCalendar> calendars = readAllResourcesRun(RESOURCE_TYPE_USER_CALENDAR, UserCalendar.class);
		for (UserCalendar calendar : calendars) {
			String localColor = getUserCalendarLocalColorRun(calendar.local_id);
			if (localColor != null) calendar.color = localColor;
		}
		return calendars;
	}
	
	/**
	 * Writes the calendar in the row of its local_id, or adds it as up to date; the sync status of
	 * an existing row is kept.
	 */
	public synchronized void addOrUpdateUserCalendarRun(UserCalendar calendar) {
		writeResourceRun(RESOURCE_TYPE_USER_CALENDAR, calendar.local_id, calendar, null);
	}
	
	/**
	 * Adds or replaces the row of the calendar's local_id. The color set in the app is dropped.
	 */
	public synchronized void insertUserCalendarRun(UserCalendar calendar, int syncStatus, int syncProcedure, boolean subscribedLocally) {
		ContentValues values = new ContentValues();
		values.put("local_id", calendar.local_id);
		values.put("ws_id", calendar.id);
		values.put("json", calendar.toJSONString());
		values.put("sync_status", syncStatus);
		values.put("sync_procedure", syncProcedure);
		values.putNull("local_color");
		values.put("subscribed_locally", subscribedLocally ? 1 : 0);
		dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_USER_CALENDAR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public synchronized int getUserCalendarSyncProcedureRun(int localCalendarId) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT sync_procedure FROM " + TABLE_USER_CALENDAR + " WHERE local_id = ?", args(localCalendarId));
		Integer syncProcedure = new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getFirstResult();
		return syncProcedure == null ? SYNC_PROCEDURE_CREATE_MODIFY : syncProcedure;
	}
	
	private String getUserCalendarLocalColorRun(int localCalendarId) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT local_color FROM " + TABLE_USER_CALENDAR + " WHERE local_id = ?", args(localCalendarId));
		return new DBCursorIterator<String>(cursor) {
			@Override
			protected String getItem(Cursor cursor) {
				return cursor.isNull(0) ? null : cursor.getString(0);
			}
		}.getFirstResult();
	}
	
	/**
	 * The color shown for this calendar in the app, over the one of the WS.
	 */
	public synchronized void setUserCalendarLocalColorRun(int localCalendarId, String color) {
		ContentValues values = new ContentValues();
		values.put("local_color", color);
		dbHelper.getWritableDatabase().update(TABLE_USER_CALENDAR, values, "local_id = ?", args(localCalendarId));
	}
	
	/**
	 * WS ids of the school calendars the user subscribed to in the app and still has.
	 */
	public synchronized Set<Integer> getLocallySubscribedCalendarWSIdsRun() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT ws_id FROM " + TABLE_USER_CALENDAR + " WHERE subscribed_locally = 1 AND sync_status != ?", args(SYNC_STATUS_DELETED));
		return new HashSet<Integer>(new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getResultsList(new ArrayList<Integer>()));
	}
	
	/**
	 * WS ids of the calendars removed in the app, whose WS content must not be stored again.
	 */
	public synchronized Set<Integer> getDeletedCalendarWSIdsRun() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT ws_id FROM " + TABLE_USER_CALENDAR + " WHERE ws_id != 0 AND sync_status = ?", args(SYNC_STATUS_DELETED));
		return new HashSet<Integer>(new DBCursorIterator<Integer>(cursor) {
			@Override
			protected Integer getItem(Cursor cursor) {
				return cursor.getInt(0);
			}
		}.getResultsList(new ArrayList<Integer>()));
	}
	
	//======================================================================
	// User events
	
	public synchronized UserEvent getUserEventRun(int localEventId) {
		return readResourceRun(RESOURCE_TYPE_USER_EVENT, localEventId, UserEvent.class);
	}
	
	public synchronized List<UserEvent> getAllUserEventsRun() {
		return readAllResourcesRun(RESOURCE_TYPE_USER_EVENT, UserEvent.class);
	}
	
	/**
	 * Writes the event in the row of its local_id with the given sync status.
	 */
	public synchronized void addOrUpdateUserEventRun(UserEvent event, int syncStatus) {
		writeResourceRun(RESOURCE_TYPE_USER_EVENT, event.local_id, event, syncStatus);
	}
	
	//======================================================================
	// School courses
	
	public synchronized SchoolCourse getSchoolCourseRun(int localCourseId) {
		return readResourceRun(RESOURCE_TYPE_SCHOOL_COURSE, localCourseId, SchoolCourse.class);
	}
	
	public synchronized List<SchoolCourse> getAllSchoolCoursesRun() {
		return readAllResourcesRun(RESOURCE_TYPE_SCHOOL_COURSE, SchoolCourse.class);
	}
	
	/**
	 * Writes the course in the row of its local_id with the given sync status.
	 */
	public synchronized void addOrUpdateSchoolCourseRun(SchoolCourse course, int syncStatus) {
		writeResourceRun(RESOURCE_TYPE_SCHOOL_COURSE, course.local_id, course, syncStatus);
	}
}

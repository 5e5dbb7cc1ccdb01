package com.jalladex.controller.service.reminder;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.jalladex.androidutils.DBCursorIterator;
import com.jalladex.controller.receiver.OnAlarmEventReceiver;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.SessionManager;
import com.jalladex.controller.service.SettingsManager;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple4NN;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ReminderManager {

	private static final String DB_FILENAME = "reminders.db";
	private final ReminderDBHelper databaseHelper;
	private final AlarmManager am;
	private Context appContext;

	private static final String
	INTENT_EXTRA_REMINDER_ID_KEY = "id",
	INTENT_EXTRA_REMINDER_TYPE_KEY = "type",
	INTENT_EXTRA_TIME_KEY = "time",
	INTENT_EXTRA_RECURRING_KEY = "recurring",
	INTENT_EXTRA_RECURRING_TIME_INFO = "recurringTimeInfo",
	INTENT_EXTRA_TITLE_KEY = "title";
	
	private int userId;
	
	@SuppressLint("StaticFieldLeak")
	private static ReminderManager currentInstance;
	
	/**
	 * Reads the current user before loading the database, because every query filters on userId.
	 */
	private ReminderManager(Context appContext) {
		this.appContext = appContext;
		this.userId = SessionManager.getUserId(SessionManager.readCurrentUser(appContext));
		String dbFilename = this.appContext.getFilesDir().getAbsolutePath() + File.separator + DB_FILENAME;
		databaseHelper = new ReminderDBHelper(this.appContext, dbFilename);
		am = (AlarmManager) this.appContext.getSystemService(Context.ALARM_SERVICE);
		addAllRemindersFromDB();
	}
	
	private void addAllRemindersFromDB() {
		List<AbstractReminderInfo> reminders = readRemindersFromDBRun();
		for(AbstractReminderInfo reminder : reminders) {
			scheduleReminderInAlarmService(reminder);
		}
	}
	
	private void addRemindersToDB(AbstractReminderInfo reminder) {
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		int id = reminder.reminderId;
		int type = reminder.reminderType;
		String where = "_id = " + id + " and type = " + type + " and OLLCurrentAppUserId = " + userId;
		
		//getting existing reminder, if any, to retrieve last reminded time
		long lastNotifiedTime;
		Cursor cursor = this.databaseHelper.getReadableDatabase()
				.query("reminder", new String[]{"lastNotifiedTime"}, where, null, null, null, null);
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			lastNotifiedTime = cursor.getLong(0);
		} else {
			lastNotifiedTime = System.currentTimeMillis();
		}
		cursor.close();
		
		values.put("_id", id);
		values.put("type", type);
		values.put("OLLCurrentAppUserId", userId);
		values.put("recuring", reminder.isRecurring() ? 1 : 0);
		values.put("recuringTimeInfo", reminder.getRecurringTimeInfoListString());
		values.put("startTime", reminder.getStartTimeMillis());
		values.put("title", reminder.title);
		values.put("message", reminder.message);
		values.put("initialAlertTime", reminder.getInitialAlertTimeMillis());
		values.put("lastNotifiedTime", lastNotifiedTime);
		db.insertWithOnConflict("reminder", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Scans eight days from today, or from the first day of a period that begins later, and returns
	 * the first day that has a still-future reminder time, so that a weekly time already passed
	 * today is found a week later. If several entries match that day, the earliest time of day
	 * wins. Returns -1 when nothing matches. The second and third tuple fields are seconds since
	 * the epoch; the fourth is seconds after midnight.
	 */
	private long computeReminderTimeForRecurringReminder(List<Tuple4NN<Integer, Long, Long, Long>> recurringTimeInformationQuadrupletList) {
		GregorianCalendar now = new GregorianCalendar();
		// A period that has not begun yet is scanned from its first day.
		long firstStartMillis = Long.MAX_VALUE;
		for (Tuple4NN<Integer, Long, Long, Long> t : recurringTimeInformationQuadrupletList)
			if (t.get3().longValue() * 1000 > now.getTimeInMillis())
				firstStartMillis = Math.min(firstStartMillis, t.get2().longValue() * 1000);
		if (firstStartMillis != Long.MAX_VALUE && firstStartMillis > now.getTimeInMillis())
			now.setTimeInMillis(firstStartMillis);
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DATE);
		
		long timeNowMillis = System.currentTimeMillis();
		long remindTimeMillisTod = Long.MAX_VALUE;
		GregorianCalendar dateTomorrow = null;
		
		for(int i=0; i<=7; i++) {
			// GregorianCalendar is lenient, so day + i rolls into the next month or year. At i = 0
			// this is the first day scanned at midnight.
			dateTomorrow = new GregorianCalendar(year, month, day + i);
			long nextDayMillis = new GregorianCalendar(year, month, day + i + 1).getTimeInMillis();
			for (Tuple4NN<Integer, Long, Long, Long> t : recurringTimeInformationQuadrupletList) {
				int dayCode = UserEvent.getGregorianCodeFromDayCode(t.get1());
				long startTimeMillis = t.get2().longValue() * 1000;
				long endTimeMillis = t.get3().longValue() * 1000;
				long remindTime = t.get4().longValue();
				if (dayCode != dateTomorrow.get(Calendar.DAY_OF_WEEK))
					continue;
				// An entry counts from the day of its start on, while its end is still ahead.
				if (startTimeMillis < nextDayMillis && timeNowMillis < endTimeMillis) {
					long todayReminderTimeMillis = dateTomorrow.getTimeInMillis() + remindTime*1000;
					if (timeNowMillis < todayReminderTimeMillis && remindTimeMillisTod > todayReminderTimeMillis - dateTomorrow.getTimeInMillis())
						remindTimeMillisTod = todayReminderTimeMillis - dateTomorrow.getTimeInMillis();
				}
			}
			
			if(remindTimeMillisTod != Long.MAX_VALUE) break;
		}
		
		if (remindTimeMillisTod == Long.MAX_VALUE)
			return -1;
		
		//converting back to hours:minutes format
		int hours = (int)(remindTimeMillisTod/1000/3600);
		int minutes = (int)((remindTimeMillisTod - (hours*3600)*1000)/1000/60);
		dateTomorrow.set(Calendar.HOUR_OF_DAY, hours);
		dateTomorrow.set(Calendar.MINUTE, minutes);
		return dateTomorrow.getTimeInMillis();
	}
	
	private static Intent createAlarmReceiverIntent(Context context) {
		return new Intent(context, OnAlarmEventReceiver.class);
	}
	
	/**
	 * The first caller's context is the one kept; later calls ignore their argument. Building the
	 * instance re-arms every stored reminder of the current user.
	 */
	public static ReminderManager getInstance(Context context) {
		if(currentInstance != null)
			return currentInstance;
		
		synchronized(ReminderManager.class) {
			if(currentInstance != null)
				return currentInstance;
			
			currentInstance = new ReminderManager(context);
		}
		
		return currentInstance;
	}
	
	private long getLastNotifiedTime(AbstractReminderInfo reminder) {
		long lastNotifiedTime;
		String where = "_id = " + reminder.reminderId + " and type = " + reminder.reminderType + " and OLLCurrentAppUserId = "+userId;
		Cursor c = this.databaseHelper.getReadableDatabase()
				.query("reminder", new String[]{"lastNotifiedTime"}, where, null, null, null, null);
		if(c.getCount() > 0) {
			c.moveToFirst();
			lastNotifiedTime = c.getLong(0);
		} else {
			lastNotifiedTime = -1;
		}
		c.close();
		
		return lastNotifiedTime;
	}
	
	private List<AbstractReminderInfo> readRemindersFromDBRun() {
		Cursor cur = this.databaseHelper.getReadableDatabase()
				.rawQuery("select _id,type,recuring,recuringTimeInfo,startTime,title,message,initialAlertTime from reminder where OLLCurrentAppUserId = "+userId, null);
		
		List<AbstractReminderInfo> toRet = new ArrayList<>(); 
		new DBCursorIterator<AbstractReminderInfo>(cur) {
			@Override
			protected AbstractReminderInfo getItem(Cursor cursor) {
				int reminderId = cursor.getInt(0);
				int reminderType = cursor.getInt(1);
				boolean recurring = cursor.getInt(2) == 1 ? true : false;
				String recurringTimeInfo = cursor.getString(3);
				long startTimeMillis = cursor.getLong(4);
				String title = cursor.getString(5);
				String message = cursor.getString(6);
				long initialAlertTimeMillis = cursor.getLong(7);
				// Recurring rows are rebuilt from the stored time-info string; their startTime
				// column is not used.
				if(recurring) {
					List<Tuple4NN<Integer, Long, Long, Long>> recurringTimeInformationQuadrupletList = RecurringReminderInfo.stringToRecurringTimeInformationQuadrupletList(recurringTimeInfo);
					return new RecurringReminderInfo(reminderId, reminderType, title, message, initialAlertTimeMillis, recurringTimeInformationQuadrupletList);
				}
				else {
					return new OneShotReminderInfo(reminderId, reminderType, title, message, startTimeMillis, initialAlertTimeMillis);
				}
			}
		}.getResultsList(toRet);
		return toRet;
	}
	
	private void removeReminderFromDB(int reminderId, int reminderType) {
		String where = "_id = "+reminderId+" and type = "+reminderType+" and OLLCurrentAppUserId = "+userId;
		SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		db.delete("reminder",where,null);		
	}
	
	private void scheduleReminderInAlarmService(AbstractReminderInfo reminder) {
		int uniqueCode = getAlarmRequestCode(reminder.reminderId, reminder.reminderType);
		Intent intent = ReminderManager.createAlarmReceiverIntent(this.appContext);
		intent.putExtra(ReminderManager.INTENT_EXTRA_REMINDER_ID_KEY, reminder.reminderId);
		intent.putExtra(ReminderManager.INTENT_EXTRA_REMINDER_TYPE_KEY, reminder.reminderType);
		intent.putExtra(ReminderManager.INTENT_EXTRA_RECURRING_KEY, reminder.isRecurring());
		intent.putExtra(ReminderManager.INTENT_EXTRA_RECURRING_TIME_INFO, reminder.getRecurringTimeInfoListString());
		intent.putExtra(ReminderManager.INTENT_EXTRA_TITLE_KEY, reminder.title);
		intent.putExtra("oll_intent_message", reminder.message);
		long reminderTimeMillis;
		if(reminder.isRecurring())
			reminderTimeMillis = computeReminderTimeForRecurringReminder(((RecurringReminderInfo)reminder).recurringTimeInformationQuadrupletList);
		else
			reminderTimeMillis = reminder.getStartTimeMillis();
		intent.putExtra(ReminderManager.INTENT_EXTRA_TIME_KEY, reminderTimeMillis);
		// -1 means no occurrence in the eight days scanned, so the reminder is cancelled and deleted
		// rather than scheduled.
		if(reminderTimeMillis == -1) {
			removeReminder(reminder.reminderType, reminder.reminderId);
			return;
		} 

		// Alarms at or before the last notification are not re-armed, so a restart does not fire
		// an already shown reminder again. A missing row gives -1, which always passes.
		if(reminderTimeMillis > getLastNotifiedTime(reminder)) {
			// With the same request code and receiver intent, FLAG_UPDATE_CURRENT reuses the
			// pending intent with new extras, and set() replaces its earlier alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this.appContext, uniqueCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, reminderTimeMillis, pendingIntent);
		}
	}
	
	private void updateReminderLastNotifiedToNow(int reminderId, int reminderType) {
		String where = "_id = "+reminderId+" and type = "+reminderType+" and OLLCurrentAppUserId = "+userId;
		Cursor cursor = this.databaseHelper.getReadableDatabase()
				.query("reminder", new String[]{"lastNotifiedTime"}, where, null, null, null, null);
		if(cursor.getCount() > 0)
			cursor.moveToFirst();
		cursor.close();

		ContentValues values = new ContentValues();
		values.put("_id", reminderId);
		values.put("type", reminderType);
		values.put("OLLCurrentAppUserId", userId);
		values.put("lastNotifiedTime",System.currentTimeMillis());
		this.databaseHelper.getWritableDatabase().update("reminder", values, where, null);
	}
	
	public void addReminder(AbstractReminderInfo reminder) {
		if(reminder == null) return;
		addRemindersToDB(reminder);
		scheduleReminderInAlarmService(reminder);
	}
	
	public void alarmEventReceived(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		
		int reminderId = extras.getInt(INTENT_EXTRA_REMINDER_ID_KEY);
		int reminderType = extras.getInt(INTENT_EXTRA_REMINDER_TYPE_KEY);
		boolean recurring = extras.getBoolean(INTENT_EXTRA_RECURRING_KEY);
		String title = extras.getString(INTENT_EXTRA_TITLE_KEY);
		String message = extras.getString("oll_intent_message");
		
		if (recurring) {
			long time = extras.getLong(ReminderManager.INTENT_EXTRA_TIME_KEY);
			String recurringTimeInfo = extras.getString(ReminderManager.INTENT_EXTRA_RECURRING_TIME_INFO);
			long newTime = computeReminderTimeForRecurringReminder(RecurringReminderInfo.stringToRecurringTimeInformationQuadrupletList(recurringTimeInfo));
			// Reschedules only when the next computed time differs from the one that just fired,
			// which avoids re-arming the same moment.
			if(newTime != -1 && time != newTime) {	//scheduling the next occurrence
				// The request code is the one removeReminder cancels.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						this.appContext, getAlarmRequestCode(reminderId, reminderType), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, newTime, pendingIntent);
			}
		}

		// With userId 0, no notification is shown and lastNotifiedTime is left unchanged.
		if(userId != 0) {
			RENotificationsManager.NotificationsTag tag =
					(reminderType == AbstractReminderInfo.REMINDER_TYPE_USER_TODO) ? RENotificationsManager.NotificationsTag.APP_REMINDER_TODO :
					(reminderType == AbstractReminderInfo.REMINDER_TYPE_EXAM) ? RENotificationsManager.NotificationsTag.APP_REMINDER_EXAM :
					(reminderType == AbstractReminderInfo.REMINDER_TYPE_CAMPUS_EVENT) ? RENotificationsManager.NotificationsTag.APP_REMINDER_CAMPUS_EVENT :
						RENotificationsManager.NotificationsTag.APP_REMINDER_EVENT;
			
			updateReminderLastNotifiedToNow(reminderId, reminderType);
			
			SettingsManager settingsManager = new SettingsManager(appContext);
			RENotificationsManager.showNotification(appContext, settingsManager, tag.name(), reminderId, title, message,null);
		}
	}
	
	public void getReminderValueMillis(final int reminderType, final int reminderId, Callback<Long> callback) {
		String sql = "select initialAlertTime from reminder where type = " + reminderType +
				" and _id = " + reminderId + " and OLLCurrentAppUserId = " + userId;
		Cursor cursor = this.databaseHelper.getReadableDatabase().rawQuery(sql, null);
		Long toRet = new DBCursorIterator<Long>(cursor) {
			@Override
			protected Long getItem(Cursor cursor) {
				return cursor.getLong(0);
			}
		}.getFirstResult();
		// The callback runs synchronously and receives -1 when there is no matching row.
		callback.result(toRet == null ? -1 : toRet);
	}
	
	/**
	 * Works on the rows of the current userId, so it must run before setCurrentUserId switches
	 * users.
	 */
	public void onUserLogout() {
		List<AbstractReminderInfo> reminders = readRemindersFromDBRun();
		for(AbstractReminderInfo reminder : reminders) {
			removeReminder(reminder.reminderType, reminder.reminderId);
		}
	}
	
	/**
	 * The alarm's request code, the same when it is set, set again and cancelled. The type (1 to
	 * 4) is the code's last digit, so reminders of different types never share a code.
	 */
	private static int getAlarmRequestCode(int reminderId, int reminderType) {
		return reminderId * 10 + reminderType;
	}
	
	public void removeReminder(int reminderType, int reminderId) {
		int uniqueCode = getAlarmRequestCode(reminderId, reminderType);
		// Pending intent matching ignores extras, so this bare intent with the same request code
		// matches the one scheduled with extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.appContext, uniqueCode, ReminderManager.createAlarmReceiverIntent(this.appContext), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
		removeReminderFromDB(reminderId, reminderType);
	}
	
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
	
	public void setCurrentUserId(int id){
		userId = id;
	}
	
}

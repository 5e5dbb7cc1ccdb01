package com.jalladex.controller.service;

import android.content.ContentUris;

import com.jalladex.REAndroidUtils;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.systemcalendars.SystemCalendarInfo;
import com.jalladex.androidutils.systemcalendars.SystemEventInfo;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.controller.service.schedule.eventinfo.ScheduledEventInfo;
import com.jalladex.controller.service.schedule.sync.SyncProcedureCalendarCreateMerge;
import com.jalladex.controller.service.schedule.sync.SyncProcedureCalendarCreateModify;
import com.jalladex.controller.service.schedule.sync.SyncProcedureUserEventCreateModify;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.queue.RunnableQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Keeps the schedule database in step with the WS and with the device calendar. A full sync
 * sends the calendars and the user's own events changed in the app (one sync procedure each) and
 * removes on the WS the ones removed in the app, reads the user's calendars,
 * events and courses from the WS, with the school calendars subscribed in the app, into the
 * database, then writes the schedule parts chosen in the settings into the app's own device
 * calendar. A local changes sync only sends the changes and writes the device calendar. Syncs run
 * one at a time on the sync queue; one asked for while another runs is run after it, once.
 * Syncing status: 0 idle, 1 local changes sync, 2 full sync.
 */
public class ScheduleSyncManager extends AbstractREServiceManager {
	
	private static final String SYSTEM_CALENDAR_NAME_SUFFIX = ".schedule";
	
	private final RunnableQueue syncQueue = new RunnableQueue("ScheduleSyncManager - queue");
	
	private final Object pendingSyncMutex = new Object();
	private boolean fullSyncPending          = false;
	private boolean localChangesSyncPending  = false;
	
	private volatile int syncingStatus = 0;
	
	ScheduleSyncManager(REService service) {
		super(service);
	}
	
	@Override
	void onCreate() {
		// The schedule of a user is read as soon as the user is connected.
		service.sessionManager.addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				if (service.sessionManager.getConnectionState() == 2) {
					startFullSync();
				}
			}
		});
	}
	
	/**
	 * A school calendar with a group is in the user's WS schedule while the user is a member, so
	 * joining or leaving a group reads the schedule again.
	 */
	@Override
	void onPostModelCreate() {
		service.model.addREModelListener(new REModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				startFullSync();
			}
		});
	}
	
	/**
	 * The device calendar holding the schedule of the user who left is removed.
	 */
	@Override
	void onUserLogout() {
		synchronized (pendingSyncMutex) {
			fullSyncPending = false;
			localChangesSyncPending = false;
		}
		syncQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					SystemCalendarInfo appSystemCalendar = findAppSystemCalendar();
					if (appSystemCalendar != null) {
						AndroidUtils.deleteSystemCalendar(service, appSystemCalendar.calendarId);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
	
	public int getSyncingStatus() {
		return syncingStatus;
	}
	
	public void startFullSync() {
		requestSync(true);
	}
	
	void startLocalChangesSync() {
		requestSync(false);
	}
	
	private void requestSync(boolean fullSync) {
		synchronized (pendingSyncMutex) {
			if (fullSyncPending) return; // a full sync does it all
			if (!fullSync && localChangesSyncPending) return;
			
			if (fullSync) {
				fullSyncPending = true;
			} else {
				localChangesSyncPending = true;
			}
		}
		syncQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				runPendingSync();
			}
		});
	}
	
	private void setSyncingStatus(int syncingStatus) {
		this.syncingStatus = syncingStatus;
		service.scheduleManager.fireer.syncingStatusChanged();
	}
	
	private void runPendingSync() {
		boolean fullSync;
		synchronized (pendingSyncMutex) {
			if (!fullSyncPending && !localChangesSyncPending) return; // done by an earlier run
			fullSync = fullSyncPending;
			fullSyncPending = false;
			localChangesSyncPending = false;
		}
		
		// nobody is logged in: there is no schedule to sync
		if (service.getCurrentAppUserId() == -1) return;
		
		setSyncingStatus(fullSync ? 2 : 1);
		try {
			sendLocalChangesRun();
			if (fullSync) {
				readWSScheduleRun();
			}
			exportToSystemCalendarRun();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			setSyncingStatus(0);
			// pages waiting for the end of the sync read the schedule again
			service.scheduleManager.invalidateCache();
		}
	}
	
	//======================================================================
	// Local changes to the WS
	
	/**
	 * Sends the calendars and the user's own events changed in the app, then removes on the WS the
	 * user's own calendars and events removed in the app, and drops their rows. The school
	 * calendars left and the events of other users stay as removed rows; school courses stay in
	 * the app.
	 */
	private void sendLocalChangesRun() {
		final ScheduleDatabase database = service.scheduleManager.database;
		SLMAPIBridge wsApiBridge = service.wsAPIBridge;
		
		for (final int localCalendarId : database.getLocalIdsWithSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, ScheduleDatabase.SYNC_STATUS_MODIFIED)) {
			boolean synced;
			if (database.getUserCalendarSyncProcedureRun(localCalendarId) == ScheduleDatabase.SYNC_PROCEDURE_CREATE_MERGE) {
				synced = new SyncProcedureCalendarCreateMerge(wsApiBridge, database, localCalendarId).execAndWait();
			} else {
				synced = new SyncProcedureCalendarCreateModify(wsApiBridge, database, localCalendarId).execAndWait();
			}
			
			if (synced) {
				database.runOnDatabaseOperationQueueAndWait(new Runnable() {
					@Override
					public void run() {
						UserCalendar calendar = database.getUserCalendarRun(localCalendarId);
						service.scheduleManager.cacheInvalidatedRun();
						if (calendar != null) service.scheduleManager.fireer.userCalendarChanged(calendar);
					}
				});
			}
		}
		
		int userId = service.getCurrentAppUserId();
		for (int localEventId : database.getLocalIdsWithSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, ScheduleDatabase.SYNC_STATUS_MODIFIED)) {
			UserEvent event = database.getUserEventRun(localEventId);
			if (event != null && event.user_id == userId) {
				new SyncProcedureUserEventCreateModify(wsApiBridge, database, localEventId).execAndWait();
			}
		}
		
		for (int localEventId : database.getLocalIdsWithSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, ScheduleDatabase.SYNC_STATUS_DELETED)) {
			UserEvent event = database.getUserEventRun(localEventId);
			if (event == null || event.user_id != userId) continue;
			
			DeleteRequestCallBackStore<UserEvent> callback = new DeleteRequestCallBackStore<UserEvent>();
			wsApiBridge.deleteUserEvent(event.id, callback);
			if (callback.waitForDeletion()) database.deleteRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, localEventId);
		}
		
		for (int localCalendarId : database.getLocalIdsWithSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, ScheduleDatabase.SYNC_STATUS_DELETED)) {
			UserCalendar calendar = database.getUserCalendarRun(localCalendarId);
			if (calendar == null) continue;
			if (calendar.creator_id != userId) {
				// a school calendar removed from the schedule: the WS is told that the user no longer subscribes
				final boolean[] unsubscribed = { false };
				PutRequestCallBack<UserCalendar> callback = new PutRequestCallBack<UserCalendar>() {
					@Override
					protected void requestResult(UserCalendar result, int responseCode, String responseMessage) {
						unsubscribed[0] = result != null || responseCode == 404;
					}
				};
				wsApiBridge.putUserCalendarSubscription(calendar.id, false, callback);
				callback.waitForRequestCompletion();
				if (unsubscribed[0]) database.deleteRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, localCalendarId);
				continue;
			}
			
			DeleteRequestCallBackStore<UserCalendar> callback = new DeleteRequestCallBackStore<UserCalendar>();
			wsApiBridge.deleteUserCalendar(calendar.id, callback);
			if (callback.waitForDeletion()) database.deleteRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, localCalendarId);
		}
	}
	
	/**
	 * A removal is done when the WS answers 204, or 404 when it no longer has the resource.
	 */
	private static final class DeleteRequestCallBackStore<R extends com.jalladex.studentlifemobileapi.resource.AbstractResource> extends DeleteRequestCallBack<R> {
		private boolean deleted = false;
		
		@Override
		public void requestResult(R resource, int responseCode, String responseMessage) {
			deleted = responseCode == 204 || responseCode == 404;
		}
		
		/**
		 * Blocks until the request ends.
		 */
		boolean waitForDeletion() {
			waitForRequestCompletion();
			return deleted;
		}
	}
	
	//======================================================================
	// WS to the database
	
	/**
	 * Blocks until the request ends; null when it failed.
	 */
	private static <R extends com.jalladex.studentlifemobileapi.resource.AbstractResource> R waitForResult(GetRequestCallBackStore<R> callback) {
		callback.waitForRequestCompletion();
		return callback.result;
	}
	
	private static final class GetRequestCallBackStore<R extends com.jalladex.studentlifemobileapi.resource.AbstractResource> extends GetRequestCallBack<R> {
		private R result = null;
		
		@Override
		protected void requestResult(R result) {
			this.result = result;
		}
	}
	
	private void readWSScheduleRun() throws Exception {
		final ScheduleDatabase database = service.scheduleManager.database;
		SLMAPIBridge wsApiBridge = service.wsAPIBridge;
		Integer nsSchoolId = service.sessionManager.getSchoolIdToUseForNSRequest();
		
		GetRequestCallBackStore<ResourcesListResource<UserCalendar>> calendarsCallback = new GetRequestCallBackStore<ResourcesListResource<UserCalendar>>();
		wsApiBridge.getAllUserCalendars(calendarsCallback);
		ResourcesListResource<UserCalendar> wsCalendarsResource = waitForResult(calendarsCallback);
		
		GetRequestCallBackStore<ResourcesListResource<UserEvent>> eventsCallback = new GetRequestCallBackStore<ResourcesListResource<UserEvent>>();
		wsApiBridge.getAllUserEvents(eventsCallback);
		ResourcesListResource<UserEvent> wsEventsResource = waitForResult(eventsCallback);
		
		GetRequestCallBackStore<ResourcesListResource<SchoolCourse>> coursesCallback = new GetRequestCallBackStore<ResourcesListResource<SchoolCourse>>();
		wsApiBridge.getCurrentUserSchoolCourses(coursesCallback);
		ResourcesListResource<SchoolCourse> wsCoursesResource = waitForResult(coursesCallback);
		
		final List<UserCalendar> wsCalendars = wsCalendarsResource == null ? null : new ArrayList<UserCalendar>(wsCalendarsResource.resourcesList);
		final List<UserEvent> wsEvents = wsEventsResource == null ? null : new ArrayList<UserEvent>(wsEventsResource.resourcesList);
		final List<SchoolCourse> wsCourses = wsCoursesResource == null ? null : wsCoursesResource.resourcesList;
		
		// The school calendars subscribed in the app are read one by one, with their events.
		final Set<Integer> subscribedCalendarWSIds = database.getLocallySubscribedCalendarWSIdsRun();
		Set<Integer> listedCalendarWSIds = new HashSet<Integer>();
		if (wsCalendars != null) {
			for (UserCalendar calendar : wsCalendars) listedCalendarWSIds.add(calendar.id);
		}
		boolean allEventsRead = wsEvents != null;
		for (int calendarWSId : subscribedCalendarWSIds) {
			if (wsCalendars != null && !listedCalendarWSIds.contains(calendarWSId)) {
				GetRequestCallBackStore<UserCalendar> calendarCallback = new GetRequestCallBackStore<UserCalendar>();
				wsApiBridge.getUserCalendar(nsSchoolId, calendarWSId, calendarCallback);
				UserCalendar calendar = waitForResult(calendarCallback);
				if (calendar != null) {
					JSONObject json = calendar.toJSONObject();
					json.put("is_subscribed", true);
					wsCalendars.add(new UserCalendar(json));
				}
			}
			if (wsEvents != null && !listedCalendarWSIds.contains(calendarWSId)) {
				GetRequestCallBackStore<ResourcesListResource<UserEvent>> calendarEventsCallback = new GetRequestCallBackStore<ResourcesListResource<UserEvent>>();
				wsApiBridge.getAllUserEventsForCalendarId(nsSchoolId, calendarWSId, calendarEventsCallback);
				ResourcesListResource<UserEvent> calendarEvents = waitForResult(calendarEventsCallback);
				if (calendarEvents == null) {
					allEventsRead = false;
				} else {
					wsEvents.addAll(calendarEvents.resourcesList);
				}
			}
		}
		
		final boolean removeMissingEvents = allEventsRead;
		database.runOnDatabaseOperationQueueAndWait(new Runnable() {
			@Override
			public void run() {
				ScheduleDatabase.MergeResult calendarsResult = null;
				boolean eventsChanged = false;
				boolean coursesChanged = false;
				
				if (wsCalendars != null) {
					calendarsResult = database.mergeWSResourcesRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, wsCalendars, subscribedCalendarWSIds, true);
				}
				if (wsEvents != null) {
					// the events of the calendars removed in the app stay out
					Set<Integer> deletedCalendarWSIds = database.getDeletedCalendarWSIdsRun();
					List<UserEvent> keptEvents = new ArrayList<UserEvent>();
					for (UserEvent event : wsEvents) {
						if (!deletedCalendarWSIds.contains(event.calendar_id)) keptEvents.add(event);
					}
					eventsChanged = !database.mergeWSResourcesRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, keptEvents, new HashSet<Integer>(), removeMissingEvents).isEmpty();
				}
				if (wsCourses != null) {
					coursesChanged = !database.mergeWSResourcesRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, wsCourses, new HashSet<Integer>(), true).isEmpty();
				}
				
				boolean calendarsChanged = calendarsResult != null && !calendarsResult.isEmpty();
				if (!calendarsChanged && !eventsChanged && !coursesChanged) return;
				
				service.scheduleManager.cacheInvalidatedRun();
				if (calendarsChanged) {
					for (int localId : calendarsResult.addedLocalIds) {
						UserCalendar calendar = database.getUserCalendarRun(localId);
						if (calendar != null) service.scheduleManager.fireer.userCalendarAdded(calendar);
					}
					for (int localId : calendarsResult.changedLocalIds) {
						UserCalendar calendar = database.getUserCalendarRun(localId);
						if (calendar != null) service.scheduleManager.fireer.userCalendarChanged(calendar);
					}
					for (int localId : calendarsResult.deletedLocalIds) {
						service.scheduleManager.fireer.userCalendarRemoved(localId);
					}
				}
				if (coursesChanged) {
					service.scheduleManager.fireer.schoolCoursesChanged();
				}
			}
		});
	}
	
	//======================================================================
	// Database to the device calendar
	
	private String getAppSystemCalendarName() {
		return service.getPackageName() + SYSTEM_CALENDAR_NAME_SUFFIX;
	}
	
	/**
	 * The app's device calendar, or null when it does not exist.
	 */
	private SystemCalendarInfo findAppSystemCalendar() {
		String accountName = REAppConstants.getAppName(service);
		String calendarName = getAppSystemCalendarName();
		for (SystemCalendarInfo systemCalendar : AndroidUtils.getSystemCalendarsList(service, true)) {
			if (accountName.equals(systemCalendar.accountName) && calendarName.equals(systemCalendar.name)) {
				return systemCalendar;
			}
		}
		return null;
	}
	
	/**
	 * Writes into the app's device calendar the events of the parts of the schedule chosen in the
	 * settings (calendars by local id, my events, my to-dos, my exams), and removes the app's
	 * device calendar when none is chosen. Nothing happens without the calendar permission.
	 */
	private void exportToSystemCalendarRun() {
		try {
			Set<String> destinationIds = service.settingsManager.getDestinationSystemCalendarIds();
			SystemCalendarInfo appSystemCalendar = findAppSystemCalendar();
			
			if (destinationIds.isEmpty()) {
				if (appSystemCalendar != null) AndroidUtils.deleteSystemCalendar(service, appSystemCalendar.calendarId);
				return;
			}
			
			if (appSystemCalendar == null) {
				String appName = REAppConstants.getAppName(service);
				appSystemCalendar = AndroidUtils.getOrCreateSystemLocalCalendar(service, appName, getAppSystemCalendarName(), appName,
						AppBranding.getBrandingColorForUIControl(service));
			}
			long systemCalendarId = appSystemCalendar.calendarId;
			String packageName = service.getPackageName();
			
			ScheduleDatabase database = service.scheduleManager.database;
			Map<String, SystemEventInfo> wantedEvents = createSystemEvents(destinationIds, systemCalendarId, packageName,
					database.getAllUserCalendarsRun(), database.getAllUserEventsRun(), database.getAllSchoolCoursesRun());
			
			Set<String> writtenUris = new HashSet<String>();
			for (SystemEventInfo existingEvent : AndroidUtils.getAllSystemCalendarEventsWithAppPackageName(service, packageName, systemCalendarId)) {
				SystemEventInfo wantedEvent = wantedEvents.get(existingEvent.customAppUri);
				if (wantedEvent == null || writtenUris.contains(existingEvent.customAppUri)) {
					service.getContentResolver().delete(ContentUris.withAppendedId(SystemEventInfo.getCalendarEventsContentUri(), existingEvent.id), null, null);
					continue;
				}
				
				writtenUris.add(existingEvent.customAppUri);
				if (!isSameSystemEvent(existingEvent, wantedEvent)) {
					SystemEventInfo.updateSystemEventInfo(service, systemCalendarId, existingEvent.id, wantedEvent);
				}
			}
			
			for (Map.Entry<String, SystemEventInfo> wantedEvent : wantedEvents.entrySet()) {
				if (!writtenUris.contains(wantedEvent.getKey())) {
					SystemEventInfo.insertSystemEventInfo(service, systemCalendarId, wantedEvent.getValue());
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	private static boolean isSameSystemEvent(SystemEventInfo e1, SystemEventInfo e2) {
		return e1.dtstart == e2.dtstart && e1.dtend == e2.dtend && e1.allDay == e2.allDay
				&& String.valueOf(e1.title).equals(String.valueOf(e2.title))
				&& String.valueOf(e1.description).equals(String.valueOf(e2.description))
				&& String.valueOf(e1.rrule).equals(String.valueOf(e2.rrule));
	}
	
	private static boolean isSelectableCalendar(UserCalendar calendar) {
		return calendar.type == UserCalendar.CALENDAR_TYPE_SCHOOL_COURSES || calendar.type == UserCalendar.CALENDAR_TYPE_INTEGRATION_COURSES
				|| calendar.type == UserCalendar.CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR || calendar.type == UserCalendar.CALENDAR_TYPE_ORIENTATION_TRACK
				|| UserCalendar.isIntegrationCalendar(calendar.type);
	}
	
	/**
	 * The device events to write, by their custom app URI.
	 */
	private Map<String, SystemEventInfo> createSystemEvents(Set<String> destinationIds, long systemCalendarId, String packageName,
			List<UserCalendar> calendars, List<UserEvent> events, List<SchoolCourse> courses) {
		Map<Integer, UserCalendar> calendarsByLocalId = new HashMap<Integer, UserCalendar>();
		Map<Integer, UserCalendar> calendarsByWSId = new HashMap<Integer, UserCalendar>();
		for (UserCalendar calendar : calendars) {
			calendarsByLocalId.put(calendar.local_id, calendar);
			if (calendar.id != 0) calendarsByWSId.put(calendar.id, calendar);
		}
		
		Map<String, SystemEventInfo> systemEvents = new LinkedHashMap<String, SystemEventInfo>();
		String timeZoneId = TimeZone.getDefault().getID();
		
		for (UserEvent event : events) {
			UserCalendar calendar = calendarsByLocalId.get(event.calendar_id);
			if (calendar == null) calendar = calendarsByWSId.get(event.calendar_id);
			
			String destinationId;
			if (UserEvent.UserEventType.isTodo(event.type) || (calendar != null && calendar.type == UserCalendar.CALENDAR_TYPE_USER_TODO)) {
				destinationId = SettingsManager.MY_TODOS_DEST_CALENDAR_ID;
			} else if (event.type == UserEvent.UserEventType.SCHOOL_EXAM || event.type == UserEvent.UserEventType.SCHOOL_COURSE_EXAM) {
				destinationId = SettingsManager.MY_EXAMS_DEST_CALENDAR_ID;
			} else if (calendar != null && isSelectableCalendar(calendar)) {
				destinationId = Integer.toString(calendar.local_id);
			} else {
				destinationId = SettingsManager.MY_EVENTS_DEST_CALENDAR_ID;
			}
			if (!destinationIds.contains(destinationId)) continue;
			
			long color = calendar == null ? ScheduledEventInfo.USER_EVENT_COLOR : REAndroidUtils.getUserCalendarColor(service, calendar);
			String uri = "user_event/" + event.local_id;
			long startMillis = 1000L * event.start;
			long endMillis = Math.max(1000L * event.end, startMillis);
			
			if (event.is_recurring && !event.recurring_time_info.isEmpty()) {
				// one device event per time of day, repeated on its days of the week
				Map<String, List<RecurringTimeInformation>> rtiByTimes = new LinkedHashMap<String, List<RecurringTimeInformation>>();
				for (RecurringTimeInformation rti : event.recurring_time_info) {
					String key = rti.recurring_start_time + "-" + rti.recurring_end_time;
					if (!rtiByTimes.containsKey(key)) rtiByTimes.put(key, new ArrayList<RecurringTimeInformation>());
					rtiByTimes.get(key).add(rti);
				}
				
				for (Map.Entry<String, List<RecurringTimeInformation>> entry : rtiByTimes.entrySet()) {
					List<Integer> dayCodes = new ArrayList<Integer>();
					for (RecurringTimeInformation rti : entry.getValue()) dayCodes.add(rti.recurring_day_of_week);
					RecurringTimeInformation rti = entry.getValue().get(0);
					
					SystemEventInfo systemEvent = createWeeklySystemEvent(systemCalendarId, event.title, event.description, event.location, color,
							dayCodes, false, startMillis, endMillis, rti.recurring_start_time, rti.recurring_end_time, timeZoneId, packageName, uri + "/" + entry.getKey());
					if (systemEvent != null) systemEvents.put(systemEvent.customAppUri, systemEvent);
				}
			} else if (event.is_all_day) {
				long utcStartMillis = getUTCDayStartMillis(startMillis);
				long utcEndMillis = Math.max(getUTCDayStartMillis(endMillis), utcStartMillis) + 24 * 3600 * 1000L;
				systemEvents.put(uri, new SystemEventInfo(0, systemCalendarId, event.title, event.description, event.location, color,
						utcStartMillis, utcEndMillis, "UTC", 1, null, null, null, packageName, uri));
			} else {
				systemEvents.put(uri, new SystemEventInfo(0, systemCalendarId, event.title, event.description, event.location, color,
						startMillis, endMillis, timeZoneId, 0, null, null, null, packageName, uri));
			}
		}
		
		for (SchoolCourse course : courses) {
			for (SchoolCourseTime sct : course.time_info) {
				UserCalendar calendar = sct.calendar_id == null ? null : calendarsByLocalId.get(sct.calendar_id);
				if (calendar == null && sct.calendar_id != null) calendar = calendarsByWSId.get(sct.calendar_id);
				if (calendar == null || !destinationIds.contains(Integer.toString(calendar.local_id))) continue;
				
				long rangeStartMillis = sct.isOnGoing() ? calendar.getActiveFromValueMillis() : sct.getActiveFromEpochTimeMillis(0);
				long rangeEndMillis = sct.isOnGoing() ? calendar.getActiveUntilValueMillis() : sct.getActiveUntilEpochTimeMillis(0);
				if (rangeStartMillis == Long.MIN_VALUE) rangeStartMillis = System.currentTimeMillis();
				
				String name = course.course_name == null || course.course_name.isEmpty() ? course.course_code : course.course_name;
				List<Integer> dayCodes = new ArrayList<Integer>();
				dayCodes.add(sct.day_of_week);
				
				SystemEventInfo systemEvent = createWeeklySystemEvent(systemCalendarId, name, course.course_code, sct.location, REAndroidUtils.getUserCalendarColor(service, calendar),
						dayCodes, sct.is_biweekly, rangeStartMillis, rangeEndMillis, sct.start_time, sct.end_time, timeZoneId, packageName,
						"school_course_time/" + course.local_id + "/" + sct.local_id);
				if (systemEvent != null) systemEvents.put(systemEvent.customAppUri, systemEvent);
			}
		}
		return systemEvents;
	}
	
	/**
	 * A device event repeated every week (every other week when biweekly) on the given days (1 =
	 * Monday to 7 = Sunday), from the first of those days on or after rangeStartMillis to the day
	 * of rangeEndMillis (Long.MAX_VALUE for no end), between the given times of day (seconds after
	 * midnight). Null when no such day falls in the range.
	 */
	private static SystemEventInfo createWeeklySystemEvent(long systemCalendarId, String title, String description, String location, long color,
			List<Integer> dayCodes, boolean biweekly, long rangeStartMillis, long rangeEndMillis, long startSeconds, long endSeconds,
			String timeZoneId, String packageName, String uri) {
		GregorianCalendar firstDay = new Day(rangeStartMillis).getGregorianCalendar();
		for (int i = 0; i < 7 && !dayCodes.contains(UserEvent.getDayCodeFromGregorianCode(firstDay.get(Calendar.DAY_OF_WEEK))); i++) {
			firstDay.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (!dayCodes.contains(UserEvent.getDayCodeFromGregorianCode(firstDay.get(Calendar.DAY_OF_WEEK)))) return null;
		
		GregorianCalendar firstStart = (GregorianCalendar) firstDay.clone();
		firstStart.add(Calendar.SECOND, (int) startSeconds);
		if (rangeEndMillis != Long.MAX_VALUE && firstStart.getTimeInMillis() > rangeEndMillis) return null;
		
		StringBuilder rrule = new StringBuilder("FREQ=WEEKLY");
		if (biweekly) rrule.append(";INTERVAL=2");
		rrule.append(";BYDAY=");
		for (int i = 0; i < dayCodes.size(); i++) {
			if (i > 0) rrule.append(',');
			rrule.append(UserEvent.get2LettersDayCodeFromDayCode(dayCodes.get(i)));
		}
		if (rangeEndMillis != Long.MAX_VALUE) {
			GregorianCalendar lastDay = new Day(rangeEndMillis).getGregorianCalendar();
			lastDay.add(Calendar.DAY_OF_MONTH, 1);
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			rrule.append(";UNTIL=").append(utcFormat.format(new Date(lastDay.getTimeInMillis() - 1000)));
		}
		
		String duration = "PT" + Math.max(endSeconds - startSeconds, 0) + "S";
		return new SystemEventInfo(0, systemCalendarId, title, description, location, color,
				firstStart.getTimeInMillis(), 0, timeZoneId, 0, rrule.toString(), duration, null, packageName, uri);
	}
	
	/**
	 * Midnight UTC of the local day of the given time, as device all-day events want it.
	 */
	private static long getUTCDayStartMillis(long timeMillis) {
		Day day = new Day(timeMillis);
		GregorianCalendar utcDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utcDay.clear();
		utcDay.set(day.year, day.month, day.dayOfMonth);
		return utcDay.getTimeInMillis();
	}
}

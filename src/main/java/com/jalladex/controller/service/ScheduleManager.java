package com.jalladex.controller.service;

import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;

import com.jalladex.REAndroidUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.reminder.AbstractReminderInfo;
import com.jalladex.controller.service.reminder.OneShotReminderInfo;
import com.jalladex.controller.service.reminder.RecurringReminderInfo;
import com.jalladex.controller.service.reminder.ReminderManager;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.controller.service.schedule.eventinfo.ScheduledEventInfo;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleFireer;
import com.jalladex.controller.service.schedule.listener.REScheduleListener;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.queue.RunnableQueue;
import com.jalladex.utils.tuple.Tuple4NN;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * The user's schedule as the app shows it: calendars, user events (own events, to-dos, exams,
 * campus events added to the schedule) and school courses, kept in the ScheduleDatabase, plus the
 * events of the device calendars the user linked. Reads are answered from a cache of the
 * database on the database operation queue, and every callback runs on that queue's thread.
 * Changes are written there too, then announced to the REScheduleListeners, and the
 * ScheduleSyncManager sends them on. Calendars and school courses are looked up by local id
 * first, then by WS id.
 */
public class ScheduleManager extends AbstractREServiceManager {
	
	private static final Comparator<ScheduledEventInfo> SEI_START_COMPARATOR = new Comparator<ScheduledEventInfo>() {
		@Override
		public int compare(ScheduledEventInfo sei1, ScheduledEventInfo sei2) {
			int result = Long.valueOf(sei1.eventStartTimeMillis).compareTo(sei2.eventStartTimeMillis);
			if (result == 0) result = Long.valueOf(sei1.eventEndTimeMillis).compareTo(sei2.eventEndTimeMillis);
			if (result == 0) result = String.valueOf(sei1.eventName).compareTo(String.valueOf(sei2.eventName));
			return result;
		}
	};
	
	final REScheduleFireer fireer = new REScheduleFireer();
	final ScheduleDatabase database;
	
	/**
	 * Runs the changes that first need the WS (subscribing to a calendar, adding a course that is
	 * not stored yet), so they never hold the database operation queue.
	 */
	private final RunnableQueue actionsQueue = new RunnableQueue("ScheduleManager - actions queue");
	
	/** Only used on the database operation queue; null until read again from the database. */
	private ScheduleCache cache = null;
	
	/** WS ids of the calendars being subscribed, unsubscribed or removed. */
	private final Set<Integer> calendarsModificationOnGoing = Collections.synchronizedSet(new HashSet<Integer>());
	
	/** For each view asking for events, its latest request; older requests are not answered. */
	private final Map<View, Object> latestViewRequests = new WeakHashMap<View, Object>();
	
	ScheduleManager(REService service) {
		super(service);
		database = new ScheduleDatabase(service);
	}
	
	@Override
	void onCreate() {
		// The linked device calendars are part of the cached schedule.
		service.settingsManager.addRESettingsListener(new RESettingsAdapter() {
			@Override
			public void systemCalendarsSyncSettingsChanged() {
				invalidateCache();
			}
		});
	}
	
	@Override
	void onUserLogout() {
		calendarsModificationOnGoing.clear();
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				database.clearAllRun();
				cacheInvalidatedRun();
			}
		});
	}
	
	@Override
	void onDestroy() {
		database.close();
		new Thread("ScheduleManager - close") {
			@Override
			public void run() {
				actionsQueue.kill();
			}
		}.start();
	}
	
	//======================================================================
	// Listeners, state
	
	public void addScheduleListener(REScheduleListener listener) {
		fireer.addListener(listener);
	}
	
	public void removeScheduleListener(REScheduleListener listener) {
		fireer.removeListener(listener);
	}
	
	/**
	 * 0 when no sync runs, 1 while the local changes are sent to the WS, 2 during a full sync.
	 */
	public int getSyncingStatus() {
		return service.scheduleSyncManager.getSyncingStatus();
	}
	
	public void startFullSync() {
		service.scheduleSyncManager.startFullSync();
	}
	
	/**
	 * The cache is dropped on the database operation queue, after the reads already asked for;
	 * scheduleDBCacheInvalidated follows.
	 */
	public void invalidateCache() {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				cacheInvalidatedRun();
			}
		});
	}
	
	public void invalidateCacheAndStartSync() {
		invalidateCache();
		startFullSync();
	}
	
	/**
	 * Class times can be edited in the app only when no connected academic account supplies the
	 * courses: an integration with course data that the user has not connected supplies none.
	 */
	public boolean isCustomCourseTimesEnabled() {
		AcademicAccountInfo coursesAccountInfo = service.getAcademicAccountManager().getCoursesAcademicAccountInfo();
		return coursesAccountInfo == null || coursesAccountInfo.getAcademicAccount() == null;
	}
	
	public boolean isCalendarModificationOnGoing(int calendarWSId) {
		return calendarsModificationOnGoing.contains(calendarWSId);
	}
	
	/**
	 * Listeners are told only when the state changes.
	 */
	private void setCalendarModificationOnGoing(int calendarWSId, boolean onGoing) {
		boolean changed = onGoing ? calendarsModificationOnGoing.add(calendarWSId) : calendarsModificationOnGoing.remove(calendarWSId);
		if (changed) {
			fireer.calendarModificationOnGoing(calendarWSId, onGoing);
		}
	}
	
	public Day getTodaysDay() {
		return new Day(System.currentTimeMillis());
	}
	
	public boolean isToday(GregorianCalendar dayCal) {
		return getTodaysDay().equals(new Day(dayCal));
	}
	
	//======================================================================
	// Cache
	
	/**
	 * The database content as the reads need it, with the settings it was filtered with.
	 */
	private static final class ScheduleCache {
		final List<UserCalendar> calendars;
		final List<UserEvent> events;
		final List<SchoolCourse> courses;
		final Map<Integer, UserCalendar> calendarsByLocalId = new HashMap<Integer, UserCalendar>();
		final Map<Integer, UserCalendar> calendarsByWSId    = new HashMap<Integer, UserCalendar>();
		final Map<Integer, SchoolCourse> coursesByLocalId   = new HashMap<Integer, SchoolCourse>();
		final Map<Integer, SchoolCourse> coursesByWSId      = new HashMap<Integer, SchoolCourse>();
		final Set<String> uncheckedCalendarIds;
		final Set<Long> sourceSystemCalendarIds;
		final Map<String, List<ScheduledEventInfo>> dayEvents = new HashMap<String, List<ScheduledEventInfo>>();
		
		ScheduleCache(List<UserCalendar> calendars, List<UserEvent> events, List<SchoolCourse> courses, Set<String> uncheckedCalendarIds, Set<Long> sourceSystemCalendarIds) {
			this.calendars = calendars;
			this.events = events;
			this.courses = courses;
			this.uncheckedCalendarIds = uncheckedCalendarIds;
			this.sourceSystemCalendarIds = sourceSystemCalendarIds;
			
			for (UserCalendar calendar : calendars) {
				calendarsByLocalId.put(calendar.local_id, calendar);
				if (calendar.id != 0) calendarsByWSId.put(calendar.id, calendar);
			}
			for (SchoolCourse course : courses) {
				coursesByLocalId.put(course.local_id, course);
				if (course.id != 0) coursesByWSId.put(course.id, course);
			}
		}
		
		UserCalendar getCalendar(Integer calendarId) {
			if (calendarId == null) return null;
			UserCalendar calendar = calendarsByLocalId.get(calendarId);
			return calendar != null ? calendar : calendarsByWSId.get(calendarId);
		}
		
		SchoolCourse getCourse(int courseId) {
			SchoolCourse course = coursesByLocalId.get(courseId);
			return course != null ? course : coursesByWSId.get(courseId);
		}
		
		boolean isCalendarUnchecked(UserCalendar calendar) {
			return calendar != null && uncheckedCalendarIds.contains(Integer.toString(calendar.id));
		}
	}
	
	private ScheduleCache getCacheRun() {
		if (cache == null) {
			cache = new ScheduleCache(database.getAllUserCalendarsRun(), database.getAllUserEventsRun(), database.getAllSchoolCoursesRun(),
					service.settingsManager.getUncheckedCalendarIds(), service.settingsManager.getSourceSystemCalendarIds());
		}
		return cache;
	}
	
	/**
	 * Must run on the database operation queue.
	 */
	void cacheInvalidatedRun() {
		cache = null;
		fireer.scheduleDBCacheInvalidated();
	}
	
	//======================================================================
	// Reads
	
	private Object registerViewRequest(View view) {
		Object requestToken = new Object();
		if (view != null) {
			synchronized (latestViewRequests) {
				latestViewRequests.put(view, requestToken);
			}
		}
		return requestToken;
	}
	
	private boolean isLatestViewRequest(View view, Object requestToken) {
		if (view == null) return true;
		synchronized (latestViewRequests) {
			return latestViewRequests.get(view) == requestToken;
		}
	}
	
	/**
	 * The day's course times, user events (to-dos included) and linked device calendar events,
	 * sorted by start time. The view stands for the requester: when it asks again before an answer
	 * is ready, only its latest request is answered.
	 */
	public void getUserEvents(final Day day, final View requestingView, final CallbackNN<List<ScheduledEventInfo>> callback) {
		final Object requestToken = registerViewRequest(requestingView);
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				if (!isLatestViewRequest(requestingView, requestToken)) return;
				callback.result(new ArrayList<ScheduledEventInfo>(getDayEventsRun(day)));
			}
		});
	}
	
	public void getUserEventsCount(final GregorianCalendar dayCal, final View requestingView, final CallbackNN<Integer> callback) {
		final Object requestToken = registerViewRequest(requestingView);
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				if (!isLatestViewRequest(requestingView, requestToken)) return;
				callback.result(getDayEventsRun(new Day(dayCal)).size());
			}
		});
	}
	
	public void getTodosList(final CallbackNN<List<TodoEventInfo>> callback) {
		getTodosListByCalendarId(null, callback);
	}
	
	public void getTodosListByCalendarId(final Integer calendarId, final CallbackNN<List<TodoEventInfo>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				ScheduleCache cache = getCacheRun();
				UserCalendar wantedCalendar = calendarId == null ? null : cache.getCalendar(calendarId);
				
				List<TodoEventInfo> todos = new ArrayList<TodoEventInfo>();
				for (UserEvent event : cache.events) {
					UserCalendar calendar = cache.getCalendar(event.calendar_id);
					if (!isTodo(event, calendar)) continue;
					if (calendarId != null && (calendar == null || calendar != wantedCalendar)) continue;
					
					todos.add(new TodoEventInfo(event, getEventSchoolCourseInfo(cache, event), calendar));
				}
				Collections.sort(todos, TodoEventInfo.DEFAULT_COMPARATOR);
				callback.result(todos);
			}
		});
	}
	
	/**
	 * The user's exams, the ones added from the course exam times included, by start time.
	 */
	public void getAllExamTimes(final CallbackNN<List<UserEvent>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				List<UserEvent> exams = new ArrayList<UserEvent>();
				for (UserEvent event : getCacheRun().events) {
					if (event.type == UserEvent.UserEventType.SCHOOL_EXAM || event.type == UserEvent.UserEventType.SCHOOL_COURSE_EXAM) {
						exams.add(event);
					}
				}
				Collections.sort(exams, UserEvent.DEFAULT_COMPARATOR);
				callback.result(exams);
			}
		});
	}
	
	/**
	 * The campus events added to the schedule that have not ended yet.
	 */
	public void getUpcomingCampusEvents(final Callback<List<UserEvent>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				long nowSeconds = System.currentTimeMillis() / 1000;
				List<UserEvent> campusEvents = new ArrayList<UserEvent>();
				for (UserEvent event : getCacheRun().events) {
					if (event.type == UserEvent.UserEventType.CAMPUS_EVENT && Math.max(event.start, event.end) >= nowSeconds) {
						campusEvents.add(event);
					}
				}
				Collections.sort(campusEvents, UserEvent.DEFAULT_COMPARATOR);
				callback.result(campusEvents);
			}
		});
	}
	
	/**
	 * The schedule's copy of a campus event, or null when it was not added to the schedule.
	 */
	public void getCampusEventAsUserEvent(final int campusEventId, final Callback<UserEvent> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				UserEvent campusEvent = null;
				for (UserEvent event : getCacheRun().events) {
					if (event.type == UserEvent.UserEventType.CAMPUS_EVENT && event.extra_id == campusEventId) {
						campusEvent = database.getUserEventRun(event.local_id);
						break;
					}
				}
				callback.result(campusEvent);
			}
		});
	}
	
	/**
	 * A fresh copy of the event of this local id (or WS id), or null.
	 */
	public void getUserEventFromId(final int userEventId, final Callback<UserEvent> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				callback.result(findUserEventRun(userEventId));
			}
		});
	}
	
	public void getAllUserEventsForCalendarId(final int calendarId, final CallbackNN<List<UserEvent>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				ScheduleCache cache = getCacheRun();
				UserCalendar calendar = cache.getCalendar(calendarId);
				
				List<UserEvent> events = new ArrayList<UserEvent>();
				if (calendar != null) {
					for (UserEvent event : cache.events) {
						if (cache.getCalendar(event.calendar_id) == calendar) events.add(event);
					}
				}
				Collections.sort(events, UserEvent.DEFAULT_COMPARATOR);
				callback.result(events);
			}
		});
	}
	
	/**
	 * The calendar of this local id (or WS id), or null when the user does not have it.
	 */
	public void getCalendar(final int calendarId, final Callback<UserCalendar> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				callback.result(getCacheRun().getCalendar(calendarId));
			}
		});
	}
	
	public void getAllCalendarsListFromLocalDB(final CallbackNN<List<UserCalendar>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				callback.result(new ArrayList<UserCalendar>(getCacheRun().calendars));
			}
		});
	}
	
	/**
	 * The terms: the calendars holding school courses, by start date.
	 */
	public void getSemestersList(final CallbackNN<List<UserCalendar>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				List<UserCalendar> semesters = new ArrayList<UserCalendar>();
				for (UserCalendar calendar : getCacheRun().calendars) {
					if (UserCalendar.isCoursesCalendar(calendar.type)) semesters.add(calendar);
				}
				Collections.sort(semesters, UserCalendar.ASCENDING_START_COMPARATOR);
				callback.result(semesters);
			}
		});
	}
	
	public void getSchoolCoursesList(final Callback<List<SchoolCourseInfo>> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				callback.result(getSchoolCourseInfosRun(getCacheRun()));
			}
		});
	}
	
	/**
	 * The course of this local id (or WS id) with its first calendar, or null.
	 */
	public void getSchoolCourseInfo(final int schoolCourseId, final Callback<SchoolCourseInfo> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				ScheduleCache cache = getCacheRun();
				SchoolCourse course = cache.getCourse(schoolCourseId);
				callback.result(course == null ? null : getSchoolCourseInfos(cache, course).get(0));
			}
		});
	}
	
	/**
	 * Same list as getSchoolCoursesList, read on the calling thread straight from the database.
	 */
	public List<SchoolCourseInfo> getAllSchoolCourseInfosRun() {
		ScheduleCache snapshot = new ScheduleCache(database.getAllUserCalendarsRun(), new ArrayList<UserEvent>(), database.getAllSchoolCoursesRun(),
				service.settingsManager.getUncheckedCalendarIds(), service.settingsManager.getSourceSystemCalendarIds());
		return getSchoolCourseInfosRun(snapshot);
	}
	
	/**
	 * One entry per course and calendar its times belong to, or one with no calendar for a course
	 * whose times have none, sorted with SchoolCourseInfo.COMPARATOR.
	 */
	private static List<SchoolCourseInfo> getSchoolCourseInfosRun(ScheduleCache cache) {
		List<SchoolCourseInfo> infos = new ArrayList<SchoolCourseInfo>();
		for (SchoolCourse course : cache.courses) {
			infos.addAll(getSchoolCourseInfos(cache, course));
		}
		Collections.sort(infos, SchoolCourseInfo.COMPARATOR);
		return infos;
	}
	
	private static List<SchoolCourseInfo> getSchoolCourseInfos(ScheduleCache cache, SchoolCourse course) {
		List<SchoolCourseInfo> infos = new ArrayList<SchoolCourseInfo>();
		Set<UserCalendar> addedCalendars = new HashSet<UserCalendar>();
		for (SchoolCourseTime sct : course.time_info) {
			UserCalendar calendar = cache.getCalendar(sct.calendar_id);
			if (calendar != null && addedCalendars.add(calendar)) {
				infos.add(new SchoolCourseInfo(course, calendar));
			}
		}
		if (infos.isEmpty()) {
			infos.add(new SchoolCourseInfo(course, null));
		}
		return infos;
	}
	
	/**
	 * To-dos, assignments and exams may point at a course: by extra_id, or ref_id for the exams
	 * added from the course exam times.
	 */
	private static SchoolCourseInfo getEventSchoolCourseInfo(ScheduleCache cache, UserEvent event) {
		int courseId;
		if (event.type == UserEvent.UserEventType.SCHOOL_COURSE_EXAM) {
			courseId = event.ref_id;
		} else if (UserEvent.UserEventType.isTodo(event.type) || event.type == UserEvent.UserEventType.SCHOOL_EXAM) {
			courseId = event.extra_id;
		} else {
			return null;
		}
		
		SchoolCourse course = courseId == 0 ? null : cache.getCourse(courseId);
		return course == null ? null : getSchoolCourseInfos(cache, course).get(0);
	}
	
	private static boolean isTodo(UserEvent event, UserCalendar calendar) {
		return UserEvent.UserEventType.isTodo(event.type) || (calendar != null && calendar.type == UserCalendar.CALENDAR_TYPE_USER_TODO);
	}
	
	private UserEvent findUserEventRun(int userEventId) {
		UserEvent event = database.getUserEventRun(userEventId);
		if (event == null || database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, userEventId) == ScheduleDatabase.SYNC_STATUS_DELETED) {
			Integer localId = database.getLocalIdFromWSIdRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, userEventId);
			event = localId == null ? null : database.getUserEventRun(localId);
			if (event != null && database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, localId) == ScheduleDatabase.SYNC_STATUS_DELETED) {
				event = null;
			}
		}
		return event;
	}
	
	//======================================================================
	// Day events
	
	private List<ScheduledEventInfo> getDayEventsRun(Day day) {
		ScheduleCache cache = getCacheRun();
		GregorianCalendar dayStartCal = day.getGregorianCalendar();
		String dayKey = dayStartCal.get(Calendar.YEAR) + "-" + dayStartCal.get(Calendar.MONTH) + "-" + dayStartCal.get(Calendar.DAY_OF_MONTH);
		
		List<ScheduledEventInfo> dayEvents = cache.dayEvents.get(dayKey);
		if (dayEvents == null) {
			dayEvents = new ArrayList<ScheduledEventInfo>();
			
			long dayStartMillis = dayStartCal.getTimeInMillis();
			long dayEndMillis = new GregorianCalendar(dayStartCal.get(Calendar.YEAR), dayStartCal.get(Calendar.MONTH), dayStartCal.get(Calendar.DAY_OF_MONTH) + 1).getTimeInMillis();
			
			addCourseTimesRun(cache, dayStartCal, dayStartMillis, dayEndMillis, dayEvents);
			addUserEventsRun(cache, dayStartCal, dayStartMillis, dayEndMillis, dayEvents);
			addSystemCalendarEventsRun(cache, dayStartMillis, dayEndMillis, dayEvents);
			
			Collections.sort(dayEvents, SEI_START_COMPARATOR);
			cache.dayEvents.put(dayKey, dayEvents);
		}
		return dayEvents;
	}
	
	/**
	 * The time of the day that starts at dayStartCal, secondsOfDay seconds after its midnight.
	 */
	private static long getDayTimeMillis(GregorianCalendar dayStartCal, long secondsOfDay) {
		GregorianCalendar cal = (GregorianCalendar) dayStartCal.clone();
		cal.add(Calendar.SECOND, (int) secondsOfDay);
		return cal.getTimeInMillis();
	}
	
	/**
	 * A course time takes place on its day of the week (1 = Monday to 7 = Sunday) within its own
	 * active range, or else its calendar's; a biweekly time every other week from the range start.
	 */
	private void addCourseTimesRun(ScheduleCache cache, GregorianCalendar dayStartCal, long dayStartMillis, long dayEndMillis, List<ScheduledEventInfo> dayEvents) {
		int dayCode = UserEvent.getDayCodeFromGregorianCode(dayStartCal.get(Calendar.DAY_OF_WEEK));
		
		for (SchoolCourse course : cache.courses) {
			for (SchoolCourseTime sct : course.time_info) {
				if (sct.day_of_week != dayCode) continue;
				
				UserCalendar calendar = cache.getCalendar(sct.calendar_id);
				if (sct.calendar_id != null && calendar == null) continue; // calendar removed
				if (cache.isCalendarUnchecked(calendar)) continue;
				
				long rangeStartMillis;
				long rangeEndMillis;
				if (!sct.isOnGoing()) {
					rangeStartMillis = sct.getActiveFromEpochTimeMillis(0);
					rangeEndMillis = sct.getActiveUntilEpochTimeMillis(0);
				} else if (calendar != null) {
					rangeStartMillis = calendar.getActiveFromValueMillis();
					rangeEndMillis = calendar.getActiveUntilValueMillis();
				} else {
					rangeStartMillis = Long.MIN_VALUE;
					rangeEndMillis = Long.MAX_VALUE;
				}
				if (dayEndMillis <= rangeStartMillis || dayStartMillis > rangeEndMillis) continue;
				
				if (sct.is_biweekly && rangeStartMillis != Long.MIN_VALUE) {
					long rangeStartDayMillis = new Day(rangeStartMillis).getGregorianCalendar().getTimeInMillis();
					long weeks = Math.round((dayStartMillis - rangeStartDayMillis) / (7 * 24 * 3600 * 1000.0));
					if (weeks % 2 != 0) continue;
				}
				
				int color = REAndroidUtils.getUserCalendarColor(service, calendar);
				String name = course.course_name == null || course.course_name.isEmpty() ? course.course_code : course.course_name;
				
				dayEvents.add(new ScheduledEventInfo(ScheduledEventInfo.EVENT_INFO_TYPE_SCHOOL_COURSE, UserEvent.UserEventType.DEFAULT, calendar == null ? 0 : calendar.local_id,
						course.local_id, name, course.course_description, sct.location, sct.latitude, sct.longitude, sct.local_id,
						color, false, getDayTimeMillis(dayStartCal, sct.start_time), getDayTimeMillis(dayStartCal, sct.end_time), new SchoolCourseInfo(course, calendar)));
			}
		}
	}
	
	/**
	 * A recurring event takes place, from the day of its start to the day of its end, on each day
	 * of the week of its recurring time info (1 = Monday to 7 = Sunday), between that entry's start
	 * and end times (seconds after midnight). Any other event takes place on the days its start to
	 * end span overlaps; a to-do only on the day it is due.
	 */
	private void addUserEventsRun(ScheduleCache cache, GregorianCalendar dayStartCal, long dayStartMillis, long dayEndMillis, List<ScheduledEventInfo> dayEvents) {
		int dayCode = UserEvent.getDayCodeFromGregorianCode(dayStartCal.get(Calendar.DAY_OF_WEEK));
		
		for (UserEvent event : cache.events) {
			UserCalendar calendar = cache.getCalendar(event.calendar_id);
			if (cache.isCalendarUnchecked(calendar)) continue;
			
			long startMillis = 1000L * event.start;
			long endMillis = Math.max(1000L * event.end, startMillis);
			
			List<long[]> occurrences = new ArrayList<long[]>();
			if (event.is_recurring && !event.recurring_time_info.isEmpty()) {
				if (dayEndMillis <= new Day(startMillis).getGregorianCalendar().getTimeInMillis() || dayStartMillis > endMillis) continue;
				
				for (RecurringTimeInformation rti : event.recurring_time_info) {
					if (rti.recurring_day_of_week != dayCode) continue;
					occurrences.add(new long[]{ getDayTimeMillis(dayStartCal, rti.recurring_start_time), getDayTimeMillis(dayStartCal, rti.recurring_end_time) });
				}
			} else if (isTodo(event, calendar)) {
				if (startMillis >= dayStartMillis && startMillis < dayEndMillis) {
					occurrences.add(new long[]{ startMillis, startMillis });
				}
			} else {
				boolean overlaps = startMillis == endMillis ? (startMillis >= dayStartMillis && startMillis < dayEndMillis) : (startMillis < dayEndMillis && endMillis > dayStartMillis);
				if (overlaps) {
					occurrences.add(new long[]{ startMillis, endMillis });
				}
			}
			
			for (long[] occurrence : occurrences) {
				ScheduledEventInfo sei = new ScheduledEventInfo(ScheduledEventInfo.EVENT_INFO_TYPE_USER_EVENT, event.type, event.calendar_id, event.local_id,
						event.title, event.description, event.location, event.latitude, event.longitude, event.extra_id,
						ScheduledEventInfo.USER_EVENT_COLOR, event.is_all_day, occurrence[0], occurrence[1], getEventSchoolCourseInfo(cache, event));
				if (calendar != null) {
					sei.calendarId = calendar.local_id;
					sei.associatedUserCalendar = calendar;
					sei.color = REAndroidUtils.getUserCalendarColor(service, calendar);
				}
				dayEvents.add(sei);
			}
		}
	}
	
	private static final String[] SYSTEM_INSTANCE_PROJECTION = new String[] {
		CalendarContract.Instances.EVENT_ID,
		CalendarContract.Instances.CALENDAR_ID,
		CalendarContract.Instances.TITLE,
		CalendarContract.Instances.DESCRIPTION,
		CalendarContract.Instances.EVENT_LOCATION,
		CalendarContract.Instances.BEGIN,
		CalendarContract.Instances.END,
		CalendarContract.Instances.ALL_DAY,
		CalendarContract.Instances.DISPLAY_COLOR
	};
	
	/**
	 * The events of the linked device calendars, except the ones unchecked in the schedule. Nothing
	 * is added without the calendar permission.
	 */
	private void addSystemCalendarEventsRun(ScheduleCache cache, long dayStartMillis, long dayEndMillis, List<ScheduledEventInfo> dayEvents) {
		Set<Long> calendarIds = new HashSet<Long>();
		for (Long calendarId : cache.sourceSystemCalendarIds) {
			if (!cache.uncheckedCalendarIds.contains(SettingsManager.SYSTEM_CALENDAR_ID_PREFIX + calendarId)) calendarIds.add(calendarId);
		}
		if (calendarIds.isEmpty()) return;
		
		Cursor cursor = null;
		try {
			cursor = CalendarContract.Instances.query(service.getContentResolver(), SYSTEM_INSTANCE_PROJECTION, dayStartMillis, dayEndMillis);
			while (cursor != null && cursor.moveToNext()) {
				if (!calendarIds.contains(cursor.getLong(1))) continue;
				
				boolean isAllDay = cursor.getInt(7) != 0;
				// all-day instances are given in UTC days: they take the whole local day
				long startMillis = isAllDay ? dayStartMillis : cursor.getLong(5);
				long endMillis = isAllDay ? dayEndMillis : cursor.getLong(6);
				
				dayEvents.add(new ScheduledEventInfo(ScheduledEventInfo.EVENT_INFO_TYPE_SYSTEM_CAL_EVENT, UserEvent.UserEventType.DEFAULT, (int) cursor.getLong(1), cursor.getLong(0),
						cursor.getString(2), cursor.getString(3), cursor.getString(4), 0, 0, 0,
						cursor.getInt(8), isAllDay, startMillis, endMillis, null));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	//======================================================================
	// Reminders
	
	/**
	 * Replaces the event's reminder: reminderMillis before each occurrence, or none when null.
	 */
	private void setUserEventReminderRun(UserEvent event, Integer reminderMillis) {
		ReminderManager reminderManager = ReminderManager.getInstance(service);
		int reminderType = AbstractReminderInfo.getReminderTypeFromUserEvent(event);
		reminderManager.removeReminder(reminderType, event.local_id);
		
		if (reminderMillis == null) return;
		
		String message = RETimeFormatter.dateTimeToString(service, 1000L * event.start);
		if (event.is_recurring && !event.recurring_time_info.isEmpty()) {
			List<Tuple4NN<Integer, Long, Long, Long>> times = RecurringTimeInformation.recurringTimeInformationListToQuadrupletList(event, event.recurring_time_info, reminderMillis / 1000L);
			reminderManager.addReminder(new RecurringReminderInfo(event.local_id, reminderType, event.title, message, (long) reminderMillis, times));
		} else {
			long alertTimeMillis = 1000L * event.start - (long) reminderMillis;
			if (alertTimeMillis < System.currentTimeMillis()) return;
			reminderManager.addReminder(new OneShotReminderInfo(event.local_id, reminderType, event.title, message, alertTimeMillis, (long) reminderMillis));
		}
	}
	
	private void removeUserEventReminderRun(UserEvent event) {
		ReminderManager.getInstance(service).removeReminder(AbstractReminderInfo.getReminderTypeFromUserEvent(event), event.local_id);
	}
	
	/**
	 * Sets a reminder alertTimeSeconds before each class of the course; -1 sets none.
	 */
	private void setSchoolCourseReminderRun(ScheduleCache cache, SchoolCourse course, long alertTimeSeconds) {
		if (alertTimeSeconds == -1) return;
		
		ReminderManager reminderManager = ReminderManager.getInstance(service);
		reminderManager.removeReminder(AbstractReminderInfo.REMINDER_TYPE_USER_EVENT, course.local_id);
		
		List<Tuple4NN<Integer, Long, Long, Long>> times = new ArrayList<Tuple4NN<Integer, Long, Long, Long>>();
		for (SchoolCourseTime sct : course.time_info) {
			UserCalendar calendar = cache.getCalendar(sct.calendar_id);
			long fromSeconds = sct.isOnGoing() ? (calendar == null || calendar.isOnGoing() ? 0 : calendar.active_from) : sct.active_from;
			long untilSeconds = sct.isOnGoing() ? (calendar == null || calendar.isOnGoing() ? Long.MAX_VALUE / 1000 : calendar.active_until) : sct.active_until;
			times.add(new Tuple4NN<Integer, Long, Long, Long>(sct.day_of_week, fromSeconds, untilSeconds, sct.start_time - alertTimeSeconds));
		}
		String name = course.course_name == null || course.course_name.isEmpty() ? course.course_code : course.course_name;
		reminderManager.addReminder(new RecurringReminderInfo(course.local_id, AbstractReminderInfo.REMINDER_TYPE_USER_EVENT, name, course.course_code, 1000L * alertTimeSeconds, times));
	}
	
	//======================================================================
	// Changes
	
	/**
	 * Sends the changes on once they are stored.
	 */
	private void localChangesAppliedRun() {
		cacheInvalidatedRun();
		service.scheduleSyncManager.startLocalChangesSync();
	}
	
	private UserCalendar findUserCalendarRun(int calendarId) {
		UserCalendar calendar = database.getUserCalendarRun(calendarId);
		if (calendar == null || database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, calendarId) == ScheduleDatabase.SYNC_STATUS_DELETED) {
			calendar = null;
			for (UserCalendar cal : database.getAllUserCalendarsRun()) {
				if (cal.id == calendarId) {
					calendar = cal;
					break;
				}
			}
		}
		return calendar;
	}
	
	private SchoolCourse findSchoolCourseRun(int courseId, boolean withDeleted) {
		SchoolCourse course = database.getSchoolCourseRun(courseId);
		if (course != null && (withDeleted || database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, courseId) != ScheduleDatabase.SYNC_STATUS_DELETED)) {
			return course;
		}
		Integer localId = database.getLocalIdFromWSIdRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, courseId);
		if (localId == null) return null;
		if (!withDeleted && database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, localId) == ScheduleDatabase.SYNC_STATUS_DELETED) return null;
		return database.getSchoolCourseRun(localId);
	}
	
	/**
	 * A resource the WS knows, or one being sent to it, is kept as removed so the WS copy is not
	 * stored again; any other is deleted.
	 */
	private void removeResourceRun(int resourceType, int localId, int wsId) {
		if (wsId != 0 || database.getSyncStatusRun(resourceType, localId) == ScheduleDatabase.SYNC_STATUS_SYNCING) {
			database.setSyncStatusRun(resourceType, localId, ScheduleDatabase.SYNC_STATUS_DELETED);
		} else {
			database.deleteRun(resourceType, localId);
		}
	}
	
	/**
	 * Marks a changed resource to be sent, unless it is removed.
	 */
	private void setModifiedRun(int resourceType, int localId) {
		if (database.getSyncStatusRun(resourceType, localId) != ScheduleDatabase.SYNC_STATUS_DELETED) {
			database.setSyncStatusRun(resourceType, localId, ScheduleDatabase.SYNC_STATUS_MODIFIED);
		}
	}
	
	/**
	 * Removes the calendar with its events and the class times it holds. Returns true when courses
	 * changed. The events are deleted outright: the WS events of a removed calendar are not stored
	 * again, and subscribing to it again brings them back.
	 */
	private boolean removeCalendarRun(UserCalendar calendar) {
		for (UserEvent event : database.getAllUserEventsRun()) {
			if (event.calendar_id == calendar.local_id || (calendar.id != 0 && event.calendar_id == calendar.id)) {
				removeUserEventReminderRun(event);
				database.deleteRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, event.local_id);
			}
		}
		
		boolean coursesChanged = false;
		for (SchoolCourse course : database.getAllSchoolCoursesRun()) {
			boolean courseChanged = false;
			for (Iterator<SchoolCourseTime> it = course.time_info.iterator(); it.hasNext();) {
				Integer sctCalendarId = it.next().calendar_id;
				if (sctCalendarId != null && (sctCalendarId == calendar.local_id || (calendar.id != 0 && sctCalendarId == calendar.id))) {
					it.remove();
					courseChanged = true;
				}
			}
			if (courseChanged) {
				coursesChanged = true;
				if (course.time_info.isEmpty()) {
					removeResourceRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, course.local_id, course.id);
				} else {
					database.addOrUpdateSchoolCourseRun(course, ScheduleDatabase.SYNC_STATUS_MODIFIED);
				}
			}
		}
		
		removeResourceRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, calendar.local_id, calendar.id);
		return coursesChanged;
	}
	
	/**
	 * Removes the calendar, ends the modification of calendarId, then tells the listeners.
	 */
	private void removeCalendarAndNotifyRun(UserCalendar calendar, int calendarId) {
		boolean coursesChanged = removeCalendarRun(calendar);
		localChangesAppliedRun();
		setCalendarModificationOnGoing(calendarId, false);
		
		if (coursesChanged) fireer.schoolCoursesChanged();
		fireer.userCalendarRemoved(calendar.local_id);
	}
	
	/**
	 * Removes a calendar: the user's own, or a school calendar the user has.
	 */
	public void applyCalendarDelete(final int calendarId) {
		removeCalendar(calendarId, false);
	}
	
	/**
	 * Removes a school calendar from the user's schedule; the ScheduleSyncManager then tells the WS.
	 * Listeners first get the calendar's removal, then the calendar as no longer subscribed.
	 */
	public void applyUserCalendarUnSubscribe(final int calendarId) {
		removeCalendar(calendarId, true);
	}
	
	/**
	 * With unsubscribe, the listeners then get the calendar as no longer subscribed.
	 */
	private void removeCalendar(final int calendarId, final boolean unsubscribe) {
		setCalendarModificationOnGoing(calendarId, true);
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				try {
					UserCalendar calendar = findUserCalendarRun(calendarId);
					if (calendar == null) return;
					
					UserCalendar unsubscribedCalendar = unsubscribe ? new UserCalendar(calendar.toJSONObject().put("is_subscribed", false)) : null;
					removeCalendarAndNotifyRun(calendar, calendarId);
					if (unsubscribe) fireer.userCalendarChanged(unsubscribedCalendar);
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					setCalendarModificationOnGoing(calendarId, false);
				}
			}
		});
	}
	
	/**
	 * Adds a school calendar (by WS id) and its events to the user's schedule. The WS is told
	 * first, then the calendar and its events are read from it.
	 */
	public void applyUserCalendarSubscribe(final int calendarWSId) {
		setCalendarModificationOnGoing(calendarWSId, true);
		actionsQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					applyUserCalendarSubscribeRun(calendarWSId);
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					setCalendarModificationOnGoing(calendarWSId, false);
				}
			}
		});
	}
	
	private void applyUserCalendarSubscribeRun(final int calendarWSId) throws Exception {
		Integer nsSchoolId = service.sessionManager.getSchoolIdToUseForNSRequest();
		
		// the WS keeps whether the user subscribes (is_subscribed is the user's own)
		final boolean[] subscribed = { false };
		PutRequestCallBack<UserCalendar> subscriptionCallback = new PutRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(UserCalendar result) {
				subscribed[0] = result != null;
			}
		};
		service.wsAPIBridge.putUserCalendarSubscription(calendarWSId, true, subscriptionCallback);
		subscriptionCallback.waitForRequestCompletion();
		if (!subscribed[0]) return;
		
		final UserCalendar[] wsCalendar = new UserCalendar[]{ null };
		GetRequestCallBack<UserCalendar> calendarCallback = new GetRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(UserCalendar result) {
				wsCalendar[0] = result;
			}
		};
		service.wsAPIBridge.getUserCalendar(nsSchoolId, calendarWSId, calendarCallback);
		calendarCallback.waitForRequestCompletion();
		if (wsCalendar[0] == null) return;
		
		final List<UserEvent> wsEvents = new ArrayList<UserEvent>();
		GetRequestCallBack<ResourcesListResource<UserEvent>> eventsCallback = new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserEvent> result) {
				if (result != null) wsEvents.addAll(result.resourcesList);
			}
		};
		service.wsAPIBridge.getAllUserEventsForCalendarId(nsSchoolId, calendarWSId, eventsCallback);
		eventsCallback.waitForRequestCompletion();
		
		JSONObject json = wsCalendar[0].toJSONObject();
		json.put("is_subscribed", true);
		final UserCalendar subscribedCalendar = new UserCalendar(json);
		
		database.runOnDatabaseOperationQueueAndWait(new Runnable() {
			@Override
			public void run() {
				Integer localId = database.getLocalIdFromWSIdRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, calendarWSId);
				subscribedCalendar.local_id = localId == null ? calendarWSId : localId;
				database.insertUserCalendarRun(subscribedCalendar, ScheduleDatabase.SYNC_STATUS_UP_TO_DATE, ScheduleDatabase.SYNC_PROCEDURE_CREATE_MODIFY, true);
				database.mergeWSResourcesRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, wsEvents, new HashSet<Integer>(), false);
				
				localChangesAppliedRun();
				setCalendarModificationOnGoing(calendarWSId, false);
				fireer.userCalendarAdded(subscribedCalendar);
				fireer.userCalendarChanged(subscribedCalendar);
			}
		});
	}
	
	/**
	 * The color the app shows for this calendar.
	 */
	public void applyUserCalendarColorChange(final int calendarId, final int color) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				UserCalendar calendar = findUserCalendarRun(calendarId);
				if (calendar == null) return;
				
				database.setUserCalendarLocalColorRun(calendar.local_id, AndroidUtils.intColorToHexString(color));
				UserCalendar changedCalendar = database.getUserCalendarRun(calendar.local_id);
				
				localChangesAppliedRun();
				fireer.userCalendarChanged(changedCalendar);
			}
		});
	}
	
	/**
	 * Changes one of the user's terms. A null start or end date makes the term ongoing.
	 */
	public void applyCalendarModify(final int calendarId, final int color, final String name, final Long startDateMillis, final Long endDateMillis) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				UserCalendar calendar = findUserCalendarRun(calendarId);
				if (calendar == null) return;
				
				String hexColor = AndroidUtils.intColorToHexString(color);
				calendar.name = name;
				calendar.color = hexColor;
				calendar.active_from = startDateMillis == null ? -1 : startDateMillis / 1000;
				calendar.active_until = endDateMillis == null ? -1 : endDateMillis / 1000;
				
				database.addOrUpdateUserCalendarRun(calendar);
				database.setUserCalendarLocalColorRun(calendar.local_id, hexColor);
				setModifiedRun(ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, calendar.local_id);
				
				localChangesAppliedRun();
				fireer.userCalendarChanged(calendar);
			}
		});
	}
	
	public void applySemesterCalendarCreate(Integer color, String name, Long startDateMillis, Long endDateMillis) {
		applySemesterCalendarCreate(color, name, startDateMillis, endDateMillis, ScheduleDatabase.SYNC_PROCEDURE_CREATE_MODIFY, null);
	}
	
	/**
	 * Creates a term of the user. A null color gives the branding color, a null start or end date
	 * an ongoing term. syncProcedure is one of ScheduleDatabase.SYNC_PROCEDURE_*: with
	 * SYNC_PROCEDURE_CREATE_MERGE, a WS term of the same name is used instead of a new one. The
	 * callback, if any, gets the stored term.
	 */
	public void applySemesterCalendarCreate(final Integer color, final String name, final Long startDateMillis, final Long endDateMillis, final int syncProcedure, final Callback<UserCalendar> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				// The description identifies the calendar until it is known on the WS.
				UserCalendar calendar = new UserCalendar(database.createLocalIdRun(), service.getCurrentAppUserId(), UserCalendar.CALENDAR_TYPE_SCHOOL_COURSES,
						startDateMillis == null ? -1 : startDateMillis / 1000, endDateMillis == null ? -1 : endDateMillis / 1000,
						name, "local-" + UUID.randomUUID(), color == null ? "" : AndroidUtils.intColorToHexString(color));
				database.insertUserCalendarRun(calendar, ScheduleDatabase.SYNC_STATUS_MODIFIED, syncProcedure, false);
				
				localChangesAppliedRun();
				fireer.userCalendarAdded(calendar);
				if (callback != null) callback.result(calendar);
			}
		});
	}
	
	/**
	 * Creates a user event of the user, in no calendar. Start and end are in milliseconds; the
	 * reminder is in milliseconds before the start, null for none.
	 */
	public void applyUserEventCreate(final int type, final String title, final String description, final boolean isAllDay, final long startMillis, final long endMillis,
			final Integer reminderMillis, final List<RecurringTimeInformation> recurringTimeInfo, final String location, final double latitude, final double longitude, final int extraId) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				long start = startMillis / 1000;
				boolean isRecurring = recurringTimeInfo != null && !recurringTimeInfo.isEmpty();
				UserEvent event = new UserEvent(database.createLocalIdRun(), service.getCurrentAppUserId(), 0, start, endMillis / 1000, isRecurring, isAllDay,
						title, description, "", location, latitude, longitude, reminderMillis == null ? -1 : reminderMillis / 1000L,
						0, type, extraId, 0, 0, recurringTimeInfo == null ? null : new ArrayList<RecurringTimeInformation>(recurringTimeInfo));
				
				database.addOrUpdateUserEventRun(event, ScheduleDatabase.SYNC_STATUS_MODIFIED);
				setUserEventReminderRun(event, reminderMillis);
				
				localChangesAppliedRun();
				fireer.userEventChanged(event);
			}
		});
	}
	
	public void applyUserEventDelete(final int userEventId) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				UserEvent event = findUserEventRun(userEventId);
				if (event == null) return;
				
				removeUserEventReminderRun(event);
				removeResourceRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, event.local_id, event.id);
				
				localChangesAppliedRun();
				fireer.userEventRemoved(event.local_id);
			}
		});
	}
	
	/**
	 * Changes a user event. Start and end are in milliseconds; the reminder is in milliseconds before
	 * the start, null for none.
	 */
	public void applyUserEventModify(final int userEventId, final String title, final String description, final boolean isAllDay, final long startMillis, final long endMillis,
			final Integer reminderMillis, final List<RecurringTimeInformation> recurringTimeInfo, final String location, final double latitude, final double longitude, final int extraId) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				UserEvent event = findUserEventRun(userEventId);
				if (event == null) return;
				
				event.title = title;
				event.description = description == null ? "" : description;
				event.is_all_day = isAllDay;
				event.start = startMillis / 1000;
				event.end = endMillis / 1000;
				event.recurring_time_info = recurringTimeInfo == null ? new ArrayList<RecurringTimeInformation>() : new ArrayList<RecurringTimeInformation>(recurringTimeInfo);
				event.is_recurring = !event.recurring_time_info.isEmpty();
				event.location = location == null ? "" : location;
				event.latitude = latitude;
				event.longitude = longitude;
				event.extra_id = extraId;
				event.alert_time = reminderMillis == null ? -1 : reminderMillis / 1000L;
				
				database.addOrUpdateUserEventRun(event, ScheduleDatabase.SYNC_STATUS_MODIFIED);
				setUserEventReminderRun(event, reminderMillis);
				
				localChangesAppliedRun();
				fireer.userEventChanged(event);
			}
		});
	}
	
	/**
	 * Changes only the reminder of an event (milliseconds before its start, null for none), e.g. for
	 * an event of another user. The event itself is not sent to the WS.
	 */
	public void applyUserEventModifyReminder(final int userEventId, final Integer reminderMillis) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				UserEvent event = findUserEventRun(userEventId);
				if (event == null) return;
				
				event.alert_time = reminderMillis == null ? -1 : reminderMillis / 1000L;
				database.addOrUpdateUserEventRun(event, database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, event.local_id));
				setUserEventReminderRun(event, reminderMillis);
				
				cacheInvalidatedRun();
				fireer.userEventChanged(event);
			}
		});
	}
	
	/**
	 * Adds a campus event to the schedule, or removes it, then calls the callback.
	 */
	public void addCampusEvent(final Event event, final boolean add, final Callback<Void> callback) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				List<UserEvent> existingEvents = new ArrayList<UserEvent>();
				for (UserEvent userEvent : database.getAllUserEventsRun()) {
					if (userEvent.type == UserEvent.UserEventType.CAMPUS_EVENT && userEvent.extra_id == event.id) existingEvents.add(userEvent);
				}
				
				if (add) {
					if (existingEvents.isEmpty()) {
						UserEvent userEvent = new UserEvent(database.createLocalIdRun(), service.getCurrentAppUserId(), 0, event.start, event.end, false, false,
								event.title, event.description, event.poster_thumb_url, event.location, event.latitude, event.longitude, -1,
								0, UserEvent.UserEventType.CAMPUS_EVENT, event.id, 0, 0, null);
						userEvent.room_data = event.room_data;
						userEvent.address = event.address;
						database.addOrUpdateUserEventRun(userEvent, ScheduleDatabase.SYNC_STATUS_MODIFIED);
						
						localChangesAppliedRun();
						fireer.userEventChanged(userEvent);
					}
				} else {
					for (UserEvent userEvent : existingEvents) {
						removeUserEventReminderRun(userEvent);
						removeResourceRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, userEvent.local_id, userEvent.id);
					}
					if (!existingEvents.isEmpty()) {
						localChangesAppliedRun();
						for (UserEvent userEvent : existingEvents) fireer.userEventRemoved(userEvent.local_id);
					}
				}
				callback.result(null);
			}
		});
	}
	
	/**
	 * Adds a course exam time to the user's exams, once.
	 */
	public void applySchoolCourseExamTimeAdd(final SchoolCourseExamTime examTime, final String title, final String description) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				for (UserEvent userEvent : database.getAllUserEventsRun()) {
					if (userEvent.type == UserEvent.UserEventType.SCHOOL_COURSE_EXAM && userEvent.extra_id == examTime.id) return;
				}
				
				UserEvent userEvent = new UserEvent(database.createLocalIdRun(), service.getCurrentAppUserId(), 0,
						examTime.start_time, examTime.end_time == -1 ? examTime.start_time : examTime.end_time, false, false,
						title, description, "", examTime.location, 0, 0, -1,
						0, UserEvent.UserEventType.SCHOOL_COURSE_EXAM, examTime.id, examTime.school_course_id, 0, null);
				database.addOrUpdateUserEventRun(userEvent, ScheduleDatabase.SYNC_STATUS_MODIFIED);
				
				localChangesAppliedRun();
				fireer.userEventChanged(userEvent);
			}
		});
	}
	
	public void applySchoolCourseExamTimeRemove(final int examTimeId) {
		database.runOnDatabaseOperationQueue(new Runnable() {
			@Override
			public void run() {
				List<Integer> removedIds = new ArrayList<Integer>();
				for (UserEvent userEvent : database.getAllUserEventsRun()) {
					if (userEvent.type == UserEvent.UserEventType.SCHOOL_COURSE_EXAM && userEvent.extra_id == examTimeId) {
						removeUserEventReminderRun(userEvent);
						removeResourceRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, userEvent.local_id, userEvent.id);
						removedIds.add(userEvent.local_id);
					}
				}
				if (removedIds.isEmpty()) return;
				
				localChangesAppliedRun();
				for (Integer removedId : removedIds) fireer.userEventRemoved(removedId);
			}
		});
	}
	
	/**
	 * Adds class times to a course and removes some (by local id). A course the user does not have
	 * yet is read from the WS and added with these times only; a course left without times is
	 * removed. alertTimeSeconds sets a reminder that long before each class, -1 for none.
	 */
	public void applySchoolCourseModify(final int schoolCourseId, final List<SchoolCourseTime> schoolCourseTimesToAdd, final Set<Integer> schoolCourseTimeIdsToRemove, final long alertTimeSeconds) {
		actionsQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				final SchoolCourse[] course = new SchoolCourse[]{ null };
				database.runOnDatabaseOperationQueueAndWait(new Runnable() {
					@Override
					public void run() {
						course[0] = findSchoolCourseRun(schoolCourseId, true);
					}
				});
				
				if (course[0] == null) {
					GetRequestCallBack<SchoolCourse> courseCallback = new GetRequestCallBack<SchoolCourse>() {
						@Override
						protected void requestResult(SchoolCourse result) {
							course[0] = result;
						}
					};
					service.wsAPIBridge.getSchoolCoursesById(schoolCourseId, courseCallback);
					courseCallback.waitForRequestCompletion();
					if (course[0] == null) return;
					
					course[0].local_id = course[0].id;
					course[0].time_info.clear();
				}
				
				database.runOnDatabaseOperationQueue(new Runnable() {
					@Override
					public void run() {
						applySchoolCourseModifyRun(course[0], schoolCourseTimesToAdd, schoolCourseTimeIdsToRemove, alertTimeSeconds);
					}
				});
			}
		});
	}
	
	private void applySchoolCourseModifyRun(SchoolCourse course, List<SchoolCourseTime> schoolCourseTimesToAdd, Set<Integer> schoolCourseTimeIdsToRemove, long alertTimeSeconds) {
		boolean wasDeleted = database.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, course.local_id) == ScheduleDatabase.SYNC_STATUS_DELETED;
		if (wasDeleted) course.time_info.clear();
		
		for (Iterator<SchoolCourseTime> it = course.time_info.iterator(); it.hasNext();) {
			if (schoolCourseTimeIdsToRemove.contains(it.next().local_id)) it.remove();
		}
		
		for (SchoolCourseTime sct : schoolCourseTimesToAdd) {
			if (sct.local_id <= 0) sct.local_id = database.createLocalIdRun();
			sct.school_course_id = course.id;
			
			for (Iterator<SchoolCourseTime> it = course.time_info.iterator(); it.hasNext();) {
				if (it.next().local_id == sct.local_id) it.remove();
			}
			course.time_info.add(sct);
		}
		
		if (course.time_info.isEmpty()) {
			if (database.getSchoolCourseRun(course.local_id) != null) {
				removeResourceRun(ScheduleDatabase.RESOURCE_TYPE_SCHOOL_COURSE, course.local_id, course.id);
			}
		} else {
			database.addOrUpdateSchoolCourseRun(course, ScheduleDatabase.SYNC_STATUS_MODIFIED);
			setSchoolCourseReminderRun(getCacheRun(), course, alertTimeSeconds);
		}
		
		localChangesAppliedRun();
		fireer.schoolCoursesChanged();
	}
}

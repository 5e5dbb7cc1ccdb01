package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserCalendar extends AbstractResource {
	
	public static final int CALENDAR_TYPE_SCHOOL_COURSES = 1;
	public static final int CALENDAR_TYPE_USER_TODO = 3;
	public static final int CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR = 5;
	public static final int CALENDAR_TYPE_ORIENTATION_TRACK = 6;

	public static final int CALENDAR_TYPE_INTEGRATION_COURSES = 10;
	public static final int CALENDAR_TYPE_INTEGRATION_EVENTS = 11;

	/**
	 * A calendar needs privilege_level >= 1 for its content to be editable, and >= 2 for the
	 * calendar itself.
	 */
	private final static int LEVEL_WRITE_ACCESS_EDIT_CONTENT 	= 1;
	private final static int LEVEL_WRITE_ACCESS_EDIT_CALENDAR 	= 2;

	public final int id;
	public int local_id;
	public final int creator_id;
	public final int type;
	public String color;
	public long active_from;
	public long active_until;
	public String name;
	
	public final String description;
	public final boolean is_subscribed;
	public final int status;
	public final int privilege_level;
	public final long last_content_edit_time; 
	public final boolean has_user_event_attendance_log;
	
	public UserCalendar(String jsonAsString) throws JSONException {
		this(new JSONObject(jsonAsString));
	}
	
	public UserCalendar(JSONObject jObj) throws JSONException {
		this(jObj, false);
	}
	
	/**
	 * When ignoreFieldsSinceMinVersion5_0 is true, last_content_edit_time is not read and is set
	 * to -1. JSON without that key then still parses.
	 */
	public UserCalendar(JSONObject jObj, boolean ignoreFieldsSinceMinVersion5_0) throws JSONException {
		super(jObj);
		id = jObj.getInt("id"); 
		// If there is no local_id, the server id is used.
		local_id = Utils.getJSONOptionalInteger(jObj, "local_id", id);
		
		creator_id = jObj.getInt("creator_id");
		type = jObj.getInt("type");
		color = Utils.getJSONOptionalString(jObj, "color", "");
		active_from = jObj.getLong("active_from");
		active_until = jObj.getLong("active_until"); 
		name = jObj.getString("name");
		description = jObj.getString("description");
		is_subscribed = Utils.getJSONBoolean(jObj, "is_subscribed");
		status = jObj.getInt("status");
		privilege_level = jObj.getInt("privilege_level");
		
		last_content_edit_time = ignoreFieldsSinceMinVersion5_0? -1 : jObj.getLong("last_content_edit_time");
		has_user_event_attendance_log = Utils.getJSONOptionalBoolean(jObj, "has_user_event_attendance_log", Boolean.FALSE);
	}

	/**
	 * Builds a calendar that only exists locally, with id 0. Because privilege_level is 0,
	 * isReadOnlyCalendar and isReadOnlyCalendarContent both return true unless the type rules say
	 * otherwise.
	 */
	public UserCalendar(int local_id, int creator_id, int type, long active_from, long active_until, String name, String description, String color) {
		id = 0;
		this.local_id = local_id;

		this.creator_id = creator_id;
		this.type = type;
		this.color = color;
		this.active_from = active_from;
		this.active_until = active_until;
		this.name = name;

		this.description = description;
		is_subscribed = true;

		status = 0;
		privilege_level = 0;
		last_content_edit_time = -1;
		has_user_event_attendance_log = false;
	}
	
	/**
	 * A null calendar sorts first. Calendars with the same name are ordered by id.
	 */
	public static final Comparator<UserCalendar> NAME_THEN_ID_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(UserCalendar o1, UserCalendar o2) {
			if (o1 == o2) 	return 0;
			if (o1 == null) return -1;
			if (o2 == null) return 1;
			
			int comp1 = Utils.smartStringCompare(o1.name, o2.name);
			if (comp1 == 0) {
				return o1.id - o2.id;
			} else {
				return comp1;
			}
		}
	};
	
	public static final Comparator<UserCalendar> ASCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(UserCalendar o1, UserCalendar o2) {
			return compareTermUserCalendars(o1, o2, true);
		}
	};
	
	public static final Comparator<UserCalendar> DESCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(UserCalendar o1, UserCalendar o2) {
			return compareTermUserCalendars(o1, o2, false);
		}
	};
	
	/**
	 * An ongoing calendar is placed ahead of a dated one in either direction. Two ongoing or two
	 * dated calendars follow the requested start order, and an equal active_from falls back to
	 * name, then id.
	 */
	private static int compareTermUserCalendars(UserCalendar o1, UserCalendar o2, boolean sortAscending) {
		if (o1 == o2) 	return 0;
		if (o1 == null) return -1;
		if (o2 == null) return 1;

		int compStartBeginDate = Long.valueOf(o1.active_from).compareTo(o2.active_from);
		int compStartFinal = (sortAscending ? 1 : -1) * compStartBeginDate;

		if (compStartFinal == 0 && o1.isOnGoing() == o2.isOnGoing()) {
			return NAME_THEN_ID_COMPARATOR.compare(o1, o2);
		} else {
			boolean oongoing1 = o1.isOnGoing();
			boolean oongoing2 = o2.isOnGoing();
			if (oongoing1 && !oongoing2) return -1;
			if (oongoing2 && !oongoing1) return 1;
			return compStartFinal;
		}
	}

	public static boolean isCoursesCalendar(int type) {
		return type == CALENDAR_TYPE_SCHOOL_COURSES || type == CALENDAR_TYPE_INTEGRATION_COURSES;
	}
	
	public static boolean isIntegrationCalendar(int type) {
		return type == CALENDAR_TYPE_INTEGRATION_EVENTS || type == CALENDAR_TYPE_INTEGRATION_COURSES;
	}
	
	private static boolean isReadOnlyCalendarType(int calendarType) {
		return isIntegrationCalendar(calendarType) || 
			   calendarType == CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR || 
			   calendarType == CALENDAR_TYPE_ORIENTATION_TRACK;
	}
	
	public static boolean isReadOnlyCalendar(UserCalendar userCalendar) {
		return isReadOnlyCalendarType(userCalendar.type) || userCalendar.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CALENDAR;
	}
	
	public static boolean isReadOnlyCalendarContent(UserCalendar userCalendar) {
		return isReadOnlyCalendarType(userCalendar.type) || userCalendar.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CONTENT;
	}
	
	/**
	 * A value of -1 in either bound marks the calendar as ongoing, with no fixed span.
	 */
	public boolean isOnGoing() {
		return active_from == -1 || active_until == -1;
	}
	
	/**
	 * active_from is in seconds, for example 1500 gives 1500000 ms. An ongoing calendar returns
	 * Long.MIN_VALUE so that any time counts as after its start.
	 */
	public long getActiveFromValueMillis() {
		if (isOnGoing()) {
			return Long.MIN_VALUE;
		} else {
			return active_from * 1000L;
		}
	}
	
	/**
	 * An ongoing calendar returns Long.MAX_VALUE so that no time passes its end.
	 */
	public long getActiveUntilValueMillis() {
		if (isOnGoing()) {
			return Long.MAX_VALUE;
		} else {
			return active_until * 1000L;
		}
	}

}

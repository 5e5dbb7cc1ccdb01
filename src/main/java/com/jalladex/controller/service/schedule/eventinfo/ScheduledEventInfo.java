package com.jalladex.controller.service.schedule.eventinfo;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;

/**
 * Flattened view of one schedule entry whatever its source; eventInfoType holds one of the
 * EVENT_INFO_TYPE_* constants.
 */
public final class ScheduledEventInfo {
	
	public static final int EVENT_INFO_TYPE_SCHOOL_COURSE    = 0;
	public static final int EVENT_INFO_TYPE_USER_EVENT       = 1;
	public static final int EVENT_INFO_TYPE_SYSTEM_CAL_EVENT = 2;
	
	public static final int USER_EVENT_COLOR = 0xff278fe2;
	
	public final int eventInfoType;
	public final int eventType;
	public int calendarId;
	
	public UserCalendar associatedUserCalendar = null; //can be null
	public SchoolCourseInfo associatedSchoolCourseInfo;
	
	public final long eventId;
	public final String eventName;
	private final String eventDescription;
	private final String locationText;
	private final double latitude;
	private final double longitude;
	public final int eventExtraId;
	
	public int color;
	public final boolean isAllDay;
	public final long eventStartTimeMillis;
	public final long eventEndTimeMillis;
	
	public ScheduledEventInfo(int eventInfoType, int eventType, int calendarId, long eventId, String eventName, String eventDescription, String locationText, double latitude, double longitude, int eventExtraId, 
							  int color, boolean isAllDay, long eventStartTimeMillis, long eventEndTimeMillis, SchoolCourseInfo associatedSchoolCourseInfo) {
		this.eventInfoType              = eventInfoType;
		this.eventType                  = eventType;
		this.calendarId                 = calendarId;
		this.eventId                    = eventId;
		this.eventName                  = eventName;
		this.eventDescription           = eventDescription;
		this.locationText               = locationText;
		this.latitude                   = latitude;
		this.longitude                  = longitude;
		this.eventExtraId               = eventExtraId;
		this.color                      = color;
		this.isAllDay                   = isAllDay;
		this.eventStartTimeMillis       = eventStartTimeMillis;
		this.eventEndTimeMillis         = eventEndTimeMillis;
		this.associatedSchoolCourseInfo = associatedSchoolCourseInfo;
	}
	
	public ScheduledEventInfo(UserEvent userEvent) {
		// UserEvent start and end are in seconds and are scaled to milliseconds; the 1000L literal
		// keeps the product in long arithmetic, so 1700000000 s becomes 1700000000000 ms.
		this(EVENT_INFO_TYPE_USER_EVENT, userEvent.type, userEvent.calendar_id, userEvent.local_id, userEvent.title, userEvent.description, userEvent.location, userEvent.latitude, userEvent.longitude,
			 userEvent.extra_id, USER_EVENT_COLOR, userEvent.is_all_day, 1000L * userEvent.start, 1000L * userEvent.end, null);
	}

	/**
	 * An event also counts as all day when it spans the whole range (inclusive bounds), e.g. 23:00
	 * the day before to 01:00 the day after, against that day's range.
	 */
	public static boolean isSEIAllDay(ScheduledEventInfo sei, long rangeStartTimeMillis, long rangeEndTimeMillis) {
		return sei.isAllDay || (sei.eventStartTimeMillis <= rangeStartTimeMillis && sei.eventEndTimeMillis >= rangeEndTimeMillis);
	}
	
	public String getEventEndTimeString(Context context) {
		return RETimeFormatter.timeOfDayToString(context, eventEndTimeMillis);
	}
	
	public String getEventStartTimeString(Context context) {
		return RETimeFormatter.timeOfDayToString(context, eventStartTimeMillis);
	}
	
	public boolean isTodo() {
		//user event type has precedence over user cal type
		return (UserEvent.UserEventType.isTodo(eventType) || ((associatedUserCalendar != null) && associatedUserCalendar.type == 3));
	}
	
	@Override
	public String toString() {
		return eventName;
	}

}

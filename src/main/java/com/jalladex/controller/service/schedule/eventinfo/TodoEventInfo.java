package com.jalladex.controller.service.schedule.eventinfo;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.Comparator;

public class TodoEventInfo {

	public static final Comparator<TodoEventInfo> DEFAULT_COMPARATOR = new Comparator<TodoEventInfo>() {
		@Override
		public int compare(TodoEventInfo tei1, TodoEventInfo tei2) {
			if (tei1 == null && tei2 == null) return 0;
			if (tei1 == null)                 return 1;
			if (tei2 == null)                 return -1;
			
			// Compares instead of subtracting, so large time gaps cannot overflow into a wrong
			// sign.
			int result = Long.valueOf(tei1.getTodoTimeMillis()).compareTo(Long.valueOf(tei2.getTodoTimeMillis()));
			if (result == 0) {
				//if event starts at the exact same time, compare their names in order to have them displayed in the proper order
				return UserEvent.NAME_THEN_ID_COMPARATOR.compare(tei1.userEvent, tei2.userEvent);
			}else {
				return result;
			}
		}
	};
	
	private final UserCalendar associatedUserCalendar;
	private final SchoolCourseInfo associatedSchoolCourseInfo;
	private final UserEvent userEvent;
	private final int eventId;
	private final String todoTitle;
	private final long todoTimeMillis;
	
	public TodoEventInfo(UserEvent userEvent, SchoolCourseInfo associatedSchoolCourseInfo, UserCalendar associatedUserCalendar) {
		this.userEvent                  = userEvent;
		this.eventId                    = userEvent.local_id;
		this.todoTitle                  = userEvent.title;
		this.todoTimeMillis             = 1000L * userEvent.start;
		this.associatedSchoolCourseInfo = associatedSchoolCourseInfo;
		this.associatedUserCalendar     = associatedUserCalendar;
	}
	
	public SchoolCourseInfo getAssociatedSchoolCourseInfo() {
		return associatedSchoolCourseInfo;
	}
	
	public UserCalendar getAssociatedUserCalendar() {
		return associatedUserCalendar;
	}
	
	public int getEventId() {
		return eventId;
	}
	
	public long getTodoTimeMillis() {
		return todoTimeMillis;
	}
	
	public String getTodoTitle() {
		return todoTitle;
	}
	
	public UserEvent getUserEvent() {
		return userEvent;
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(eventId).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		
		return (obj instanceof TodoEventInfo) && (((TodoEventInfo) obj).eventId == eventId);
	}

}

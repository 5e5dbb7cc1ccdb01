package com.jalladex.controller.service.schedule.listener;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * Schedule change notifications. Calendars are removed by WS id while events are removed by local
 * id, so receivers must look them up with the matching key.
 */
public interface REScheduleListener {
	public void calendarModificationOnGoing(int calWSID, boolean localModificationOnGoing);
	
	public void scheduleDBCacheInvalidated();
	
	public void schoolCoursesChanged();
	
	public void syncingStatusChanged();
	
	public void userCalendarAdded(UserCalendar addedCalendar);
	
	public void userCalendarChanged(UserCalendar changedCalendar);
	
	public void userCalendarRemoved(int removedCalendarWSId);
	
	public void userEventChanged(UserEvent userEvent);
	
	public void userEventRemoved(int userEventLocalId);
}

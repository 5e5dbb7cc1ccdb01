package com.jalladex.controller.service.schedule.listener;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * No-op implementation so a listener overrides only the callbacks it needs; every method added to
 * REScheduleListener needs an empty body here too.
 */
public class REScheduleAdapter implements REScheduleListener {
	@Override
	public void calendarModificationOnGoing(int calWSID, boolean localModificationOnGoing) {}
	
	@Override
	public void scheduleDBCacheInvalidated() {}
	
	@Override
	public void schoolCoursesChanged() {}

	@Override
	public void syncingStatusChanged() {}
	
	@Override
	public void userCalendarAdded(UserCalendar addedCalendar) {}
	
	@Override
	public void userCalendarChanged(UserCalendar changedCalendar) {}
	
	@Override
	public void userCalendarRemoved(int removedCalendarWSId) {}
	
	@Override
	public void userEventChanged(UserEvent userEvent) {}
	
	@Override
	public void userEventRemoved(int userEventLocalId) {}
}

package com.jalladex.controller.service.schedule.listener;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.EventFireer;

/**
 * Relays each callback to every registered listener on the calling thread, in the order
 * getListeners returns them. An exception from one listener propagates out and the remaining
 * listeners are skipped. Each new REScheduleListener method needs a matching forwarding loop here.
 */
public class REScheduleFireer extends EventFireer<REScheduleListener> implements REScheduleListener {

	@Override
	public void calendarModificationOnGoing(int calWSID, boolean localModificationOnGoing) {
		for (REScheduleListener l : getListeners()) {
			l.calendarModificationOnGoing(calWSID, localModificationOnGoing);
		}
	}
	
	@Override
	public void scheduleDBCacheInvalidated() {
		for (REScheduleListener l : getListeners()) {
			l.scheduleDBCacheInvalidated();
		}
	}
	
	@Override
	public void schoolCoursesChanged() {
		for (REScheduleListener l : getListeners()) {
			l.schoolCoursesChanged();
		}
	}

	@Override
	public void syncingStatusChanged() {
		for (REScheduleListener l : getListeners()) {
			l.syncingStatusChanged();
		}
	}
	
	@Override
	public void userCalendarAdded(UserCalendar addedCalendar) {
		for (REScheduleListener l : getListeners()) {
			l.userCalendarAdded(addedCalendar);
		}
	}

	@Override
	public void userCalendarChanged(UserCalendar changedCalendar) {
		for (REScheduleListener l : getListeners()) {
			l.userCalendarChanged(changedCalendar);
		}
	}

	@Override
	public void userCalendarRemoved(int removedCalendarWSId) {
		for (REScheduleListener l : getListeners()) {
			l.userCalendarRemoved(removedCalendarWSId);
		}
	}

	@Override
	public void userEventChanged(UserEvent userEvent) {
		for (REScheduleListener l : getListeners()) {
			l.userEventChanged(userEvent);
		}
	}

	@Override
	public void userEventRemoved(int userEventLocalId) {
		for (REScheduleListener l : getListeners()) {
			l.userEventRemoved(userEventLocalId);
		}
	}

}

package com.jalladex.controller.service.schedule.sync;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

/**
 * Selects, among the calendars the web service returns, the ones a calendar sync procedure is
 * looking for.
 */
abstract class UserCalendarWSFilter {
	
	protected abstract boolean isMatching(UserCalendar resource);
}

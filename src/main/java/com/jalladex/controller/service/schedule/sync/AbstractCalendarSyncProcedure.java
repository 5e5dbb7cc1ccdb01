package com.jalladex.controller.service.schedule.sync;

import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync procedure of one local user calendar. It adds the lookup of the user's calendars on the
 * WS: once the local calendar is known on the WS (wsResourceId not 0), only the WS calendar with
 * that id is considered, and the given filter is applied on top.
 */
abstract class AbstractCalendarSyncProcedure<T, R> extends SyncProcedure<T, R> {
	
	AbstractCalendarSyncProcedure(SLMAPIBridge wsApiBridge, ScheduleDatabase dataBase, int localCalendarId) {
		super(wsApiBridge, dataBase, ScheduleDatabase.RESOURCE_TYPE_USER_CALENDAR, localCalendarId);
	}
	
	/**
	 * The callback gets the matching calendars, possibly an empty list, or null when the request
	 * failed.
	 */
	void getUserCalendarsFromWSMatchingFilters(final UserCalendarWSFilter filter, final Callback<List<UserCalendar>> callback) {
		wsApiBridge.getAllUserCalendars(new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserCalendar> result) {
				if (result == null) {
					callback.result(null);
					return;
				}
				
				List<UserCalendar> matchingCalendars = new ArrayList<UserCalendar>();
				for (UserCalendar calendar : result.resourcesList) {
					if (wsResourceId != 0 && calendar.id != wsResourceId) continue;
					
					if (filter.isMatching(calendar)) {
						matchingCalendars.add(calendar);
					}
				}
				callback.result(matchingCalendars);
			}
		});
	}
}

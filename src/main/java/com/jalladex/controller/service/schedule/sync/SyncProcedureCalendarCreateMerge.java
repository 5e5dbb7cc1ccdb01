package com.jalladex.controller.service.schedule.sync;

import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;

import java.util.List;

/**
 * A sync procedure which creates a calendar if local, but if a calendar of same name and type exists on WS, it will use it instead of creating a new one.
 */
public class SyncProcedureCalendarCreateMerge extends SyncProcedureCalendarCreateModify {

	public SyncProcedureCalendarCreateMerge(SLMAPIBridge wsApiBridge, ScheduleDatabase dataBase, int localCalendarId) {
		super(wsApiBridge, dataBase, localCalendarId);
	}
	
	@Override
	protected void performSyncOnWS(final UserCalendar calendarToUpdate, boolean existsOnWS, final Callback<UserCalendar> callback) {
		// The update path is identical to the parent's.
		if (existsOnWS) { //update calendar
			wsApiBridge.putUserCalendar(wsResourceId, calendarToUpdate.name, calendarToUpdate.active_from, calendarToUpdate.active_until, calendarToUpdate.color, new PutRequestCallBack<UserCalendar>() {
				@Override
				public void requestResult(UserCalendar result, int returnCode, String errorMessageForUser) {
					callback.result(result);
				}
			});
		}else { //create calendar (but check first if there isn't an existing one)
			getUserCalendarsFromWSMatchingFilters(new UserCalendarWSFilter() {
				@Override
				protected boolean isMatching(UserCalendar resource) {
					// Exact, case-sensitive name match plus equal type; description is not
					// considered here.
					return calendarToUpdate.name.equals(resource.name) && calendarToUpdate.type == resource.type;
				}
			}, new Callback<List<UserCalendar>>() {
				@Override
				public void result(List<UserCalendar> calList) {
					// A null list means the lookup failed and is passed on as a sync failure.
					if (calList == null) {
						callback.result(null);
					}else if (calList.isEmpty()) {
						wsApiBridge.postUserCalendar(calendarToUpdate.type, calendarToUpdate.name, calendarToUpdate.active_from, calendarToUpdate.active_until, calendarToUpdate.color, new PostRequestCallBack<UserCalendar>() {
							@Override
							public void requestResult(UserCalendar result, int returnCode, String errorMessageForUser) {
								callback.result(result);
							}
						});
					}else {
						//sync op success since we have a calendar on WS (even if not created here)
						callback.result(calList.get(0));
					}
				}
			});
		}
		
	}

}

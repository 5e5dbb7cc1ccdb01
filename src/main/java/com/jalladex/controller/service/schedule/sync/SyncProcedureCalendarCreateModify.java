package com.jalladex.controller.service.schedule.sync;

import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;

import java.util.List;

/**
 * Creates the calendar on the WS or updates it, then writes the WS result back into the local
 * database.
 */
public class SyncProcedureCalendarCreateModify extends AbstractCalendarSyncProcedure<UserCalendar, UserCalendar> {

	public SyncProcedureCalendarCreateModify(SLMAPIBridge wsApiBridge, ScheduleDatabase dataBase, int localCalendarId) {
		super(wsApiBridge, dataBase, localCalendarId);
	}
	
	@Override
	protected UserCalendar getResourceFromDBRun(int localResourceId) {
		return dataBase.getUserCalendarRun(localResourceId);
	}

	@Override
	protected int getResourceWSID(UserCalendar resource) {
		// A missing local calendar yields WS id 0.
		return resource == null ? 0 : resource.id;
	}
	
	@Override
	protected void performCheckWSForExistingResource(final UserCalendar calendarToCheck, final Callback<Boolean> callback) {
		// Existence is decided by an equal description, not by WS id; a null list (failed query)
		// becomes a null result, which aborts the sync.
		getUserCalendarsFromWSMatchingFilters(new UserCalendarWSFilter() {
			@Override
			protected boolean isMatching(UserCalendar resource) {
				return resource.description.equals(calendarToCheck.description);
			}
		}, new Callback<List<UserCalendar>>() {
			@Override
			public void result(List<UserCalendar> result) {
				if (result == null) {
					callback.result(null);
				}else {
					// A calendar not yet known on the WS is updated as the one it matched.
					if (!result.isEmpty()) wsResourceId = result.get(0).id;
					callback.result(!result.isEmpty());
				}
			}
		});
	}

	@Override
	protected void performSyncOnWS(UserCalendar calendarToUpdate, boolean existsOnWS, final Callback<UserCalendar> callback) {
		if (existsOnWS) { //update calendar
			// Uses the wsResourceId read at the start of the sync, or the one of the calendar it
			// matched; type is not sent, so an update cannot change it.
			wsApiBridge.putUserCalendar(wsResourceId, calendarToUpdate.name, calendarToUpdate.active_from, calendarToUpdate.active_until, calendarToUpdate.color, new PutRequestCallBack<UserCalendar>() {
				@Override
				public void requestResult(UserCalendar result, int returnCode, String errorMessageForUser) {
					callback.result(result);
				}
			});
		}else { //create calendar
			wsApiBridge.postUserCalendar(calendarToUpdate.type, calendarToUpdate.name, calendarToUpdate.active_from, calendarToUpdate.active_until, calendarToUpdate.color, new PostRequestCallBack<UserCalendar>() {
				@Override
				public void requestResult(UserCalendar result, int returnCode, String errorMessageForUser) {
					callback.result(result);
				}
			});
		}
	}

	@Override
	protected void syncFailedRun() {
		//do nothing
	}

	@Override
	protected void syncSuccessRun(UserCalendar newWSResource, boolean syncStatusChangedDuringOp) {
		// newWSResource is never null here, because the base class calls this only after its null
		// check. local_id is overwritten so the stored row is the one this sync started from.
		UserCalendar inserttedCal = newWSResource;
		inserttedCal.local_id     = localResourceId; //we ensure local id pickup
		
		//we gather back the local color
		if (initialResource != null) {
			// The WS color is replaced by the local one; if the local calendar was gone, the WS
			// color is kept.
			inserttedCal.color = initialResource.color;
		}

		//insert or update in local database
		dataBase.addOrUpdateUserCalendarRun(inserttedCal);
	}

}

package com.jalladex.controller.service.schedule.sync;

import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserEventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.Callback;

import org.json.JSONException;

/**
 * Creates one of the user's own events on the WS (POST) or updates it (PUT) once it has a WS id,
 * then records the WS id in the local database. Times are epoch seconds, the reminder
 * (alert_time) seconds before the start, -1 for none.
 */
public class SyncProcedureUserEventCreateModify extends SyncProcedure<UserEvent, UserEvent> {

	public SyncProcedureUserEventCreateModify(SLMAPIBridge wsApiBridge, ScheduleDatabase dataBase, int localEventId) {
		super(wsApiBridge, dataBase, ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, localEventId);
	}
	
	@Override
	protected UserEvent getResourceFromDBRun(int localResourceId) {
		return dataBase.getUserEventRun(localResourceId);
	}
	
	@Override
	protected int getResourceWSID(UserEvent resource) {
		return resource == null ? 0 : resource.id;
	}
	
	@Override
	protected void performCheckWSForExistingResource(UserEvent eventToCheck, Callback<Boolean> callback) {
		// The event is on the WS once it has a WS id; an event removed meanwhile aborts the sync.
		callback.result(eventToCheck == null ? null : wsResourceId != 0);
	}
	
	@Override
	protected void performSyncOnWS(UserEvent event, boolean existsOnWS, final Callback<UserEvent> callback) {
		PrimitiveObjectsArray times = new PrimitiveObjectsArray();
		for (RecurringTimeInformation rti : event.recurring_time_info) {
			times.addJSONObject(rti.toJSONObject());
		}
		
		if (existsOnWS) {
			UserEventPutRequestParamSet paramSet = new UserEventPutRequestParamSet();
			paramSet.id.setValue(wsResourceId);
			paramSet.title.setValue(event.title);
			paramSet.start.setValue(event.start);
			paramSet.end.setValue(event.end);
			paramSet.calendar_id.setValue(event.calendar_id);
			paramSet.description.setValue(event.description);
			paramSet.image_url.setValue(event.image_url);
			paramSet.location.setValue(event.location);
			paramSet.latitude.setValue(event.latitude);
			paramSet.longitude.setValue(event.longitude);
			paramSet.alert_time.setValue(event.alert_time);
			paramSet.type.setValue(event.type);
			paramSet.extra_id.setValue(event.extra_id);
			paramSet.ref_id.setValue(event.ref_id);
			paramSet.extra_status.setValue(event.extra_status);
			paramSet.is_recurring.setValue(event.is_recurring ? 1 : 0);
			paramSet.is_all_day.setValue(event.is_all_day ? 1 : 0);
			paramSet.times_to_add.setValue(times);
			wsApiBridge.putUserEvent(paramSet, new PutRequestCallBack<UserEvent>() {
				@Override
				public void requestResult(UserEvent result, int returnCode, String errorMessageForUser) {
					callback.result(result);
				}
			});
		} else {
			UserEventPostRequestParamSet paramSet = new UserEventPostRequestParamSet();
			paramSet.title.setValue(event.title);
			paramSet.start.setValue(event.start);
			paramSet.end.setValue(event.end);
			paramSet.calendar_id.setValue(event.calendar_id);
			paramSet.description.setValue(event.description);
			paramSet.image_url.setValue(event.image_url);
			paramSet.location.setValue(event.location);
			paramSet.latitude.setValue(event.latitude);
			paramSet.longitude.setValue(event.longitude);
			paramSet.alert_time.setValue(event.alert_time);
			paramSet.type.setValue(event.type);
			paramSet.extra_id.setValue(event.extra_id);
			paramSet.ref_id.setValue(event.ref_id);
			paramSet.extra_status.setValue(event.extra_status);
			paramSet.is_recurring.setValue(event.is_recurring ? 1 : 0);
			paramSet.is_all_day.setValue(event.is_all_day ? 1 : 0);
			paramSet.times_to_add.setValue(times);
			wsApiBridge.postUserEvent(paramSet, new PostRequestCallBack<UserEvent>() {
				@Override
				public void requestResult(UserEvent result, int returnCode, String errorMessageForUser) {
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
	protected void syncSuccessRun(UserEvent newWSResource, boolean syncStatusChangedDuringOp) {
		// Only the WS id is recorded: the row keeps its content, changed meanwhile or not, and its
		// sync status.
		UserEvent event = dataBase.getUserEventRun(localResourceId);
		if (event == null) return;
		try {
			UserEvent syncedEvent = new UserEvent(event.toJSONObject().put("id", newWSResource.id));
			dataBase.addOrUpdateUserEventRun(syncedEvent, dataBase.getSyncStatusRun(ScheduleDatabase.RESOURCE_TYPE_USER_EVENT, localResourceId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

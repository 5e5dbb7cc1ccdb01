package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts a batch of app events that share client_id, school_id and user_id. The per-event values go
 * in the app_events array, and the request uses token authentication.
 */
public class AppEventPostRequestParamSet extends AbstractPostRequestParamSet<AppEvent> {
	
	public final HTTPRequestEditIntegerParam device_identifier = new HTTPRequestEditIntegerParam("device_identifier");
	
	private final AppEventPostBatchedParams batchedParams;
	private final HTTPRequestEditArrayParam app_events;
	
	/**
	 * app_events has no value until setAppEventsList is called. device_identifier is public and
	 * set by the caller.
	 */
	public AppEventPostRequestParamSet(final AppEventPostBatchedParams batchedParams) {
		this.batchedParams = batchedParams;
		app_events = new HTTPRequestEditArrayParam("app_events");
	}
	
	@Override
	protected void fillListWithRequestEditParams(final List<AbstractHTTPRequestEditParam<?>> output) {
		// Body order: device_identifier, then the shared batch keys, then app_events.
		output.add(device_identifier);
		batchedParams.fillListWithRequestEditParams(output);
		output.add(app_events);
	}
	
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> output) {
	}
	
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
	
	//values
	public void setAppEventsList(final List<AppEvent> appEventsList) {
		// Each event becomes a JSONObject with time, current_context_id, action_id,
		// next_context_id and extra_int. The batch keys are not repeated per event.
		final PrimitiveObjectsArray arrayToUse = new PrimitiveObjectsArray();
		for(final AppEvent appEvent: appEventsList){
			try {
				final JSONObject appEventJsonObject = new JSONObject();
				appEventJsonObject.put("time", appEvent.time);	
				appEventJsonObject.put("current_context_id", appEvent.current_context_id);
				appEventJsonObject.put("action_id", appEvent.action_id);
				appEventJsonObject.put("next_context_id", appEvent.next_context_id);
				appEventJsonObject.put("extra_int", appEvent.extra_int);
				arrayToUse.addJSONObject(appEventJsonObject);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Replaces any earlier value. An empty input list gives an empty array.
		app_events.setValue(arrayToUse);
	}
	
	/**
	 * Values shared by every event in one request. matches decides whether another event may join
	 * this batch.
	 */
	public final static class AppEventPostBatchedParams {
		final HTTPRequestEditIntegerParam client_id = new HTTPRequestEditIntegerParam("client_id");
		final HTTPRequestEditIntegerParam school_id;
		final HTTPRequestEditIntegerParam user_id;
		
		public AppEventPostBatchedParams(final AppEvent appEvent){
			client_id.setValue(appEvent.client_id);
			school_id = new HTTPRequestEditIntegerParam("school_id");
			school_id.setValue(appEvent.school_id);
			user_id = new HTTPRequestEditIntegerParam("user_id");
			user_id.setValue(appEvent.user_id);
		}
		
		void fillListWithRequestEditParams(final List<AbstractHTTPRequestEditParam<?>> output) {
			output.add(client_id);
			output.add(school_id);
			output.add(user_id);
		}
		
		/**
		 *  The batch will match if all the batch columns match exactly
		 */
		public boolean matches(final AppEvent appEvent) {
			// A null event never matches any batch.
			if(appEvent == null) return false;
			
			return	Utils.isObjectsEqual(client_id.getValue(), appEvent.client_id) &&
					Utils.isObjectsEqual(school_id.getValue(), appEvent.school_id) &&
					Utils.isObjectsEqual(user_id.getValue(), appEvent.user_id);
		}
		
		@Override
		public String toString() {
			return "{ client_id: "+ client_id.getValue() + ", school_id: "+ school_id.getValue()+", user_id:"+ user_id.getValue() + "}";
		}
	}
}

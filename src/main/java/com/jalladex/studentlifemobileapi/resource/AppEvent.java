package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppEvent extends AbstractResource {

	public final Integer client_id;
	public final Integer school_id;
	public final int user_id;
	public final long time;
	public final int current_context_id;
	public final int action_id;
	public final int next_context_id;
	public final int extra_int;
	
	public AppEvent(Integer clientId, Integer schoolId, int userId, long time, int currentContextId, int actionId, int nextContextId, int extraInt) {
		super();
		
		this.client_id = clientId;
		this.school_id = schoolId;
		this.user_id = userId;
		this.time = time;
		this.current_context_id = currentContextId;
		this.action_id = actionId;
		this.next_context_id = nextContextId;
		this.extra_int = extraInt;
	}
	
	
	/**
	 * client_id and school_id may be absent, and user_id defaults to 0. time and the context,
	 * action and extra fields are required.
	 */
	public AppEvent(String appEventJSONString) throws JSONException {
		// Calls super() rather than passing the JSON, which makes no difference because the base
		// constructor reads nothing.
		super();
		
		JSONObject jsonObject = new JSONObject(appEventJSONString);
		
		client_id = Utils.getJSONOptionalInteger(jsonObject, "client_id");
		school_id = Utils.getJSONOptionalInteger(jsonObject, "school_id");
		user_id = Utils.getJSONOptionalInteger(jsonObject, "user_id", 0);
		time = jsonObject.getLong("time");
		current_context_id = jsonObject.getInt("current_context_id");
		action_id = jsonObject.getInt("action_id");
		next_context_id = jsonObject.getInt("next_context_id");
		extra_int = jsonObject.getInt("extra_int");
	}
	
	

}

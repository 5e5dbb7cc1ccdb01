package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a Firebase Cloud Messaging registration id. The "id" key is required.
 */
public final class FCMRegistrationID extends AbstractResource
{
	public final String id;
	
	public FCMRegistrationID(JSONObject json) throws JSONException
	{
		super(json);
		
		id = json.getString("id");
	}

}

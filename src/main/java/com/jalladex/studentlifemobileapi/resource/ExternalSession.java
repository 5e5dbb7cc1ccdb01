package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the session id. A missing "id" key throws JSONException.
 */
public class ExternalSession extends AbstractResource
{
	public final String id;
	
	public ExternalSession(JSONObject json) throws JSONException
	{
		super((json));
		id = json.getString("id");
	}
}

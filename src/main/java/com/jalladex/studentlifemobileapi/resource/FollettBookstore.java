package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both url and post_data are required keys. Either one missing throws JSONException.
 */
public class FollettBookstore extends AbstractResource
{
	public final String url;
	public final String post_data;
	
	public FollettBookstore(JSONObject json) throws JSONException
	{
		super((json));
		url       = json.getString("url");
		post_data = json.getString("post_data");
	}
	
}

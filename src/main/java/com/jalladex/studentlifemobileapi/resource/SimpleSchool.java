package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleSchool extends AbstractResource
{
	public final int    id;
	public final String name;
	public final String short_name;
	public final String logo_url;
	public final String branding_color;
	
	/**
	 * All keys except branding_color are required and throw JSONException when missing.
	 */
	public SimpleSchool(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id              = jsonObject.getInt("id");
		name            = jsonObject.getString("name");
		short_name      = jsonObject.getString("short_name");
		logo_url        = jsonObject.getString("logo_url");
		// The only optional key. Its value when absent comes from the Utils helper, so callers
		// must allow for it.
		branding_color  = Utils.getJSONOptionalString(jsonObject, "branding_color");
	}
}

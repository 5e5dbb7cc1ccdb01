package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category of campus services, used as a filter on the services list. Both keys are required.
 */
public final class CampusServiceCategory extends AbstractResource
{
	public final int       id;
	public final String    name;
	
	public CampusServiceCategory(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id   = jsonObject.getInt("id");
		name = jsonObject.getString("name");
	}
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Academic advisor of a term. email and phone are optional and default to "", since an advisor can
 * be reachable by one of them only.
 */
public final class Advisor extends AbstractResource
{
	public final int       id;
	public final String    name;
	public final String    email;
	public final String    phone;
	
	public Advisor(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id    = jsonObject.getInt("id");
		name  = jsonObject.getString("name");
		email = Utils.getJSONOptionalString(jsonObject, "email", "");
		phone = Utils.getJSONOptionalString(jsonObject, "phone", "");
	}
}

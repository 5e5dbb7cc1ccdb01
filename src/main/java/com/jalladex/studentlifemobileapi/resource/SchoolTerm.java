package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Academic term of the current user, with the term GPA and cumulative GPA as display strings.
 * gpa and cgpa are optional and default to "".
 */
public final class SchoolTerm extends AbstractResource
{
	public final int       id;
	public final String    name;
	public final String    gpa;
	public final String    cgpa;
	
	public SchoolTerm(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id   = jsonObject.getInt("id");
		name = jsonObject.getString("name");
		gpa  = Utils.getJSONOptionalString(jsonObject, "gpa", "");
		cgpa = Utils.getJSONOptionalString(jsonObject, "cgpa", "");
	}
}

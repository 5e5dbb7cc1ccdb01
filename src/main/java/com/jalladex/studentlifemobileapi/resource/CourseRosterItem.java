package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One person on a course roster, faculty or student. is_faculty is required; the name parts are
 * optional and may be null.
 */
public final class CourseRosterItem extends AbstractResource
{
	public final String    first_name;
	public final String    last_name;
	public final boolean   is_faculty;
	
	public CourseRosterItem(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		first_name = Utils.getJSONOptionalString(jsonObject, "first_name");
		last_name  = Utils.getJSONOptionalString(jsonObject, "last_name");
		is_faculty = Utils.getJSONBoolean(jsonObject, "is_faculty");
	}
}

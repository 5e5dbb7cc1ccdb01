package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A grade received in a course, shown as text. user_event_id links the graded item (assignment,
 * exam...) and is -1 when the grade is not linked to a user event.
 */
public final class Grade extends AbstractResource
{
	public final int       course_id;
	public final String    grade;
	public final int       user_event_id;
	
	public Grade(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		course_id     = jsonObject.getInt("course_id");
		grade         = jsonObject.getString("grade");
		user_event_id = Utils.getJSONOptionalInteger(jsonObject, "user_event_id", Integer.valueOf(-1));
	}
}

package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course material (books) available for a course code. The course list only needs to know which
 * codes have material, so course_code is the one key read.
 */
public final class SchoolCourseMaterial extends AbstractResource
{
	public final String    course_code;
	
	public SchoolCourseMaterial(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		course_code = jsonObject.getString("course_code");
	}
}

package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status of the server-side course sync of an academic account. course_sync_status 0 means the
 * sync is done; any other value means it is still running.
 */
public final class SchoolCourseSync extends AbstractResource
{
	public final int       course_sync_status;
	
	public SchoolCourseSync(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		course_sync_status = jsonObject.getInt("course_sync_status");
	}
}

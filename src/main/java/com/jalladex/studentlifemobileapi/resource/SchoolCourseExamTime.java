package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final exam slot of a course section. start_time is in epoch seconds. end_time is -1 when the
 * exam has no end time. location is optional and defaults to "". name_start and name_end give the
 * range of student names sitting the exam in this slot.
 */
public final class SchoolCourseExamTime extends AbstractResource
{
	public final int       id;
	public final int       school_course_id;
	public final String    course_code;
	public final String    course_name;
	public final String    section_name;
	public final String    instructor_name;
	public final String    location;
	public final long      start_time;
	public final long      end_time;
	public final String    name_start;
	public final String    name_end;
	
	public SchoolCourseExamTime(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id               = jsonObject.getInt("id");
		school_course_id = jsonObject.getInt("school_course_id");
		course_code      = jsonObject.getString("course_code");
		course_name      = jsonObject.getString("course_name");
		section_name     = jsonObject.getString("section_name");
		instructor_name  = jsonObject.getString("instructor_name");
		location         = Utils.getJSONOptionalString(jsonObject, "location", "");
		start_time       = jsonObject.getLong("start_time");
		end_time         = Utils.getJSONOptionalLong(jsonObject, "end_time", Long.valueOf(-1));
		name_start       = jsonObject.getString("name_start");
		name_end         = jsonObject.getString("name_end");
	}
}

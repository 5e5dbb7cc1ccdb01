package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Announcement posted in a school course. message_html is optional and defaults to "", in which
 * case the raw message is displayed. publish_time is in epoch seconds.
 */
public final class SchoolCourseAnnouncement extends AbstractResource
{
	public final int       id;
	public final int       school_course_id;
	public final String    subject;
	public final String    message;
	public final String    message_html;
	public final long      publish_time;
	
	public SchoolCourseAnnouncement(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id               = jsonObject.getInt("id");
		school_course_id = jsonObject.getInt("school_course_id");
		subject          = jsonObject.getString("subject");
		message          = jsonObject.getString("message");
		message_html     = Utils.getJSONOptionalString(jsonObject, "message_html", "");
		publish_time     = jsonObject.getLong("publish_time");
	}
}

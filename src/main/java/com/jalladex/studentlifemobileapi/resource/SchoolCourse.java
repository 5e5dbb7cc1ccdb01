package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * local_id is the only non-final field, so it can be reassigned after construction.
 */
public final class SchoolCourse extends AbstractResource
{
	public final  int				        id;
	public 		  int				  local_id;
	public final  String 	    course_name;
	public final  String 	    course_code;
	public final  int					status;
	public final  String  course_description;
	public final  List<SchoolCourseTime> 	time_info;
	public final  List<SchoolCourseExtraInfo> extra_info;
	
	public SchoolCourse(int local_id, String course_name, String course_code, String course_description) // Custom course constructor, using defaults for non-specified fields
	{
		// id and status are 0, and both lists are empty ArrayLists rather than null.
		this.id 				   = 0;
		this.local_id 			   = local_id;
		this.course_name		   = course_name;
		this.course_code 		   = course_code;
		this.status      		   = 0;
		this.course_description    = course_description;
		this.time_info             = new ArrayList<SchoolCourseTime>();
		this.extra_info            = new ArrayList<SchoolCourseExtraInfo>();
	}
	
	public SchoolCourse(String serialized) throws JSONException
	{
		this(new JSONObject(serialized));
	}
	
    public SchoolCourse(JSONObject json) throws JSONException
    {
    	super(json);
    	
        id          		    = json.getInt("id");
        // local_id defaults to the server id when absent, e.g. id 57 gives local_id 57.
        local_id                = Utils.getJSONOptionalInteger(json, "local_id", id);
        course_name             = json.getString("course_name");
        course_code             = json.getString("course_code");
        status                  = json.getInt("status");
        course_description      = Utils.getJSONOptionalString(json, "course_description");
        // Missing arrays become empty lists, so isOnGoing can iterate them without a null check.
        time_info				= json.has("time_info") ?  ResourceFactory.createResourcesListFromJSON(SchoolCourseTime.class, json.getJSONArray("time_info")) : new ArrayList<SchoolCourseTime>();
        extra_info				= json.has("extra_info") ? ResourceFactory.createResourcesListFromJSON(SchoolCourseExtraInfo.class, json.getJSONArray("extra_info")) : new ArrayList<SchoolCourseExtraInfo>();
     }
    
    /**
     * True when no time entry has a real weekday, meaning every day_of_week is -1. An empty
     * time_info also returns true.
     */
    public boolean isOnGoing()
    {
    	for (SchoolCourseTime stcTime : time_info)
		{
			if (stcTime.day_of_week != -1)
			{
				return false;
			}
    	}
		return true;
    }

}

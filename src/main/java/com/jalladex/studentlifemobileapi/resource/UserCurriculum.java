package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A curriculum entry read from JSON. All scalar keys are required, and only extra_info may be
 * absent.
 */
public class UserCurriculum extends AbstractResource {
	
	/**
	 * The constructor stores academic_status as given, without checking it against these codes.
	 */
	public static final String CURRICULUM_STATUS_UNDERGRADUATE 	= "U";
	public static final String CURRICULUM_STATUS_GRADUATE 		= "G";
	public static final String CURRICULUM_STATUS_POSTGRADUATE 	= "P";
	
	public static final int CURRICULUM_TYPE_PRIMARY 		= 1;
	public static final int CURRICULUM_TYPE_SECONDARY 		= 2;
	
	public final int calendar_id;
	public final String name;
	public final String program_id;
	public final String faculty_name;
	public final String program_name;
	public final String degree_name;
	public final String academic_status;
	public final int year_of_study;
	public final int curriculum_type;
	public final UserCurriculumExtraInfo extra_info;
	
	public UserCurriculum(JSONObject jObj) throws JSONException {
		calendar_id = jObj.getInt("calendar_id");
		name = jObj.getString("name");
		program_id = jObj.getString("program_id");
		faculty_name = jObj.getString("faculty_name");
		program_name = jObj.getString("program_name");
		degree_name = jObj.getString("degree_name");
		academic_status = jObj.getString("academic_status");
		year_of_study = jObj.getInt("year_of_study");
		
		curriculum_type = jObj.getInt("curriculum_type");
		
		// extra_info is null when the key is absent, so callers must check for null before using
		// it.
		if (jObj.has("extra_info")) {
			extra_info = new UserCurriculumExtraInfo(jObj.getJSONObject("extra_info"));	
		} else {
			extra_info = null;
		}
		
	}

}

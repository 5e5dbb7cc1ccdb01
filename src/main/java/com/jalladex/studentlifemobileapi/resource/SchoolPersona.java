package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPersona extends AbstractResource
{
	/**
	 * Values of login_requirement. An absent key means REQUIRED.
	 */
	public static final int   LOGIN_REQUIREMENT_FORBIDDEN = -1;
	public static final int   LOGIN_REQUIREMENT_OPTIONAL  =  0;
	public static final int   LOGIN_REQUIREMENT_REQUIRED  =  1;
	
	public final int 	   		                     id;
	public final String name;
	public final int rank;
	public final int                   login_requirement;
	public final boolean       home_todays_schedule_enabled;
	public final boolean                home_due_dates_enabled;
	public final boolean               home_my_courses_enabled;
	
	public SchoolPersona(JSONObject json) throws JSONException
	{
		super(json);
		
		id                              = json.getInt("id");
		name                            = json.getString("name");
		rank                            = json.getInt("rank");
		// Absent keys default to login required and all home sections enabled.
		login_requirement               = Utils.getJSONOptionalInteger(json, "login_requirement", LOGIN_REQUIREMENT_REQUIRED);
		home_todays_schedule_enabled    = Utils.getJSONOptionalBoolean(json, "home_todays_schedule_enabled", true);
		home_due_dates_enabled          = Utils.getJSONOptionalBoolean(json, "home_due_dates_enabled", true);
		home_my_courses_enabled         = Utils.getJSONOptionalBoolean(json, "home_my_courses_enabled", true);
	}
	
	private static final Comparator<SchoolPersona> SCHOOL_PERSONA_COMPARATOR = new Comparator<SchoolPersona>()
	{
		@Override
		public int compare(SchoolPersona sp1, SchoolPersona sp2)
		{
			// Null personas sort first. The same reference, including two nulls, compares equal.
			if (sp1 == sp2)
				return 0;
			if (sp1 == null)
				return -1;
			if (sp2 == null)
				return 1;
			
			// Ascending by rank, e.g. rank 1 comes before rank 3.
			return sp1.rank - sp2.rank;
		}
	};
	
	/**
	 * Sorts in place and returns the same list. A null list is returned unchanged.
	 */
	public static List<SchoolPersona> sortListWithRank(List<SchoolPersona> schoolPersonas)
	{
		if (schoolPersonas != null)
			Collections.sort(schoolPersonas, SCHOOL_PERSONA_COMPARATOR);
		
		return schoolPersonas;
	}
}

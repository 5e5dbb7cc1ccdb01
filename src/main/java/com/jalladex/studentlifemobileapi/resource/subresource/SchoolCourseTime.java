package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple4NN;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scheduled meeting slot of a school course. active_from and active_until are in seconds, and
 * -1 in either one means the slot follows its calendar's active range.
 */
public final class SchoolCourseTime extends AbstractResource.AbstractSubResource {
	
	public final String  external_course_id;
	/** NOTE: this can be empty */
	public final String  section_code;
	public final String  section_name;
	public final String  location;

	public final double longitude, latitude;
	public final String  instructor_name;

	public final int     day_of_week;
	public final int     start_time, end_time;

	public final String    calendar_name;
	/** calendar_id can be none */
	public       Integer   calendar_id;
	public final long      active_from, active_until; // in seconds
	public final String    course_time_code;
	
	public final String    section_size;
	public final int       section_type;          /* value can be: 1 for LECTURE, 2 for LABORATORY and 25 for TUTORIAL */
	public final int       added_user_id;
	public       int       school_course_id;
	
	public       int      id;
	public final boolean  is_biweekly;
	public final int      school_term_id;		   /* the school term's id, -1 if not provided */

	public int            local_id;              /* "local_id": defaults to id when absent */
	
	/**
	 * Builds a slot locally. Fields without a parameter get "" or -1, local_id mirrors id, and the
	 * slot is never biweekly.
	 */
	public SchoolCourseTime(int id, Integer calendar_id, int school_course_id, int added_user_id, long active_from,
			long active_until, int start_time, int end_time, int day_of_week, String location, double latitude,
			double longitude) {
		this.id                 = id;
		this.local_id           = id;
		this.school_course_id   = school_course_id;
		this.location           = location == null ? "" : location;
		this.latitude           = latitude;
		this.longitude          = longitude;
		this.is_biweekly        = false;
		this.day_of_week        = day_of_week;
		this.active_from        = active_from;
		this.active_until       = active_until;
		this.start_time         = start_time;
		this.end_time           = end_time;
		this.added_user_id      = added_user_id;
		this.calendar_id        = calendar_id;
		this.calendar_name      = "";
		this.section_code       = "";
		this.section_name       = "";
		this.instructor_name    = "";
		this.external_course_id = "";
		this.course_time_code   = "";
		// section_size is a String, so its "no value" marker is the text "-1", the same default
		// the JSON constructor uses.
		this.section_size       = "-1";
		this.section_type       = -1;
		this.school_term_id     = -1;
	}
	
	public SchoolCourseTime(String schoolCouseTime, int userId) throws JSONException {
		this(new JSONObject(schoolCouseTime), userId);
	}
	
	public SchoolCourseTime(JSONObject json) throws JSONException {
		this(json, 0);
	}
	
	/**
	 * Required keys (id, school_course_id, location, coordinates, day_of_week, start_time,
	 * end_time) throw JSONException when missing. Other keys fall back to defaults, and
	 * added_user_id falls back to defaultAddedUserId.
	 */
	public SchoolCourseTime(JSONObject json, int defaultAddedUserId) throws JSONException {
		super(json);
		
		id                  = json.getInt   ("id");
		local_id            = Utils.getJSONOptionalInteger(json, "local_id", id);/* DEV NOTE: local_id s'il n'existe pas on lui donne la valeur de id */
		school_course_id    = json.getInt   ("school_course_id");
		location	        = json.getString("location");
		latitude            = json.getDouble("latitude");
		longitude           = json.getDouble("longitude");
		is_biweekly         = Utils.getJSONBoolean(json,"is_biweekly");

		day_of_week         = json.getInt  ("day_of_week");
		active_from         = Utils.getJSONOptionalLong(json,"active_from",Long.valueOf(-1L));
		active_until        = Utils.getJSONOptionalLong(json,"active_until",Long.valueOf(-1L));
		start_time          = json.getInt  ("start_time");
		end_time            = json.getInt  ("end_time");
		
		added_user_id       = Utils.getJSONOptionalInteger(json,"added_user_id",defaultAddedUserId);
		
		// Unlike the other optional fields, no default is supplied here.
		calendar_id         = Utils.getJSONOptionalInteger(json,"calendar_id");// DEV NOTE: pas de default id
		calendar_name       = Utils.getJSONOptionalString(json,"calendar_name","");// DEV NOTE: default vide
		section_code        = Utils.getJSONOptionalString(json,"section_code","");// DEV NOTE: default vide
		section_name        = Utils.getJSONOptionalString(json,"section_name","");// DEV NOTE: default vide
		external_course_id  = Utils.getJSONOptionalString(json,"external_course_id","");// DEV NOTE: default vide
		
		instructor_name     = Utils.getJSONOptionalString(json,"instructor_name","");// DEV NOTE: default vide
		course_time_code    = Utils.getJSONOptionalString(json,"course_time_code","");// DEV NOTE: default vide

		section_size        = Utils.getJSONOptionalString(json,"section_size","-1");// DEV NOTE: default négatif
		section_type        = Utils.getJSONOptionalInteger(json,"section_type",Integer.valueOf(-1));// DEV NOTE: default négatif
		
		school_term_id 		= Utils.getJSONOptionalInteger(json,"school_term_id",Integer.valueOf(-1));// DEV NOTE: default négatif
	}

	/**
	 * Builds one tuple per (course time, user calendar) pair, so 3 times and 2 calendars give 6
	 * tuples, and an empty calendar list gives none. The calendar's millisecond bounds are used
	 * when the slot is ongoing (either of its bounds is -1). They are divided by 1000 to get
	 * seconds, so 1_700_000_000_000 ms becomes 1_700_000_000.
	 */
	public static List<Tuple4NN<Integer,Long,Long,Long>> schoolCourseTimeInformationListToQuadrupletList(List<UserCalendar> allUserCalendars,List<SchoolCourseTime> sctList, long dayStartTimeMillis) {
		List<Tuple4NN<Integer,Long,Long,Long>> itemTimeOccurrenceList = new ArrayList<>();

		for (SchoolCourseTime sct : sctList) {
			for (UserCalendar userCal : allUserCalendars) {
				long fromActive=-1;
				long untilActive=-1;

				if (sct.isOnGoing()) {
					fromActive=userCal.getActiveFromValueMillis()/1000;
					untilActive=userCal.getActiveUntilValueMillis()/1000;
				} else {
					fromActive=sct.active_from;
					untilActive=sct.active_until;
				}
				// The fourth element is start_time minus dayStartTimeMillis.
				itemTimeOccurrenceList.add(new Tuple4NN<Integer, Long, Long, Long>(sct.day_of_week,fromActive, untilActive, (sct.start_time-dayStartTimeMillis)));
			}
		}			

		return itemTimeOccurrenceList;		
	}

	/**
	 * The slot's own bound is absolute and in seconds, so it is scaled to milliseconds
	 * (1_600_000_000 becomes 1_600_000_000_000). The selected calendar date is returned unchanged
	 * only when the slot is ongoing.
	 */
	public long getActiveFromEpochTimeMillis(long selectedCalendarFromDate) {
		if (!isOnGoing()) {
			return active_from*1000; // DEV NOTE: this is a SCT property, not calendar, so it's absolute time
		} else {
			return selectedCalendarFromDate; // DEV NOTE: this is using current user calendar active_from value
		}
	}
	
	public long getActiveUntilEpochTimeMillis(long selectedCalendarUntilDate) {
		if (!isOnGoing()) {
			return active_until*1000; // DEV NOTE: this is a SCT property, not calendar, so it's absolute time
		} else {
			return selectedCalendarUntilDate; // DEV NOTE: this is using current user calendar active_until value
		}		
	}
	
	/**
	 * A -1 in either bound alone is enough to count as ongoing.
	 */
	public boolean isOnGoing() {
		return (active_from==-1 || active_until==-1);
	}
	
	/**
	 * Ignores id, local_id, added_user_id, external_course_id and school_term_id. Coordinates use
	 * a lenient comparison rather than exact equality, and String and Integer fields compare
	 * null-aware through Utils.
	 */
	public static boolean sctEqualsExceptIds(SchoolCourseTime o1, SchoolCourseTime o2) {
		return o1.school_course_id == o2.school_course_id &&
				  Utils.isObjectsEqual(o1.location,o2.location) && 
				  Utils.isDoubleLenientEqual(o1.latitude, o2.latitude, 4) &&
				  Utils.isDoubleLenientEqual(o1.longitude, o2.longitude, 4) &&
				  o1.is_biweekly == o2.is_biweekly && 
				  o1.day_of_week == o2.day_of_week && 
				  o1.active_from == o2.active_from && 
				  o1.active_until == o2.active_until && 
				  o1.start_time == o2.start_time && 
				  o1.end_time == o2.end_time && 
				  Utils.isObjectsEqual(o1.calendar_id,o2.calendar_id) && 
				  Utils.isObjectsEqual(o1.calendar_name,o2.calendar_name) && 
				  Utils.isObjectsEqual(o1.section_code,o2.section_code) && 
				  Utils.isObjectsEqual(o1.section_name,o2.section_name) && 
				  Utils.isObjectsEqual(o1.instructor_name,o2.instructor_name) && 
				  Utils.isObjectsEqual(o1.course_time_code,o2.course_time_code) &&
				  Utils.isObjectsEqual(o1.section_size,o2.section_size) && 
				  o1.section_type == o2.section_type;
	}
	
	/**
	 * The codes match the section_type values noted on that field.
	 */
	public enum SectionType {
		LECTURE( 1),
		LABORATORY( 2),		
		TUTORIAL(25);
		
		public final int sectionTypeCode;
		
		SectionType(int sectionTypeCode) {
			this.sectionTypeCode = sectionTypeCode;
		}
	}

}

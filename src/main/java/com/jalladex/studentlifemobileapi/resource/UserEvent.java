package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar event resource, built either from JSON or locally by the app; a locally created event
 * has id 0 and is known by local_id.
 */
public final class UserEvent extends AbstractResourceWithLocation implements AttendanceEntryInterface, EventInterface{

	/**
	 * Orders by title using Utils.smartStringCompare, then by id when titles compare equal. A null
	 * event sorts before any non-null one.
	 */
	public static final Comparator<UserEvent> NAME_THEN_ID_COMPARATOR = new Comparator<UserEvent>() {
		@Override public int compare(UserEvent lhs, UserEvent rhs) {
			// Same reference, including both null, is equal before any field is read.
			if(lhs == rhs){
				return 0;
			}

			if(lhs == null){
				return -1;
			}else if(rhs == null){
				return 1;
			}else{

				int titleResult = Utils.smartStringCompare(lhs.title, rhs.title);
				if(titleResult == 0){
					return lhs.id - rhs.id;
				}else{
					return titleResult;
				}

			}

		}
	};

	/**
	 * Orders by start time, then end time, then falls back to NAME_THEN_ID_COMPARATOR. A null
	 * event sorts first.
	 */
	public static final Comparator<UserEvent> DEFAULT_COMPARATOR = new Comparator<UserEvent>() {
		@Override public int compare(UserEvent lhs, UserEvent rhs) {

			if(lhs == rhs){
				return 0;
			}

			if(lhs == null){
				return -1;
			}else if(rhs == null){
				return 1;
			}else{

				// Differences are long, so Long.signum reduces them to -1, 0 or 1 for the int
				// result; starts 1000 and 4000 give -3000, returned as -1.
				long startResult = lhs.start - rhs.start;
				if(startResult == 0){
					long endResult = lhs.end - rhs.end;
					if(endResult == 0){
						return NAME_THEN_ID_COMPARATOR.compare(lhs, rhs);
					}else{
						return Long.signum(endResult);
					}
				}else{
					return Long.signum(startResult);
				}

			}

		}
	};

	public final int id; //server id, 0 if user-created event (created locally)

	public int local_id; //as initially created locally when id = 0
	public final int user_id;
	public int calendar_id;
	public long start;
	public long end;
	public boolean is_recurring;

	public boolean is_all_day;

	public String title;
	public String description;
	public final String image_url;
	public String location;

	public String room_data;
	public String address;

	public double latitude;
	public double longitude;

	public long alert_time;

	public final int status;
	public final int type; // @see public static final class UserEventType 
	public int extra_id;
	public int ref_id;
	public int extra_status;

	public final int rank;
	public final long last_edit_time;
	public final long check_in_time_epoch;
	public final long check_out_time_epoch;

	public int rating_scale_maximum;
	public String custom_basic_feedback_label;
	public List<Integer> attend_verification_methods;
	public int user_rating_percent;
	public String user_feedback_text;

	public List<RecurringTimeInformation> recurring_time_info;

	/**
	 * Null description, image_url and location become "", a null extra_status becomes 0 and a null
	 * recurring list becomes a new empty list. title is kept as given and may be null; room_data
	 * and address stay null.
	 */
	public UserEvent(int local_id, int user_id, int calendar_id,
			long start, long end, boolean is_recurring, boolean is_all_day,
			String title, String description,  String image_url, String location,
			double latitude, double longitude, long alert_time, int status, int type,
			int extra_id, int ref_id, Integer extra_status,
			List<RecurringTimeInformation> recurring_time_info) { //Constructor for creating an event from the app

		this.id = 0; //0 means not imported event but created in the current app
		this.local_id = local_id;
		this.user_id = user_id;
		this.calendar_id = calendar_id;
		this.start = start;
		this.end = end;
		this.is_recurring = is_recurring;

		this.is_all_day = is_all_day;
		
		this.title = title;
		this.description   = description == null ? "" : description ;
		this.image_url		 = image_url     == null ? "" : image_url     ;
		this.location      = location      == null ? "" : location      ;
		this.latitude = latitude;
		this.longitude = longitude;

		this.alert_time = alert_time;

		this.status = status;
		this.type = type;
		this.extra_id = extra_id;
		this.ref_id = ref_id;
		this.extra_status = extra_status == null ? 0 : extra_status;

		// -1 marks an unset time, the same default the JSON constructor uses when these keys are
		// absent.
		this.rank = 0;
		this.last_edit_time = -1;
		this.check_in_time_epoch = -1;
		this.check_out_time_epoch = -1;

		this.recurring_time_info = recurring_time_info == null ? new ArrayList<RecurringTimeInformation>() : recurring_time_info;
	}

	public UserEvent(String row) throws JSONException {
		this(new JSONObject(row));
	}

	/**
	 * Keys read with json.getX are required, and a missing one throws JSONException. Keys read
	 * through the Utils optional helpers fall back to the defaults given.
	 */
	public UserEvent(JSONObject json) throws JSONException {
		super();

		id = json.getInt("id");
		// Without local_id the server id is used, so local_id is set for every parsed event.
		local_id = Utils.getJSONOptionalInteger(json, "local_id", id);
		user_id = json.getInt("user_id");
		calendar_id = json.getInt("calendar_id");
		start = json.getLong("start");
		end = json.getLong("end");
		is_recurring = Utils.getJSONBoolean(json, "is_recurring");

		is_all_day = Utils.getJSONOptionalBoolean(json, "is_all_day", false);

		title = json.getString("title");
		description   = json.getString("description");
		image_url   = json.getString("image_url");
		location      = json.getString("location");
		room_data = Utils.getJSONOptionalString(json, "room_data");
		address = Utils.getJSONOptionalString(json, "address");
		latitude = json.getDouble("latitude");
		longitude = json.getDouble("longitude");
		alert_time = json.getLong("alert_time");
		status = json.getInt("status");
		type = json.getInt("type");
		extra_id = json.getInt("extra_id");
		ref_id = Utils.getJSONOptionalInteger(json, "ref_id", 0);
		extra_status = json.getInt("extra_status");
		rank = json.getInt("rank");
		last_edit_time = Utils.getJSONOptionalLong(json, "last_edit_time", -1L);

		rating_scale_maximum = Utils.getJSONOptionalInteger(json, "rating_scale_maximum", -1);
		custom_basic_feedback_label = Utils.getJSONOptionalString(json, "custom_basic_feedback_label", "");
		attend_verification_methods = Utils.getJSONIntegerArray(json, "attend_verification_methods");

		user_rating_percent = Utils.getJSONOptionalInteger(json, "user_rating_percent", -1);
		user_feedback_text = Utils.getJSONOptionalString(json, "user_feedback_text", "");

		check_in_time_epoch = Utils.getJSONOptionalLong(json, "check_in_time_epoch", -1L);
		check_out_time_epoch = Utils.getJSONOptionalLong(json, "check_out_time_epoch", -1L);

		// recurring_time_info is never null: an empty list when the key is absent.
		recurring_time_info = json.has("recurring_time_info") ? 
				ResourceFactory.createResourcesListFromJSON(RecurringTimeInformation.class, json.getJSONArray("recurring_time_info")) :
					new ArrayList<RecurringTimeInformation>();

	}

	/**
	 * Values of the type field; the codes are not contiguous.
	 */
	public static final class UserEventType{
		public static final int DEFAULT = 0;						 //Default
		public static final int CAMPUS_EVENT = 3;  			 //Event details
		public static final int GOOGLE_CALENDAR_IMPORTED = 6;//Google Calendar
		public static final int ASSIGNMENT_TODO = 8;		 //Assignment - To do
		public static final int SCHOOL_EXAM = 12;						 //Exam
		public static final int NORMAL_GENERIC_TODO = 13;						 //Generic to do
		public static final int SCHOOL_COURSE_EXAM = 36;	 //School Course Exam
		public static final int STUDY_USER_HANGOUT = 15;
		public static final int CHALLENGE_USER_HANGOUT = 20;


		/**
		 * Both generic and assignment to-dos count as to-dos.
		 */
		public static boolean isTodo(int type) {
			return type == NORMAL_GENERIC_TODO || type == ASSIGNMENT_TODO;
		}

	}

	/**
	 * Day codes run 1 = Monday to 7 = Sunday; any other value maps to Monday.
	 */
	public static int getGregorianCodeFromDayCode(int dayCode){
		switch(dayCode){
			case 1: return Calendar.MONDAY;
			case 2: return Calendar.TUESDAY;
			case 3: return Calendar.WEDNESDAY;
			case 4: return Calendar.THURSDAY;
			case 5: return Calendar.FRIDAY;
			case 6: return Calendar.SATURDAY;
			case 7: return Calendar.SUNDAY;
			default:return Calendar.MONDAY;
		}
	}

	/**
	 * Inverse of getGregorianCodeFromDayCode; an unknown constant maps to 1 (Monday).
	 */
	public static int getDayCodeFromGregorianCode(int gregorianCode){
		switch(gregorianCode){
			case Calendar.SUNDAY   : return 7;
			case Calendar.MONDAY   : return 1;
			case Calendar.TUESDAY  : return 2;
			case Calendar.WEDNESDAY: return 3;
			case Calendar.THURSDAY : return 4;
			case Calendar.FRIDAY   : return 5;
			case Calendar.SATURDAY : return 6;
			default: return 1;
		}
	}

	/**
	 * Unknown day codes map to "MO", matching the Monday fallback above.
	 */
	public static String get2LettersDayCodeFromDayCode(int dayCode){
		switch(dayCode){
			case 1: return "MO";
			case 2: return "TU";
			case 3: return "WE";
			case 4: return "TH";
			case 5: return "FR";
			case 6: return "SA";
			case 7: return "SU";
			default:return "MO";
		}
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public long getCheckinTimeEpoch() {
		return check_in_time_epoch;
	}

	@Override
	public long getCheckoutTimeEpoch() {
		return check_out_time_epoch;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getRoom() {
		return room_data;
	}

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public String getThumbImageUrl() {
		return image_url;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getUserFeedbackRatingPercent() {
		return user_rating_percent;
	}

	@Override
	public String getUserFeedbackText() {
		return user_feedback_text;
	}

}

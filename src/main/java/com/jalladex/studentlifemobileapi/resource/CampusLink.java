package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.utils.tuple.Tuple2NN;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusLink extends AbstractResource {
	
	/**
	 * typeCode matches the link_type integer in the JSON. The static isType returns true if the
	 * code equals any listed type, and false when none are listed.
	 */
	public enum CampusLinkType{
		TYPE_HTTP(0),
		TYPE_IOS_APP(1),
		TYPE_AND_APP(2),
		TYPE_APP_INTERNAL(3),
		TYPE_APP_EXTERNAL(4),
		TYPE_EXTERNAL_WEB_APP(5),
		;
		
		public final int typeCode;
		
		private CampusLinkType(int typeCode){
			this.typeCode = typeCode;
		}

		public static boolean isType(int typeCode, CampusLinkType...typeToTestArray){
			for(CampusLinkType typeToTest:typeToTestArray){
				if(typeCode == typeToTest.typeCode)
					return true;
			}
			return false;
		}
		
		public boolean isType(int typeCode){
			return this.typeCode == typeCode;
		}
		
	}
	
	public enum CampusLinkAppInternalURLS{
		SEARCH_COURSES("course_search"),
		
		SEARCH_EXAMS("exam_search"),
		
		SUBSCRIBABLE_CALENDAR("subscribable_calendar"),
		
		ACADEMIC_CALENDARS_LIST("academic_calendar_list"),
		USER_ORIENTATION_CALENDAR_LIST("user_orientation_calendar_list"),
		
		CAMPUS_SECURITY("campus_security"),
		TIMETABLE("timetable"),
		COURSE_MATERIAL_LIST("user_school_course_material_list"),
		CAMPUS_LINK_LIST("campus_link_list"),
		CAMPUS_SERVICE("campus_service"),
		CAMPUS_SERVICE_LIST("campus_service_list"),
		STORE("store"),
		STORE_LIST("store_list"),
		CAMPUS_POI_LIST("campus_poi_list"),
		CAMPUS_POI_LIST_DINING("campus_poi_list/dining"),
		
		CAMPUS_TOUR_LIST("campus_tour_list"),
		
		SCHOOL_CAMPAIGN("school_campaign"),
		
		CAMPUS_SECURITY_SERVICE("campus_security_service"),
		
		PROVIDE_FEEDBACK("in_app_feedback"),

		ADVISORS_LIST("advisor_list"), 
		
		CAMERA_QR("camera_qr"),

		ORIENTATION("orientation_calendar_list"),

		EVENTS("event_list"),
		
		LINKS("default_campus_link_list"),
		
		DEALS("deal_store_list"),
		
		JOBS("job_list"),
		
		CAMPAIGNS("campaign_list"),
		
		ACTIVITIES("my_activities"),
		
		COURSES("my_courses"),
		
		FINANCES("my_finances"),
		
		FRIENDS("my_friends"),
		
		GRADES("my_grades"),
		
		GROUPS("my_groups"),
		
		POSTS("my_posts"),
		
		UPCOMING_EVENTS("my_upcoming_events"),
		
		INT_WEB_DIRECTORY("int_web_directory"), 
		
		INT_NATIVE_ENROLLMENT("int_native_enrollment"), 
		
		INT_FOLLET_BOOKSTORE("int_follett_bookstore"),
		
		INTEGRATION("integration"),
		;
		
		private final String url;
		
		private CampusLinkAppInternalURLS(String url){
			this.url = CampusLink.APP_LINK_PREFIX+url;
		}
		
		/**
		 * Check that the raw URL of the link matches this internal URL
		 */
		public boolean matches(CampusLink campusLink){
			if(campusLink == null)
				return false;

			return url.equals(campusLink.getRawLinkURL());
		}
		
	}
	
	/**
	 * This is a compile-time constant, so it is already set when the nested enum's constructors
	 * read it.
	 */
	public static final String APP_LINK_PREFIX = "in_app://";
	private static final String OLD_APP_LINK_PREFIX = "oohlala://";
	
	public final int id;

	public final String name; 

	public final String description; 
	
	public final int link_type; //a CampusLinkType code

	@Deprecated
	public final String link_url;
	@Deprecated
	public final String link_params;
	
	public final String img_url;
	
	public final boolean open_in_browser;
	
	public static final String EXTERNAL_WEBAPP_SESSION_ID_COOKIE_NAME = "rea.user_token";

	//#########################################
	
	public CampusLink(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	/**
	 * A plain HTTP link with empty description and image, not forced into the browser.
	 */
	public CampusLink(String name, String link) {
		this(name, "", CampusLinkType.TYPE_HTTP.typeCode, link, "", false);
	}
	
	public CampusLink(String name, String description, int linkType, String link, String imageURL, boolean openInBrowser) {
		super();
		// 0 marks a link built in code rather than parsed from JSON.
		this.id = 0; //never has an id
		this.name = name; 
		this.description = description; 
		this.link_type = linkType;
		this.link_url = link;
		this.link_params = "";
		this.img_url = imageURL;
		this.open_in_browser = openInBrowser;
	}
	
	@SuppressWarnings("deprecation")
	public CampusLink(JSONObject jsonObject) throws JSONException {
		super();
		this.id = jsonObject.getInt("id");
		this.name = jsonObject.getString("name"); 
		this.description = jsonObject.getString("description"); 
		// link_type must be read before link_url, because only TYPE_APP_INTERNAL URLs get their
		// prefix rewritten.
		this.link_type = jsonObject.getInt("link_type"); 
		
		// internal links may still use the old prefix
		this.link_url = CampusLinkType.TYPE_APP_INTERNAL.isType(this.link_type) ? sanitizeInAppLinkUrl(jsonObject.getString("link_url")) : jsonObject.getString("link_url");
		this.link_params = jsonObject.getString("link_params");
		this.img_url = jsonObject.getString("img_url");
		
		this.open_in_browser = Utils.getJSONOptionalBoolean(jsonObject, "open_in_browser", false);
	}
	
	private static String sanitizeInAppLinkUrl(final String rawUrl) {
		if(Utils.isStringNullOrEmpty(rawUrl)) {
			return rawUrl;
		}
		
		if(rawUrl.startsWith(OLD_APP_LINK_PREFIX)) {
			return APP_LINK_PREFIX + rawUrl.substring(OLD_APP_LINK_PREFIX.length());
		}
		
		return rawUrl;
	}
	
	//#########################################

	private List<Integer> getIntegerListFromLinkParams(String categoryKey){
		try{
			List<Integer> categoryIds = new ArrayList<Integer>();
			
			JSONObject linkParamJSON = new JSONObject(link_params);
			JSONArray categoryJARRAY = linkParamJSON.getJSONArray(categoryKey);
			for(int i = 0; i < categoryJARRAY.length(); i++){
				categoryIds.add(categoryJARRAY.getInt(i));
			}
			
			return categoryIds;
		}
		catch(Throwable t){
			return new ArrayList<Integer>();
		}
	}
	
	public List<Integer> getCategoryIdListFromLinkParams() {
		return getIntegerListFromLinkParams("category_ids");
	}

	/**
	 * Both package_name and fallback_http_url are required under "android". Any failure prints the
	 * trace and returns null.
	 */
	public Tuple2NN<String, String> getExternalAppData(){
		try{
			JSONObject linkParamJSON = new JSONObject(link_params);
			JSONObject androidJSON = linkParamJSON.getJSONObject("android");
			
			String packageName = androidJSON.getString("package_name");
			String redirectURL = androidJSON.getString("fallback_http_url");
			
			return new Tuple2NN<String, String>(packageName, redirectURL);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when link_params cannot be parsed or has no int "id".
	 */
	public Integer getIdFromLinkParams(){
		try{
			JSONObject linkParamJSON = new JSONObject(link_params);
			return linkParamJSON.getInt("id");
		}
		catch(Throwable t){
			return null;
		}
	}
	
	public List<Integer> getIdListFromLinkParams() {
		return getIntegerListFromLinkParams("ids");
	}
	
	/**
	 * Retrieve (integration_id, extra_data_id) from the link params
	 */
	public Tuple2<Integer, Integer> getIntegrationParams(){
		try{
			JSONObject linkParamJSON = new JSONObject(link_params);
			
			int id = linkParamJSON.getInt("id");
			
			//optional
			Integer extraDataId = Utils.getJSONOptionalInteger(linkParamJSON, "extra_data_id");
			
			return new Tuple2<Integer, Integer>(id, extraDataId);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns the campus link raw url String.
	 */
	public String getRawLinkURL(){
		return link_url;
	}
	
	/**
	 * Other link types get "", not null.
	 */
	public String getWebLinkUrl(){
		//only HTTP and app links carry a web URL
		if(CampusLinkType.isType(link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP, CampusLinkType.TYPE_IOS_APP))
			return link_url;
		
		return "";
	}

	public List<Integer> getXCategoryIdListFromLinkParams() {
		return getIntegerListFromLinkParams("x_category_ids");
	}
	
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campus service with a location. Most keys are required, and a missing one throws JSONException.
 * Only the category (which may be null), rating and attendance-log keys have defaults.
 */
public class CampusService extends AbstractResourceWithLocation{
	////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////
	public final int     id;																//": 879,
	public final int     store_id;															//": 0,
	public final String  name;                                                              //": "Theater Tickets",
	public final String  description;
	public final int     category_id;                                                       //": null,
	public final String  email;                                                             //": "",
	public final String  website;                                                           //": "",
	public final String  phone;
	public final String  logo_url;                                                          //": "",
	public final String  address;                                                           //": "",
	public final double  latitude;                                                          //": 14.0,
	public final double  longitude;                                                         //": 11.0,
	public final String  location;                                                          //": "",
	public final String  room_info;                                                         //": "",
	public final int 	 rating_scale_maximum;
	public final boolean has_event_attendance_log;
	public final boolean has_service_provider_attendance_log;

	////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////
	public CampusService(String json) throws JSONException{
		// Throws JSONException if the text is not a JSON object.
		this(new JSONObject(json));
	}

	public CampusService(JSONObject obj) throws JSONException {
		id          = obj.getInt("id");                                            
		store_id    = obj.getInt("store_id");                                          
		name        = obj.getString("name");                                    
		description = obj.getString("description");                              
		category_id = Utils.getJSONOptionalInteger(obj, "category_id", 0);                               
		email       = obj.getString("email");                                  
		website     = obj.getString("website");                              
		phone       = obj.getString("phone");                                  
		logo_url    = obj.getString("logo_url");                                 
		address     = obj.getString("address");                               
		latitude    = obj.getDouble("latitude");                               
		longitude   = obj.getDouble("longitude");                              
		location    = obj.getString("location");                               
		room_info   = obj.getString("room_info");      
		
		// An absent rating_scale_maximum becomes 0 and absent flags become false, so payloads
		// without these keys still parse.
		rating_scale_maximum = Utils.getJSONOptionalInteger(obj, "rating_scale_maximum", 0);
		has_event_attendance_log = Utils.getJSONOptionalBoolean(obj, "has_event_attendance_log", false);
		has_service_provider_attendance_log = Utils.getJSONOptionalBoolean(obj, "has_service_provider_attendance_log", false);                          
	}
	
	////////////////////////////////////////////////////////
	// ILocation Implementation
	////////////////////////////////////////////////////////
	@Override
	public String getAddress() {
		// The ILocation getters return the parsed values unchanged. The room comes from room_info.
		return address;
	}
	
	@Override
	public String getLocation() {
		return location;
	}
	
	@Override
	public String getRoom(){
		return room_info;
	}

}

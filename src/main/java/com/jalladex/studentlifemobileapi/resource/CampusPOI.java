package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point of interest parsed from one JSON object. A missing required key throws JSONException. The
 * optional list keys fall back to an empty list, and tour_data falls back to null.
 */
public final class CampusPOI extends AbstractResource implements ICampusPOI{
	
	////////////////////////////////////////////////////////
	// ENUM static fields
	////////////////////////////////////////////////////////
	public static final int CAMPUS_POI_TYPE_BUILDING 	= 0;
	/**
	 * The type constants skip 1, so compare location_type against these named values rather than
	 * assuming they are contiguous.
	 */
	public static final int CAMPUS_POI_TYPE_TOUR_POI 	= 2;
	public static final int CAMPUS_POI_TYPE_BUS_ROUTE 	= 3;
	
	////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////
	public final int    	id;                                		//": 10214091,
	public final String 	name;
	public final String 	short_name;
	public final String 	description;
	public final double 	latitude;
	public final double 	longitude;
	public final int		location_type;
	public final String 	address;
	/**
	 * Taken from the server as given, not from sub_pois.size(). The two can differ: when
	 * "sub_pois" is absent the list is empty while this can still be 6.
	 */
	public final int 		num_sub_pois;                      	 	//": 6,
	public final List<CampusPOISubPOI> sub_pois;
	public final CampusTourData tour_data;
	public final int    	category_id;                       		//": 277,
	public final String 	notes;                       			//": "",
	public final String 	phone;
	public final String 	email;
	public final String 	image_url;                         		//": "",
	
	public final List<CampusPOISchedule> schedule;
	public final List<CampusPOILinks>    links;
	
	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////
	public CampusPOI(String json) throws JSONException{
		// Throws JSONException if the text is not a JSON object.
		this(new JSONObject(json));
	}

	public CampusPOI(JSONObject obj) throws JSONException {
		super(obj);

		id            = obj.getInt("id");                                                
		name          = obj.getString("name");                        	
		short_name    = obj.getString("short_name");              	
		// Only description is optional among the text fields. Every other getString call rejects a
		// missing key.
		description   = Utils.getJSONOptionalString(obj, "description", "");              
		latitude      = obj.getDouble("latitude");                  	
		longitude     = obj.getDouble("longitude");                 	
		location_type = obj.getInt("location_type");            
		address       = obj.getString("address");  
		num_sub_pois  = obj.getInt("num_sub_pois");   
		
		// Absent "sub_pois" gives an empty list. Absent "tour_data" gives null, so getTourData can
		// return null.
		sub_pois = obj.has("sub_pois") ? CampusPOISubPOI.createListFromJSON(obj.getJSONArray("sub_pois")) : new ArrayList<>();
		tour_data = obj.has("tour_data") ? new CampusTourData(obj.getJSONObject("tour_data")) : null;
		
		category_id   = obj.getInt("category_id");                       
		notes         = obj.getString("notes");                       			
		phone         = obj.getString("phone");                       			
		email         = obj.getString("email");                      			                                                	
		image_url     = obj.getString("image_url");  
		
		// Absent "schedule" or "links" gives an empty list rather than null.
		schedule = obj.has("schedule") ? ResourceFactory.createResourcesListFromJSON(CampusPOISchedule.class, obj.getJSONArray("schedule")) : new ArrayList<>();
		links = obj.has("links") ? ResourceFactory.createResourcesListFromJSON(CampusPOILinks.class, obj.getJSONArray("links")) : new ArrayList<>();
	}
	
	////////////////////////////////////////////////////////
	// Resource Implementation
	////////////////////////////////////////////////////////
	@Override
	public int getId(){
		return id;
	}

	////////////////////////////////////////////////////////
	// Getters
	////////////////////////////////////////////////////////
	public String getImageUrl(CampusPOICategory category) {
		// Without its own image the POI uses the category image. A null category then gives null.
		if(Utils.isStringNullOrEmpty(image_url)) {
			return category == null ? null : category.img_url;
		}
		return image_url;
	}
	
	////////////////////////////////////////////////////////
	// ICampusPOI
	////////////////////////////////////////////////////////
	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getShortName() {
		return short_name;
	}

	@Override
	public CampusTourData getTourData() {
		return tour_data;
	}
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Search extends AbstractResource
{
	public static final String OBJ_TYPE_USER 					= "user";
	public static final String OBJ_TYPE_CAMPUS_SERVICE 			= "campus_service";
	public static final String OBJ_TYPE_EVENT 					= "event";
	public static final String OBJ_TYPE_JOB					 	= "job_listing";
	public static final String OBJ_TYPE_CAMPUS_LINK 			= "campus_link";
	public static final String OBJ_TYPE_STORE 					= "store";
	public static final String OBJ_TYPE_POI 					= "campus_poi";
	public static final String OBJ_TYPE_CWT 					= "campus_thread";
	public static final String OBJ_TYPE_CWC 					= "campus_comment";
	public static final String OBJ_TYPE_GWT 					= "group_thread";
	public static final String OBJ_TYPE_GWC 					= "group_comment";
	
	/**
	 * Built once when the class loads, from the ten non-user types in this order. Adding a new
	 * type means adding it here, or it is left out of both lists.
	 */
	public static final String ALL_OBJ_TYPES_EXCEPT_USERS =
			Utils.objectCollectionToString(
					new String[]{OBJ_TYPE_CAMPUS_SERVICE, OBJ_TYPE_EVENT, OBJ_TYPE_JOB, OBJ_TYPE_CAMPUS_LINK, OBJ_TYPE_STORE,
					              OBJ_TYPE_POI, OBJ_TYPE_CWT, OBJ_TYPE_CWC, OBJ_TYPE_GWT, OBJ_TYPE_GWC});
	
	/**
	 * The user type is appended last, after a comma. This assumes the helper above also joins with
	 * commas.
	 */
	public static final String ALL_OBJ_TYPES =
			ALL_OBJ_TYPES_EXCEPT_USERS + "," + OBJ_TYPE_USER;

	public final int    id;
	public final String obj_type;
	public final String name;
	public final String description;
	public final String img_url;
	public final double latitude;
	public final double longitude;
	public final int    start;
	public final int    end;
	public final int    category;
	
	/**
	 * Every key is required. A missing key throws JSONException and no Search is built.
	 */
	public Search(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id          = jsonObject.getInt("id");
		obj_type    = jsonObject.getString("obj_type");
		name        = jsonObject.getString("name");
		description = jsonObject.getString("description");
		img_url     = jsonObject.getString("img_url");
		latitude    = jsonObject.getDouble("latitude");
		longitude   = jsonObject.getDouble("longitude");
		start       = jsonObject.getInt("start");
		end         = jsonObject.getInt("end");
		category    = jsonObject.getInt("category");
	}
}

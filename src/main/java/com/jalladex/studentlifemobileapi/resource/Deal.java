package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store deal. Every key except code and user_like is required.
 */
public final class Deal extends AbstractResource{
	
	////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////
	public final int id;
	public final int store_id;
	public final String title;
	public final String description;
	public final String image_thumb_url;
	public final String image_url;
	/**
	 * start is parsed as an int while expiration is a long, so widen start before comparing the
	 * two.
	 */
	public final int start;
	public final long expiration;
	public final int likes;
	public final int dislikes;
	public final String code;
	public final Integer user_like;
	
	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////
	public Deal(String json) throws JSONException{
		this(new JSONObject(json));
	}

	public Deal(JSONObject obj) throws JSONException {
		super(obj);
		
		id = obj.getInt("id");
		store_id = obj.getInt("store_id");
		title = obj.getString("title");
		description = obj.getString("description");
		image_thumb_url = obj.getString("image_thumb_url");
		image_url = obj.getString("image_url");
		start = obj.getInt("start");
		expiration = obj.getLong("expiration");
		likes = obj.getInt("likes");
		dislikes = obj.getInt("dislikes");
		code = Utils.getJSONOptionalString(obj, "code");
		// user_like is a boxed Integer, so it can be left without a value, unlike likes and
		// dislikes.
		user_like = Utils.getJSONOptionalInteger(obj, "user_like");
	}
}

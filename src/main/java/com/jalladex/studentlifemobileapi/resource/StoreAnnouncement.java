package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreAnnouncement extends AbstractResource
{
	/**
	 * The constructor does not check that priority falls within 0..2.
	 */
	public static final int PRIORITY_EMERGENCY = 0;
	public static final int PRIORITY_URGENT    = 1;
	public static final int PRIORITY_REGULAR   = 2;
	

	public final int       id;
	public final int       store_id;
	public final String    store_name;
	public final String    store_logo_url;
	public final String    subject;
	public final String    message;
	public final long      sent_time;
	public final int       priority;
	
	public StoreAnnouncement(final String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}
	
	public StoreAnnouncement(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id             = jsonObject.getInt("id");
		store_id       = jsonObject.getInt("store_id");
		// The only optional key, defaulting to "". The others throw JSONException when missing.
		store_name     = Utils.getJSONOptionalString(jsonObject, "store_name", "");
		store_logo_url = jsonObject.getString("store_logo_url");
		subject        = jsonObject.getString("subject");
		message        = jsonObject.getString("message");
		sent_time      = jsonObject.getLong("sent_time");
		priority       = jsonObject.getInt("priority");
	}
}

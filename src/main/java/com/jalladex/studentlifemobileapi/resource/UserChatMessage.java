package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserChatMessage extends AbstractResource {

	public final int id;
	/**
	 * This field is not final, so the reference id can be replaced after construction.
	 */
	public String message_ref_id;
	public final int from_user_id;
	public final String message;
	public final long time;
	public final String image_url;
	public final boolean is_read;


	/**
	 * to_user_id and is_group_chat are accepted here but not stored.
	 */
	public UserChatMessage(int id, String message_ref_id, int from_user_id, @SuppressWarnings("unused") int to_user_id,
							String message, long time,
								@SuppressWarnings("unused") boolean is_group_chat, String image_url, boolean is_read) {
		this.id = id;
		this.message_ref_id = message_ref_id;
		this.from_user_id = from_user_id;
		this.message = message;
		this.time = time;
		this.image_url = image_url;
		this.is_read = is_read;
	}

	/**
	 * Every key is required, and a missing one throws JSONException.
	 */
	public UserChatMessage(JSONObject jObj) throws JSONException {
		super(jObj);
		id = jObj.getInt("id");
		message_ref_id = jObj.getString("message_ref_id");
		from_user_id = jObj.getInt("from_user_id");
		message = jObj.getString("message");
		time = jObj.getLong("time");
		image_url = jObj.getString("image_url");
		is_read = Utils.getJSONBoolean(jObj, "is_read");
	}
	
}

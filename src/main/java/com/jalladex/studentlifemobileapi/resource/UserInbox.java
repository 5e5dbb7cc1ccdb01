package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation summary between user_id and other_user_id, with the latest message and unread
 * count.
 */
public final class UserInbox extends AbstractResource {

	public final int id;
	public final int user_id;
	public final int other_user_id;
	public final long last_message_time;
	public final String last_message;
	public final boolean last_message_is_image;
	public final int num_unread;

	public final User other_user;

	public UserInbox(JSONObject json)throws JSONException {
		super(json);

		id = json.getInt("id");
		user_id = json.getInt("user_id");
		other_user_id = json.getInt("other_user_id");
		last_message_time = json.getInt("last_message_time");
		last_message = json.getString("last_message");
		last_message_is_image = Utils.getJSONBoolean(json, "last_message_is_image");
		num_unread = json.getInt("num_unread");

		// other_user is optional in the JSON and is null when the key is absent.
		if(json.has("other_user")){
			other_user = new User(json.getJSONObject("other_user"));
		}else{
			other_user = null;
		}
	}
}

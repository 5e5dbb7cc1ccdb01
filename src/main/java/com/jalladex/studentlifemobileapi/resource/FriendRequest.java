package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * id, user_id and message are required. The embedded other_user is optional.
 */
public final class FriendRequest extends AbstractResource
{
	public final int   id;
	public final int   user_id;
	public final String message;
	public final User    other_user;
	
	public FriendRequest(String serialized) throws JSONException
	{
		this(new JSONObject(serialized));
	}
	public FriendRequest(JSONObject json) throws JSONException
	{
		super(json);
		
		id   		 = json.getInt("id");
		user_id 	 = json.getInt("user_id");
		message 	 = json.getString("message");
		
		// other_user is parsed only when the key is present. Otherwise it is null and callers must
		// check it before use.
		if (json.has("other_user"))
		{
			other_user  	 = new User(json.getJSONObject("other_user"));
		}
		else
		{
			other_user = null;
		}
	}

}

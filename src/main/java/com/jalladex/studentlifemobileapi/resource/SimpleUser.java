package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleUser extends AbstractResource
{
	public final int    id;
	public final String username;
	public final String avatar_thumb_url;
	
	/**
	 * Builds a user without JSON. The base class gets its no-argument constructor.
	 */
	public SimpleUser(final int id, final String username, final String avatar_thumb_url)
	{
		this.id                = id;
		this.username          = username;
		this.avatar_thumb_url  = avatar_thumb_url;
	}
	
	/**
	 * Unlike most resources here, this does not pass the JSON to super. The base class gets its
	 * no-argument constructor in both paths.
	 */
	public SimpleUser(final JSONObject jsonObject) throws JSONException
	{
		this.id                = jsonObject.getInt("id");
		this.username          = jsonObject.getString("username");
		this.avatar_thumb_url  = jsonObject.getString("avatar_thumb_url");
	}
}

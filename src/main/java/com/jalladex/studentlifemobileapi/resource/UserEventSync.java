package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * The server-side sync of the current user's events from an academic account (path /user_event_sync).
 * Starting it answers with plain text, so this resource has no field of its own.
 */
public final class UserEventSync extends AbstractResource
{
	public UserEventSync(final JSONObject jsonObject)
	{
		super(jsonObject);
	}
}

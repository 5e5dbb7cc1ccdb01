package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session extends AbstractResource
{
	public final String id;

	/**
	 * Parses raw response text. Malformed JSON or a missing "id" throws JSONException.
	 */
	public Session(final String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}

	public Session(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);

		this.id = jsonObject.getString("id");
	}
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialPostCategory extends AbstractResource
{
	public final int id;
	public final String name;
	public final String description;
	public final String icon_url;
	public final int type;
	public final boolean is_postable;
	public final boolean is_integrated;
	/**
	 * Not final, so the setting can be toggled after parsing.
	 */
	public boolean receive_notification;

	public SocialPostCategory(final String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}

	/**
	 * When absent, icon_url becomes "", is_integrated false and receive_notification true. The
	 * other keys are required.
	 */
	public SocialPostCategory(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);

		this.id = jsonObject.getInt("id");
		this.name = jsonObject.getString("name");
		this.description = jsonObject.getString("description");
		this.icon_url = Utils.getJSONOptionalString(jsonObject, "icon_url", "");
		this.type = jsonObject.getInt("type");
		this.is_postable = jsonObject.getBoolean("is_postable");
		this.is_integrated = Utils.getJSONOptionalBoolean(jsonObject, "is_integrated", false);
		this.receive_notification = Utils.getJSONOptionalBoolean(jsonObject, "receive_notification", true);
	}
}

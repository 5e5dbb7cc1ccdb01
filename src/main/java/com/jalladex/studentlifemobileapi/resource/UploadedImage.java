package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadedImage extends AbstractResource
{

	public final String image_url;
	public final String image_thumb_url;
	
	/**
	 * Built locally without JSON. Both URLs are stored as given.
	 */
	public UploadedImage(final String image_url, final String image_thumb_url)
	{
		this.image_url      = image_url;
		this.image_thumb_url = image_thumb_url;
	}
	
	/**
	 * Both keys are required and throw JSONException when missing.
	 */
	public UploadedImage(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		this.image_url       = jsonObject.getString("image_url");
		this.image_thumb_url = jsonObject.getString("image_thumb_url");
	}
	
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Secondary email address of a user. status 1 means verified. Both keys are required.
 */
@SuppressWarnings("serial")
public class UserSecondaryEmail extends AbstractResource.AbstractSubResource {

	public final String secondary_email;
	public final int status;
	
	public UserSecondaryEmail(JSONObject jObject) throws JSONException {
		super(jObject);
		
		secondary_email = jObject.getString("secondary_email");
		status = jObject.getInt("status");
	}
	
}

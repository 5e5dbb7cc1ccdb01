package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CampusPOILinks extends AbstractResource.AbstractSubResource {

	public final String url, label;
	
	/**
	 * Both keys are required, and a missing one throws JSONException.
	 */
	public CampusPOILinks(JSONObject jObject) throws JSONException {		
	    url = jObject.getString("url");
		label = jObject.getString("label");	    
	}
	
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content counters of the school, part of the app configuration. num_campus_pois is the number of
 * campus POIs, used as the end of the range when the map loads every POI.
 */
@SuppressWarnings("serial")
public class ServiceStatus extends AbstractResource.AbstractSubResource {

	public final int num_campus_pois;
	
	public ServiceStatus(JSONObject jObject) throws JSONException {
		super(jObject);
		
		num_campus_pois = jObject.getInt("num_campus_pois");
	}
	
}

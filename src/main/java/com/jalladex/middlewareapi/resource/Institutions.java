package com.jalladex.middlewareapi.resource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * Extends AbstractResource directly rather than AbstractMWResource, so it lacks that class's get,
 * set and date helpers.
 */
public class Institutions extends AbstractResource {

	public final String institution,institutionDescr;

	private Institutions(JSONObject jsonObject) {
		super(jsonObject);
		institution = jsonObject.optString("institution", null);
		institutionDescr = jsonObject.optString("institutionDescr", null);
	}

	public static Institutions parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        // Reads the nested "institution" object and gives null when the input is null or that key
        // holds no object.
        JSONObject institutionObject = jsonObject.optJSONObject("institution");
        return institutionObject != null ? new Institutions(institutionObject) : null;
	}
}

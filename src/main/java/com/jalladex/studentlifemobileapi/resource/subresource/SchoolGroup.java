package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolGroup extends AbstractResource.AbstractSubResource {

	public final int    id;
	public final String name;
	
	public final boolean is_sandbox;
	
	public final List<SimpleSchool> schools;
	
	/**
	 * All four keys are required, and a missing or mistyped one throws JSONException. The schools
	 * list is built by the factory from the "schools" key.
	 */
	public SchoolGroup(JSONObject json) throws JSONException {
		super(json);
		
		id   = json.getInt("id");
		name = json.getString("name");
		
		is_sandbox = json.getBoolean("is_sandbox");
		
		schools = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, json, "schools");
	}
	
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public class ScopingFields extends AbstractResource.AbstractSubResource {
	

	

	
	public final String key, displayString , type, value, defaultselection;
	public final boolean visible, populated, is_boolean, searchablefield;

	/**
	 * opt* reads never throw. Missing strings become "" and missing flags become false. The JSON
	 * key "boolean" is stored as is_boolean.
	 */
	public ScopingFields(JSONObject json) {
		super(json);

		key = json.optString("key");
		displayString = json.optString("displayString");
		type = json.optString("type");
		value = json.optString("value");
		defaultselection = json.optString("defaultselection");
		
		visible = json.optBoolean("visible");
		populated = json.optBoolean("populated");
		is_boolean = json.optBoolean("boolean");
		searchablefield = json.optBoolean("searchablefield");
	}
}

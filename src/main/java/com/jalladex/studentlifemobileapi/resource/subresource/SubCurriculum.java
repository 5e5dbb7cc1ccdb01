package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCurriculum extends AbstractResource.AbstractSubResource {

	public final String       name;
	public final List<String> concentrations;
	
	/**
	 * name is required and throws JSONException when absent. concentrations is read through the
	 * Utils string-array helper.
	 */
	public SubCurriculum(JSONObject json) throws JSONException {
		name = json.getString("name");
		concentrations = Utils.getJSONStringArray(json, "concentrations");
	}
	
}

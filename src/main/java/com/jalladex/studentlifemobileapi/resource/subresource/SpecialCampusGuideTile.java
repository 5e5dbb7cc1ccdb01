package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCampusGuideTile extends AbstractResource.AbstractSubResource {

	public final String        name;
	public final String        type;
	public final List<Integer> extra_info;
	
	/**
	 * super(json) is not called, so the parent's no-arg constructor runs. name and type are
	 * required and throw when absent.
	 */
	public SpecialCampusGuideTile(JSONObject json) throws JSONException {
		name       = json.getString("name");
		type       = json.getString("type");
		extra_info = Utils.getJSONIntegerArray(json, "extra_info");
	}
	
}

package com.jalladex.middlewareapi.resource.subresource;

import java.util.List;

import org.json.JSONObject;

public class ClassRequirement extends AbstractMWSubResource {
	
	public final String requirementDescr;
	
	static {
		// Built once from an empty object at class load. Any exception is printed, not rethrown.
		try {
			new ClassRequirement(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ClassRequirement(JSONObject res) {
		super(res);
		
		requirementDescr = res.optString("requirementDescr", null);
	}
	
	/**
	 * Returns null for a null parent. Otherwise it parses the "classRequirement" array.
	 */
	public static List<ClassRequirement> parse(JSONObject resParent) {
		if (resParent == null) {
			return null;
		}
		return parse(resParent.optJSONArray("classRequirement"), ClassRequirement.class);
	}

}

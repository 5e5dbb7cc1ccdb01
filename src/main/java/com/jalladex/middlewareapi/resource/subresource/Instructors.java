package com.jalladex.middlewareapi.resource.subresource;

import java.util.List;

import org.json.JSONObject;

public class Instructors extends AbstractMWSubResource {
	
	/**
	 * Field names match the capitalized JSON keys exactly.
	 */
	public final String Id;
	public final String Name;
	public final String UserName;
	
	static {
		try {
			new Instructors(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Instructors(JSONObject res) {
		super(res);
		Id = res.optString("Id", null);
		Name = res.optString("Name", null);
		UserName = res.optString("UserName", null);
	}

	public static List<Instructors> parse(JSONObject resParent) {
		if (resParent == null) {
			return null;
		}
		// The key is "Instructors", capitalized, unlike the other list keys here.
		return parse(resParent.optJSONArray("Instructors"), Instructors.class);
	}
}

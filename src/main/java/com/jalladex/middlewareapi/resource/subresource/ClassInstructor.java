package com.jalladex.middlewareapi.resource.subresource;

import java.util.List;

import org.json.JSONObject;

public class ClassInstructor extends AbstractMWSubResource {
	
	public final String firstName;
	public final String lastName;
	public final String instructorId;
	public final String instructorName;
	
	static {
		// An instance is built from an empty object at class load. Any exception is printed, not
		// rethrown.
		try {
			new ClassInstructor(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ClassInstructor(JSONObject res) {
		super(res);
		firstName = res.optString("firstName", null);
		lastName = res.optString("lastName", null);
		instructorId = res.optString("instructorId", null);
		instructorName = res.optString("instructorName", null);
	}

	/**
	 * Returns null for a null parent. Otherwise the list comes from the "classInstructor" array.
	 */
	public static List<ClassInstructor> parse(JSONObject resParent) {
		if (resParent == null) {
			return null;
		}
		return parse(resParent.optJSONArray("classInstructor"), ClassInstructor.class);
	}
	
}

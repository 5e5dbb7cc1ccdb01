package com.jalladex.middlewareapi.resource;

import java.util.List;

import org.json.JSONObject;

public class ClassPlanner extends AbstractMWResource {
	static { try { new ClassPlanner(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } }
	public final String catalogNo, subject,subjectDescr,courseOfferNo, courseId,courseTitle,termNo,termShortDesc;

	/**
	 * The constructor is public for the reflective list parse. Field names match the JSON keys
	 * exactly, and numbers such as termNo stay strings.
	 */
	public ClassPlanner(JSONObject jsonObject) {
		super(jsonObject); 
		catalogNo = jsonObject.optString("catalogNo", null);
		subject = jsonObject.optString("subject", null);
		subjectDescr = jsonObject.optString("subjectDescr", null);
		courseOfferNo = jsonObject.optString("courseOfferNo", null);
		courseId = jsonObject.optString("courseId", null);
		courseTitle = jsonObject.optString("courseTitle", null);
		termNo = jsonObject.optString("termNo", null);
		termShortDesc = jsonObject.optString("termShortDesc", null);
	}
	
	public static List<ClassPlanner> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        // The array key is "PlannerList". A missing or empty array gives null, not an empty list.
        return parse(jsonObject.optJSONArray("PlannerList"), ClassPlanner.class);
	}
}

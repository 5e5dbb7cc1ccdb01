package com.jalladex.middlewareapi.resource;

import java.util.List;

import org.json.JSONObject;

public class Campuses extends AbstractMWResource {
	static { try { new Campuses(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } }

	public final String Campus, DistrictCode,CollegeDescr,CampusDescr, Institution;
	
	/**
	 * The constructor is public because the reflective list parse calls it. Keys missing from the
	 * object leave fields null.
	 */
	public Campuses(JSONObject jsonObject) {
		super(jsonObject); 
        Campus = jsonObject.optString("Campus", null);
        DistrictCode = jsonObject.optString("DistrictCode", null);
		CollegeDescr = jsonObject.optString("CollegeDescr", null);
		CampusDescr = jsonObject.optString("CampusDescr", null);
		Institution = jsonObject.optString("Institution", null);
	}
	
	public static List<Campuses> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        // The array key is "CampusList", not the class name.
        return parse(jsonObject.optJSONArray("CampusList"), Campuses.class);
	}
}

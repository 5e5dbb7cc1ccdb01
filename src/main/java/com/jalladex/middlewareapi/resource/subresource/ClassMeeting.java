package com.jalladex.middlewareapi.resource.subresource;

import java.util.List;

import org.json.JSONObject;

public class ClassMeeting extends AbstractMWSubResource {
	
	public final String facilityId;
	public final String facilityDescr;
	public final String startTime;
	public final String endTime;
	public final String room;
	public final String buildingCode;
	public final String buildingName;
	/**
	 * Day fields keep the raw string from the response; nothing here turns them into booleans.
	 */
	public final String monday;
	public final String tuesday;
	public final String wednesday;
	public final String thursday;
	public final String friday;
	public final String saturday;
	public final String sunday;
	
	public final String locationId;
	public final String locationName;
	
	public final String instructionMethod;
	
	static {
		try {
			new ClassMeeting(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ClassMeeting(JSONObject res) {
		super(res);
		
		facilityId = res.optString("facilityId", null);
		facilityDescr = res.optString("facilityDescr", null);
		startTime = res.optString("startTime", null);
		endTime = res.optString("endTime", null);
		room = res.optString("room", null);
		buildingCode = res.optString("buildingCode", null);
		buildingName = res.optString("buildingName", null);
		monday = res.optString("monday", null);
		tuesday = res.optString("tuesday", null);
		wednesday = res.optString("wednesday", null);
		thursday = res.optString("thursday", null);
		friday = res.optString("friday", null);
		saturday = res.optString("saturday", null);
		sunday = res.optString("sunday", null);
		
		locationId = res.optString("locationId", null);
		locationName = res.optString("locationName", null);
		
		// "instructionMethod" wins and "instructionalMethod" is the fallback, so the field is null
		// only if both keys are missing. The fallback is read even when the first key exists.
		instructionMethod = res.optString("instructionMethod", res.optString("instructionalMethod", null));
	}

	/**
	 * Returns null for a null parent. Otherwise the list comes from the "classMeeting" array.
	 */
	public static List<ClassMeeting> parse(JSONObject resParent) {
		if (resParent == null) {
			return null;
		}
		return parse(resParent.optJSONArray("classMeeting"), ClassMeeting.class);
	}

}

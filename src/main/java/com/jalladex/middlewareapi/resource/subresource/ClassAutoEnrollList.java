package com.jalladex.middlewareapi.resource.subresource;

import java.util.List;

import org.json.JSONObject;

public class ClassAutoEnrollList extends AbstractMWSubResource {
	
	public final String recordType;
	public final String acadCareer;
	public final String catalogNo;
	public final String classNo;
	public final String classSection;
	public final String courseId;
	public final String courseOfferNo;
	public final String institution;
	public final String sessionCode;
	public final String termNo;
	public final String subject;
	public final String title;
	public final String courseDescr;
	public final String courseDescrLong;
	
	static {
		// Runs once at class load. It builds an instance from an empty object, which leaves every
		// field null. Any exception is only printed, so loading the class never fails from here.
		try {
			new ClassAutoEnrollList(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ClassAutoEnrollList(JSONObject res) {
		super(res);
		// Each missing key gives null, not an empty string.
		recordType = res.optString("recordType", null);
		acadCareer = res.optString("acadCareer", null);
		catalogNo = res.optString("catalogNo", null);
		classNo = res.optString("classNo", null);
		classSection = res.optString("classSection", null);
		courseId = res.optString("courseId", null);
		courseOfferNo = res.optString("courseOfferNo", null);
		institution = res.optString("institution", null);
		sessionCode = res.optString("sessionCode", null);
		termNo = res.optString("termNo", null);
		subject = res.optString("subject", null);
		title = res.optString("title", null);
		courseDescr = res.optString("courseDescr", null);
		courseDescrLong = res.optString("courseDescrLong", null);
	}

	/**
	 * Returns null for a null parent. Otherwise the inherited parser reads the
	 * "classAutoEnrollList" array.
	 */
	public static List<ClassAutoEnrollList> parse(JSONObject resParent) {
		if (resParent == null) {
			return null;
		}
		return parse(resParent.optJSONArray("classAutoEnrollList"), ClassAutoEnrollList.class);
	}
	
}

package com.jalladex.middlewareapi.resource;

import java.util.List;

import org.json.JSONObject;

public class AcadCareers extends AbstractMWResource {
	static { try { new AcadCareers(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } }

	public final String Code,Descr;

	public AcadCareers(JSONObject jsonObject) {
		super(jsonObject);
		Code = jsonObject.optString("Code", null);
		Descr = jsonObject.optString("Descr", null);

	}

	/**
	 * The array key is "AcadCareers". A null input or a missing or empty array gives null.
	 */
	public static List<AcadCareers> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        return parse(jsonObject.optJSONArray("AcadCareers"), AcadCareers.class);
	}
}

package com.jalladex.middlewareapi.resource;

import org.json.JSONObject;

public class EnrollStatus extends AbstractMWResource {

	public final String responseCode,responseMessage;

	private EnrollStatus(JSONObject jsonObject) {
		super(jsonObject);
		responseCode = jsonObject.optString("responseCode", null);
		responseMessage = jsonObject.optString("responseMessage", null);

	}

	/**
	 * Reads the nested "status" object and gives null when it is absent or not an object. The
	 * constructor is private because only this method builds one.
	 */
	public static EnrollStatus parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
		JSONObject enrollObject = jsonObject.optJSONObject("status");
        return enrollObject != null ? new EnrollStatus(enrollObject) : null;
	}
}

package com.jalladex.middlewareapi.resource;

import com.jalladex.middlewareapi.resource.subresource.Appointment;

import java.util.List;

import org.json.JSONObject;

public class Terms extends AbstractMWResource {
	static { try { new Terms(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } } 

	public final String TermNo,TermDescr, Institution,AcadCareer;
	/**
	 * Epoch milliseconds parsed from "/Date(...)/" strings. The value is 0 when the key is missing
	 * or the marker is absent.
	 */
	public final long TermBeginDate,TermEndDate;

	public final Appointment appointment;

	
	public Terms(JSONObject jsonObject) {
		super(jsonObject);
        TermNo = jsonObject.optString("TermNo", null);
		TermDescr = jsonObject.optString("TermDescr", null);
		Institution = jsonObject.optString("Institution", null);
		AcadCareer = jsonObject.optString("AcadCareer", null);
		TermBeginDate = parseJsonDate(jsonObject.optString("TermBeginDate", null));
		TermEndDate = parseJsonDate(jsonObject.optString("TermEndDate", null));
		// The appointment is read from the term object itself.
		appointment = Appointment.parse(jsonObject);
	}
	
	public static List<Terms> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        return parse(jsonObject.optJSONArray("TermList"), Terms.class);
	}
}

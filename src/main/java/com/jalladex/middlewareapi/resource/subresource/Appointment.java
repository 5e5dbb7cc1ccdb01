package com.jalladex.middlewareapi.resource.subresource;

import org.json.JSONObject;

public class Appointment extends AbstractMWSubResource {
	
	public final long start;
	public final long end;
	
	private Appointment(JSONObject res) {
		super(res);
		
		// A missing "start" or "end" reads as 0.
		start = res.optLong("start", 0l);
		end = res.optLong("end", 0l);
	}
	
	/**
	 * Returns null when the parent is null or has no "Appointment" object.
	 */
	public static Appointment parse(JSONObject resParent) {
		if (resParent == null) {
			return null;
		}
		JSONObject appointmentObj = resParent.optJSONObject("Appointment");
		return appointmentObj != null ? new Appointment(appointmentObj) : null;
	}
	
}

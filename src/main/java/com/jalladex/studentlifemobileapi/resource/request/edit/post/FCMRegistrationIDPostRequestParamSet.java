package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * Posts an FCM registration id with device details. Only registration_id and school_id are set in
 * the constructor; the caller sets the other four.
 */
public class FCMRegistrationIDPostRequestParamSet extends AbstractPostRequestParamSet<FCMRegistrationID>{
	
	public final HTTPRequestEditStringParam registration_id = new HTTPRequestEditStringParam("registration_id");
	public final HTTPRequestEditIntegerParam school_id;
	public final HTTPRequestEditIntegerParam is_activated;
	public final HTTPRequestEditIntegerParam is_dev_phone;
	public final HTTPRequestEditStringParam os_ver;
	public final HTTPRequestEditStringParam device_model;
	
	public FCMRegistrationIDPostRequestParamSet(final Integer schoolId, final String registrationID) {
		registration_id.setValue(registrationID);
		
		school_id = new HTTPRequestEditIntegerParam("school_id");
		school_id.setValue(schoolId);
		is_activated = new HTTPRequestEditIntegerParam("is_activated");
		is_dev_phone = new HTTPRequestEditIntegerParam("is_dev_phone");
		os_ver = new HTTPRequestEditStringParam("os_ver");
		device_model = new HTTPRequestEditStringParam("device_model");
		
		// nsRequest is true only when a school id is given. A null schoolId leaves it false.
		nsRequest = (schoolId != null);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		// All six fields are passed to the body printer in this order, whether or not they were
		// set.
		output.add(registration_id);
		output.add(school_id);
		output.add(is_activated);
		output.add(is_dev_phone);
		output.add(os_ver);
		output.add(device_model);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
	}
}

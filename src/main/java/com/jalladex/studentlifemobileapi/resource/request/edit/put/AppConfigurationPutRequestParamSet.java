package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * PUT on the app configuration, requiring token authentication. lang travels in the query string;
 * every other field goes in the body.
 */
public class AppConfigurationPutRequestParamSet extends AbstractPutRequestParamSet<AppConfiguration> {

	/**
	 * A query-string param, so it is left out of the edit list and added in
	 * fillListWithRequestQueryStringParams instead.
	 */
	public final HTTPRequestQueryStringStringParam lang = new HTTPRequestQueryStringStringParam("lang");
	public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	public final HTTPRequestEditIntegerParam school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
	
	/**
	 * These request flags are integer params, not booleans.
	 */
	public final HTTPRequestEditIntegerParam reset_password = new HTTPRequestEditIntegerParam("reset_password");
	public final HTTPRequestEditIntegerParam force_reset_password = new HTTPRequestEditIntegerParam("force_reset_password");
	public final HTTPRequestEditIntegerParam request_verification_email = new HTTPRequestEditIntegerParam("request_verification_email");
	public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
	
	public AppConfigurationPutRequestParamSet() {
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(school_id);
		list.add(school_group_id);
		list.add(reset_password);
		list.add(force_reset_password);
		list.add(request_verification_email);
		list.add(email);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
	}
	
	/**
	 * Overrides the base's empty query list so that lang is sent.
	 */
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(lang);
	}

	@Override
	public RequiredAuthenticationType getAuthenticationType() {
		return RequiredAuthenticationType.TOKEN;
	}
}

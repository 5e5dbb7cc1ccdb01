package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on the app configuration of a school for a persona. Without school_id (logged-in user)
 * the session user's school is used.
 */
public class AppConfigurationGetRequestParamSet extends AbstractGetRequestParamSet<AppConfiguration> {
	
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	public final HTTPRequestQueryStringIntegerParam school_persona_id = new HTTPRequestQueryStringIntegerParam("school_persona_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(school_id);
		output.add(school_persona_id);
	}
}

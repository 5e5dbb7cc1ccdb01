package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on campus service providers the current user has verified check-ins with (verified_attended = 1),
 * of one campus service (campus_service_id), or those with a check-in not rated yet (not_rated = 1).
 */
public class CampusServiceProviderGetRequestParamSet extends AbstractGetRequestParamSet<CampusServiceProvider> {
	
	public final HTTPRequestQueryStringIntegerParam campus_service_id = new HTTPRequestQueryStringIntegerParam("campus_service_id");
	public final HTTPRequestQueryStringIntegerParam verified_attended = new HTTPRequestQueryStringIntegerParam("verified_attended");
	public final HTTPRequestQueryStringIntegerParam not_rated = new HTTPRequestQueryStringIntegerParam("not_rated");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(campus_service_id);
		output.add(verified_attended);
		output.add(not_rated);
	}
}

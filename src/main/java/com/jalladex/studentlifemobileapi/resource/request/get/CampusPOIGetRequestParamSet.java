package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on campus locations: by id (with the tour data of campus_tour_id when set), all of them, or a
 * range matching a text (search).
 */
public class CampusPOIGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOI> {
	
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam campus_tour_id = new HTTPRequestQueryStringIntegerParam("campus_tour_id");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(search);
		output.add(campus_tour_id);
		output.add(school_id);
	}
}

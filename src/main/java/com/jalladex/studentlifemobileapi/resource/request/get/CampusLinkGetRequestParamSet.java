package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on campus links: by id, or a range restricted to some ids (ids, comma-separated) and matching a
 * text (search).
 */
public class CampusLinkGetRequestParamSet extends AbstractGetRequestParamSet<CampusLink> {
	
	public final HTTPRequestQueryStringStringParam ids = new HTTPRequestQueryStringStringParam("ids");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(ids);
		output.add(search);
		output.add(school_id);
	}
}

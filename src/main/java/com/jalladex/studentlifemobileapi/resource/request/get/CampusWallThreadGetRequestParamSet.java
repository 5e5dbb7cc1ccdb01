package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on campus wall threads: by id, or a range filtered by author (user_id), by
 * category (post_type, a comma-separated list of category ids) and by text (search).
 */
public class CampusWallThreadGetRequestParamSet extends AbstractGetRequestParamSet<CampusWallThread> {
	
	public final HTTPRequestQueryStringIntegerParam user_id = new HTTPRequestQueryStringIntegerParam("user_id");
	public final HTTPRequestQueryStringStringParam post_type = new HTTPRequestQueryStringStringParam("post_type");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(user_id);
		output.add(post_type);
		output.add(search);
	}
}

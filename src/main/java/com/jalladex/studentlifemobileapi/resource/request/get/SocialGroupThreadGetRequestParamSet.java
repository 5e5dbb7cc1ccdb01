package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on group wall threads: by id, or a range of one group's threads filtered by text (search).
 */
public class SocialGroupThreadGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupThread> {
	
	public final HTTPRequestQueryStringIntegerParam group_id = new HTTPRequestQueryStringIntegerParam("group_id");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(group_id);
		output.add(search);
	}
}

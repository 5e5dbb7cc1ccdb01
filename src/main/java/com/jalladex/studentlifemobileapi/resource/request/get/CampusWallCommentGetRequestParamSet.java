package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on campus wall comments: by id, or a range of the comments of one thread.
 */
public class CampusWallCommentGetRequestParamSet extends AbstractGetRequestParamSet<CampusWallComment> {
	
	public final HTTPRequestQueryStringIntegerParam campus_thread_id = new HTTPRequestQueryStringIntegerParam("campus_thread_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(campus_thread_id);
	}
}

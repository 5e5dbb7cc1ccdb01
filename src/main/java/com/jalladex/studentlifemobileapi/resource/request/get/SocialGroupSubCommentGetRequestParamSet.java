package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on the sub-comments (replies) of one group wall comment, as a range or all of them.
 */
public class SocialGroupSubCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupSubComment> {
	
	public final HTTPRequestQueryStringIntegerParam comment_id = new HTTPRequestQueryStringIntegerParam("comment_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(comment_id);
	}
}

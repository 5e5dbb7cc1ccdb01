package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * PUT on a group wall comment: like (1) / unlike (0).
 */
public class SocialGroupCommentPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupComment> {
	
	public final HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");
	
	public SocialGroupCommentPutRequestParamSet(int id) {
		super(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(like);
	}
}

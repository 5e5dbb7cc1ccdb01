package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Posts a reply to a group wall comment, optionally through an academic account (course
 * discussions).
 */
public class SocialGroupSubCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupSubComment> {
	
	public final HTTPRequestEditIntegerParam comment_id = new HTTPRequestEditIntegerParam("comment_id");
	public final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	public final HTTPRequestEditIntegerParam academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(comment_id);
		output.add(comment);
		output.add(academic_account_id);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Posts a comment on a group wall thread. academic_account_id is the academic account a course
 * discussion comment is posted through; it is left out when null.
 */
public class SocialGroupCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupComment> {
	
	public final HTTPRequestEditIntegerParam group_thread_id = new HTTPRequestEditIntegerParam("group_thread_id");
	public final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	public final HTTPRequestEditArrayParam comment_image_url_list = new HTTPRequestEditArrayParam("comment_image_url_list");
	public final HTTPRequestEditIntegerParam academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(group_thread_id);
		output.add(comment);
		output.add(comment_image_url_list);
		output.add(academic_account_id);
	}
}

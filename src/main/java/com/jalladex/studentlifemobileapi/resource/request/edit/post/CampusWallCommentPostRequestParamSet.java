package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * Posts a comment on a campus wall thread. All five fields are body params, set by the caller
 * before sending.
 */
public class CampusWallCommentPostRequestParamSet extends AbstractPostRequestParamSet<CampusWallComment>{
	
	public final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	public final HTTPRequestEditIntegerParam thread_id = new HTTPRequestEditIntegerParam("thread_id");
	/**
	 * is_anonymous is sent as an integer param, not a boolean.
	 */
	public final HTTPRequestEditIntegerParam is_anonymous = new HTTPRequestEditIntegerParam("is_anonymous");
	public final HTTPRequestEditIntegerParam post_type = new HTTPRequestEditIntegerParam("post_type");
	public final HTTPRequestEditArrayParam comment_image_url_list = new HTTPRequestEditArrayParam("comment_image_url_list");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		// Fields are passed to the body printer in this order, and comment_image_url_list is
		// always included.
		output.add(comment);
		output.add(thread_id);
		output.add(is_anonymous);
		output.add(post_type);
		output.add(comment_image_url_list);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
	}
	
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * Posts a new campus wall thread. It has the same anonymous, post-type and image-list fields as a
 * comment, plus is_global.
 */
public class CampusWallThreadPostRequestParamSet extends AbstractPostRequestParamSet<CampusWallThread> {
	
	/**
	 * Declared as the abstract param type, so only AbstractHTTPRequestEditParam members are
	 * reachable through this field.
	 */
	public final AbstractHTTPRequestEditParam<String> message = new HTTPRequestEditStringParam("message");
	public final HTTPRequestEditIntegerParam is_anonymous = new HTTPRequestEditIntegerParam("is_anonymous");
	public final HTTPRequestEditIntegerParam post_type = new HTTPRequestEditIntegerParam("post_type");
	public final HTTPRequestEditArrayParam message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");
	public final HTTPRequestEditIntegerParam is_global = new HTTPRequestEditIntegerParam("is_global");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		// Fields are passed to the body printer in this order.
		output.add(message);
		output.add(is_anonymous);
		output.add(post_type);
		output.add(message_image_url_list);
		output.add(is_global);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
	}
}

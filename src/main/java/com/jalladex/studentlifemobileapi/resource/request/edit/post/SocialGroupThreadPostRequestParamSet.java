package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Posts a new thread on a group wall: the group, the text and the attached image urls.
 */
public class SocialGroupThreadPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupThread> {
	
	public final HTTPRequestEditIntegerParam group_id = new HTTPRequestEditIntegerParam("group_id");
	public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	public final HTTPRequestEditArrayParam message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(group_id);
		output.add(message);
		output.add(message_image_url_list);
	}
}

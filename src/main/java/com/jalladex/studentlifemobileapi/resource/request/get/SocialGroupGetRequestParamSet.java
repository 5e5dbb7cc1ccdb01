package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on social groups: by id, or a range filtered by type and related object (calendar,
 * course or store), by the user's membership (is_member, 1 or 0) and by name (search).
 */
public class SocialGroupGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroup> {
	
	public final HTTPRequestQueryStringIntegerParam group_type = new HTTPRequestQueryStringIntegerParam("group_type");
	public final HTTPRequestQueryStringIntegerParam related_obj_id = new HTTPRequestQueryStringIntegerParam("related_obj_id");
	public final HTTPRequestQueryStringIntegerParam is_member = new HTTPRequestQueryStringIntegerParam("is_member");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(group_type);
		output.add(related_obj_id);
		output.add(is_member);
		output.add(search);
	}
}

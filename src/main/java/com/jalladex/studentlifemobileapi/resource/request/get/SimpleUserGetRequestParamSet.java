package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on the users who liked a wall item. liked_obj_type is one of the Search.OBJ_TYPE_CWT,
 * OBJ_TYPE_CWC, OBJ_TYPE_GWT and OBJ_TYPE_GWC values; liked_obj_id is the item's id.
 */
public class SimpleUserGetRequestParamSet extends AbstractGetRequestParamSet<SimpleUser> {
	
	public final HTTPRequestQueryStringStringParam liked_obj_type = new HTTPRequestQueryStringStringParam("liked_obj_type");
	public final HTTPRequestQueryStringIntegerParam liked_obj_id = new HTTPRequestQueryStringIntegerParam("liked_obj_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(liked_obj_type);
		output.add(liked_obj_id);
	}
}

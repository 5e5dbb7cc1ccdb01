package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on campus services: by id, the one of a store (store_id), or a range matching a text (search),
 * included categories (category_ids) and excluded categories (x_category_ids), both comma-separated.
 */
public class CampusServiceGetRequestParamSet extends AbstractGetRequestParamSet<CampusService> {
	
	public final HTTPRequestQueryStringIntegerParam store_id = new HTTPRequestQueryStringIntegerParam("store_id");
	public final HTTPRequestQueryStringStringParam category_ids = new HTTPRequestQueryStringStringParam("category_ids");
	public final HTTPRequestQueryStringStringParam x_category_ids = new HTTPRequestQueryStringStringParam("x_category_ids");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(store_id);
		output.add(category_ids);
		output.add(x_category_ids);
		output.add(search);
		output.add(school_id);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on stores: by id, or a range of one category (category_id) matching a text (search), nearest first
 * when lat and lng are set.
 */
public class StoreGetRequestParamSet extends AbstractGetRequestParamSet<Store> {
	
	public final HTTPRequestQueryStringIntegerParam category_id = new HTTPRequestQueryStringIntegerParam("category_id");
	public final HTTPRequestQueryStringStringParam lat = new HTTPRequestQueryStringStringParam("lat");
	public final HTTPRequestQueryStringStringParam lng = new HTTPRequestQueryStringStringParam("lng");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(category_id);
		output.add(lat);
		output.add(lng);
		output.add(search);
		output.add(school_id);
	}
}

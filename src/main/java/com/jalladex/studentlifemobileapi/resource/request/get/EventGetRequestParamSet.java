package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on campus events: by id, a range matching a text (search) or of one store (store_id), or with
 * verified_attended = 1 those the current user has a verified check-in for (with not_rated = 1, only those
 * the user has not rated yet).
 */
public class EventGetRequestParamSet extends AbstractGetRequestParamSet<Event> {
	
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam store_id = new HTTPRequestQueryStringIntegerParam("store_id");
	public final HTTPRequestQueryStringIntegerParam verified_attended = new HTTPRequestQueryStringIntegerParam("verified_attended");
	public final HTTPRequestQueryStringIntegerParam not_rated = new HTTPRequestQueryStringIntegerParam("not_rated");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(search);
		output.add(store_id);
		output.add(verified_attended);
		output.add(not_rated);
		output.add(school_id);
	}
}

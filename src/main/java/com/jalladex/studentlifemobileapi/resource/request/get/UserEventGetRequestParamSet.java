package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on user events: by id, the current user's events, the events of one calendar (calendar_id), or with
 * verified_attended = 1 only those the user has a verified check-in for (with not_rated = 1, only those
 * the user has not rated yet).
 */
public class UserEventGetRequestParamSet extends AbstractGetRequestParamSet<UserEvent> {
	
	public final HTTPRequestQueryStringIntegerParam calendar_id = new HTTPRequestQueryStringIntegerParam("calendar_id");
	public final HTTPRequestQueryStringIntegerParam verified_attended = new HTTPRequestQueryStringIntegerParam("verified_attended");
	public final HTTPRequestQueryStringIntegerParam not_rated = new HTTPRequestQueryStringIntegerParam("not_rated");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(calendar_id);
		output.add(verified_attended);
		output.add(not_rated);
		output.add(school_id);
	}
}

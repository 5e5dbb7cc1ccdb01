package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on calendars: by id, the current user's calendars (filtered by type), or with school_calendars = 1
 * all calendars of the school (a visitor's school on ns requests, school_id).
 */
public class UserCalendarGetRequestParamSet extends AbstractGetRequestParamSet<UserCalendar> {
	
	public final HTTPRequestQueryStringIntegerParam type = new HTTPRequestQueryStringIntegerParam("type");
	public final HTTPRequestQueryStringIntegerParam school_calendars = new HTTPRequestQueryStringIntegerParam("school_calendars");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(type);
		output.add(school_calendars);
		output.add(school_id);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates a calendar of the current user: type, name, active period and color.
 */
public class UserCalendarPostRequestParamSet extends AbstractPostRequestParamSet<UserCalendar> {
	
	public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
	public final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
	public final HTTPRequestEditLongParam active_from = new HTTPRequestEditLongParam("active_from");
	public final HTTPRequestEditLongParam active_until = new HTTPRequestEditLongParam("active_until");
	public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(type);
		output.add(name);
		output.add(active_from);
		output.add(active_until);
		output.add(color);
	}
}

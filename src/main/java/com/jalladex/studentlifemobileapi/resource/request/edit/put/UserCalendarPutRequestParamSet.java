package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Updates a calendar of the current user, addressed by id: name, active period and color; or, for
 * a school calendar, whether the user subscribes to it (is_subscribed, the user's own).
 */
public class UserCalendarPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<UserCalendar> {
	
	public final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
	public final HTTPRequestEditLongParam active_from = new HTTPRequestEditLongParam("active_from");
	public final HTTPRequestEditLongParam active_until = new HTTPRequestEditLongParam("active_until");
	public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");
	public final HTTPRequestEditBooleanParam is_subscribed = new HTTPRequestEditBooleanParam("is_subscribed");
	
	public UserCalendarPutRequestParamSet(int id) {
		super(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(name);
		list.add(active_from);
		list.add(active_until);
		list.add(color);
		list.add(is_subscribed);
	}
}

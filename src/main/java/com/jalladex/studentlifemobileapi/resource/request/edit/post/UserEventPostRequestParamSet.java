package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * POST parameters for a user event. Fields are public so callers set only what they need on each
 * instance.
 */
public class UserEventPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {
	
	public final HTTPRequestEditStringParam title = new HTTPRequestEditStringParam("title");
	public final HTTPRequestEditLongParam start = new HTTPRequestEditLongParam("start");
	public final HTTPRequestEditLongParam end = new HTTPRequestEditLongParam("end");
	public final HTTPRequestEditIntegerParam calendar_id = new HTTPRequestEditIntegerParam("calendar_id");
	public final HTTPRequestEditStringParam description = new HTTPRequestEditStringParam("description");
	public final HTTPRequestEditStringParam image_url = new HTTPRequestEditStringParam("image_url");
	public final HTTPRequestEditStringParam location = new HTTPRequestEditStringParam("location");
	public final HTTPRequestEditDoubleParam latitude = new HTTPRequestEditDoubleParam("latitude");
	public final HTTPRequestEditDoubleParam longitude = new HTTPRequestEditDoubleParam("longitude");
	public final HTTPRequestEditLongParam alert_time = new HTTPRequestEditLongParam("alert_time");
	public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
	public final HTTPRequestEditIntegerParam extra_id = new HTTPRequestEditIntegerParam("extra_id");
	public final HTTPRequestEditIntegerParam ref_id = new HTTPRequestEditIntegerParam("ref_id");
	public final HTTPRequestEditStringParam extra_str = new HTTPRequestEditStringParam("extra_str");
	public final HTTPRequestEditIntegerParam rank = new HTTPRequestEditIntegerParam("rank");
	public final HTTPRequestEditIntegerParam extra_status = new HTTPRequestEditIntegerParam("extra_status");
	/**
	 * Boolean-like flags are integer params, so callers pass numbers rather than true or false.
	 */
	public final HTTPRequestEditIntegerParam is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
	public final HTTPRequestEditIntegerParam is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
	/**
	 * The only array param here. Every other field carries a single value.
	 */
	public final HTTPRequestEditArrayParam times_to_add = new HTTPRequestEditArrayParam("times_to_add");

	/**
	 * Each field must be added here to be part of the edit params; a field declared above but not
	 * listed is left out. The list follows the order of the add calls.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(title);
		list.add(start);
		list.add(end);
		list.add(calendar_id);
		list.add(description);
		list.add(image_url);
		list.add(location);
		list.add(latitude);
		list.add(longitude);
		list.add(alert_time);
		list.add(type);
		list.add(extra_id);
		list.add(ref_id);
		list.add(extra_str);
		list.add(rank);
		list.add(extra_status);
		list.add(is_recurring);
		list.add(is_all_day);
		list.add(times_to_add);
	}

	/**
	 * This request carries no path parameters.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
	}
}

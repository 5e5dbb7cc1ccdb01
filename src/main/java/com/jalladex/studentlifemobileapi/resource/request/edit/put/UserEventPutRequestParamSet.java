package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Attendance on a user event (orientation track item) for the current user: rating and feedback, or a check-in
 * or check-out. With an id, also the user's changes to their own event: the fields of UserEventPostRequestParamSet
 * but extra_str and rank. Fields left unset are not sent.
 */
public class UserEventPutRequestParamSet extends AbstractAttendancePutRequestParamSet<UserEvent> {
	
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
	public final HTTPRequestEditIntegerParam extra_status = new HTTPRequestEditIntegerParam("extra_status");
	public final HTTPRequestEditIntegerParam is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
	public final HTTPRequestEditIntegerParam is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
	public final HTTPRequestEditArrayParam times_to_add = new HTTPRequestEditArrayParam("times_to_add");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		super.fillListWithRequestEditParams(list);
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
		list.add(extra_status);
		list.add(is_recurring);
		list.add(is_all_day);
		list.add(times_to_add);
	}
}

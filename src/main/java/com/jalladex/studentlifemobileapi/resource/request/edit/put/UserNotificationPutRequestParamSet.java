package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * Marks notifications as read by setting read_at_epoch (seconds). A null id targets every
 * notification of the session's user.
 */
public class UserNotificationPutRequestParamSet extends AbstractPutRequestParamSet<UserNotification> {
	
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	
	public final HTTPRequestEditLongParam read_at_epoch = new HTTPRequestEditLongParam("read_at_epoch");
	
	public UserNotificationPutRequestParamSet(Integer id) {
		this.id.setValue(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(read_at_epoch);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(id);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringPaginationParam;

import java.util.List;

/**
 * GET on the session user's notifications. count caps the number of items returned.
 */
public class UserNotificationGetRequestParamSet extends AbstractGetRequestParamSet<UserNotification> {
	
	public final HTTPRequestQueryStringPaginationParam count = new HTTPRequestQueryStringPaginationParam();
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(count);
	}
}

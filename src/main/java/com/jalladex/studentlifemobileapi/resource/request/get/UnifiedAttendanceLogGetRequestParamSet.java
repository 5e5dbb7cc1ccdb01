package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on the current user's attendance log: filtered by type (attendance_type: "event", "user_event",
 * "campus_service_provider"), text (search) or the store of the attended events (store_id).
 */
public class UnifiedAttendanceLogGetRequestParamSet extends AbstractGetRequestParamSet<UnifiedAttendanceLog> {
	
	public final HTTPRequestQueryStringStringParam attendance_type = new HTTPRequestQueryStringStringParam("attendance_type");
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam store_id = new HTTPRequestQueryStringIntegerParam("store_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(attendance_type);
		output.add(search);
		output.add(store_id);
	}
}

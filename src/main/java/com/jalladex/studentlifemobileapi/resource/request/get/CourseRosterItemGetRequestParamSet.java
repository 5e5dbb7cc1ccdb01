package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on the roster (students and faculty) of one school course.
 */
public class CourseRosterItemGetRequestParamSet extends AbstractGetRequestParamSet<CourseRosterItem> {
	
	public final HTTPRequestQueryStringIntegerParam school_course_id = new HTTPRequestQueryStringIntegerParam("school_course_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(school_course_id);
	}
}

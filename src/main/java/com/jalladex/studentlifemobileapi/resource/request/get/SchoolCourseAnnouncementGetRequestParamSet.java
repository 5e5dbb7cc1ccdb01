package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on course announcements: by id, or a range of the announcements of one course (school_course_id) or
 * of several (school_course_ids, comma-separated).
 */
public class SchoolCourseAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseAnnouncement> {
	
	public final HTTPRequestQueryStringIntegerParam school_course_id = new HTTPRequestQueryStringIntegerParam("school_course_id");
	public final HTTPRequestQueryStringStringParam school_course_ids = new HTTPRequestQueryStringStringParam("school_course_ids");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(school_course_id);
		output.add(school_course_ids);
	}
}

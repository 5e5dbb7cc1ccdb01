package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on job listings: by id, or a range matching a text (search) and the job kinds set to 1.
 */
public class JobListingGetRequestParamSet extends AbstractGetRequestParamSet<JobListing> {
	
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam is_full_time = new HTTPRequestQueryStringIntegerParam("is_full_time");
	public final HTTPRequestQueryStringIntegerParam is_part_time = new HTTPRequestQueryStringIntegerParam("is_part_time");
	public final HTTPRequestQueryStringIntegerParam is_summer = new HTTPRequestQueryStringIntegerParam("is_summer");
	public final HTTPRequestQueryStringIntegerParam is_internship = new HTTPRequestQueryStringIntegerParam("is_internship");
	public final HTTPRequestQueryStringIntegerParam is_credited = new HTTPRequestQueryStringIntegerParam("is_credited");
	public final HTTPRequestQueryStringIntegerParam is_volunteer = new HTTPRequestQueryStringIntegerParam("is_volunteer");
	public final HTTPRequestQueryStringIntegerParam is_oncampus = new HTTPRequestQueryStringIntegerParam("is_oncampus");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(search);
		output.add(is_full_time);
		output.add(is_part_time);
		output.add(is_summer);
		output.add(is_internship);
		output.add(is_credited);
		output.add(is_volunteer);
		output.add(is_oncampus);
	}
}

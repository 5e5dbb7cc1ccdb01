package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on the current user's academic accounts: by id, or the one of an integration (integration_data_id).
 */
public class AcademicAccountGetRequestParamSet extends AbstractGetRequestParamSet<AcademicAccount> {
	
	public final HTTPRequestQueryStringIntegerParam integration_data_id = new HTTPRequestQueryStringIntegerParam("integration_data_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		output.add(integration_data_id);
	}
}

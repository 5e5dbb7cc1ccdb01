package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * Deletes a user with "reason" and "password" (the MD5 of the user's password) body fields. No
 * path parameter is added.
 */
public class UserDeleteRequestParamSet extends AbstractDeleteRequestParamSet<User> {

	public final HTTPRequestEditStringParam reason = new HTTPRequestEditStringParam("reason");
	public final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam("password");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(reason);
		output.add(password);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
	}
}

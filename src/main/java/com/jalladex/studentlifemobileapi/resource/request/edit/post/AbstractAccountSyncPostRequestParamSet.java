package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Starts a server-side sync of the current user's data from an academic account. The password is the
 * account's ciphered password when is_password_ciphered is 1. The server answers 200 (not 201) when the sync
 * has started.
 */
public abstract class AbstractAccountSyncPostRequestParamSet<T extends AbstractResource> extends AbstractPostRequestParamSet<T> {
	
	public final HTTPRequestEditIntegerParam academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
	public final HTTPRequestEditStringParam account_password = new HTTPRequestEditStringParam("account_password");
	public final HTTPRequestEditIntegerParam auth_method = new HTTPRequestEditIntegerParam("auth_method");
	public final HTTPRequestEditIntegerParam is_password_ciphered = new HTTPRequestEditIntegerParam("is_password_ciphered");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(academic_account_id);
		output.add(account_password);
		output.add(auth_method);
		output.add(is_password_ciphered);
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return 200;
	}
}

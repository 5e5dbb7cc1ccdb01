package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * PUT on the current user that syncs the profile from an academic account (academic_account_id, its
 * password, the integration's auth_method and whether the password is ciphered). The answer is the updated user.
 */
public class UserAcademicAccountSyncPutRequestParamSet extends AbstractPutRequestParamSet<User> {
	
	public final HTTPRequestEditIntegerParam academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
	public final HTTPRequestEditStringParam account_password = new HTTPRequestEditStringParam("account_password");
	public final HTTPRequestEditIntegerParam auth_method = new HTTPRequestEditIntegerParam("auth_method");
	public final HTTPRequestEditIntegerParam is_password_ciphered = new HTTPRequestEditIntegerParam("is_password_ciphered");
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(academic_account_id);
		list.add(account_password);
		list.add(auth_method);
		list.add(is_password_ciphered);
	}
}

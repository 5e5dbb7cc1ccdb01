package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * Posts an academic account: integration_data_id, account_username and account_password, all sent
 * as body fields. None are set here, so the caller fills them.
 */
public class AcademicAccountPostRequestParamSet extends AbstractPostRequestParamSet<AcademicAccount> {
	
	public final HTTPRequestEditIntegerParam integration_data_id;
	public final HTTPRequestEditStringParam account_username, account_password;
	
	public AcademicAccountPostRequestParamSet(boolean integrationDevEnv) {
		// The flag is handed to the base class and is not read again in this class.
		setIntegrationDevEnv(integrationDevEnv);
		
		integration_data_id = new HTTPRequestEditIntegerParam("integration_data_id");
		account_username = new HTTPRequestEditStringParam("account_username");
		account_password = new HTTPRequestEditStringParam("account_password");
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		// Body fields are passed to the printer in this order.
		output.add(integration_data_id);
		output.add(account_username);
		output.add(account_password);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
	}
	
}

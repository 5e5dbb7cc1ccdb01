package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class AcademicAccountPutRequestParamSet extends AbstractPutRequestParamSet<AcademicAccount> {

	/**
	 * Private and set only through the constructor. It may hold null.
	 */
	private final HTTPRequestPathIntegerParam academic_account_id;
	
	public final HTTPRequestEditIntegerParam school_group_id;
	public final HTTPRequestEditStringParam account_username;
	public final HTTPRequestEditStringParam account_password;
	
	/**
	 * academicAccoutId can be null; the single-argument constructor passes null.
	 */
	public AcademicAccountPutRequestParamSet(boolean devEnv, Integer academicAccoutId) {
		setIntegrationDevEnv(devEnv);
		academic_account_id = new HTTPRequestPathIntegerParam();
		school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
		academic_account_id.setValue(academicAccoutId);
		account_username = new HTTPRequestEditStringParam("account_username");
		account_password = new HTTPRequestEditStringParam("account_password");
	}
	
	/**
	 * Variant without an id. this(...) must come first in Java, so nsRequest is set only after the
	 * fields exist.
	 */
	public AcademicAccountPutRequestParamSet(boolean devEnv) {
		this(devEnv, null);
		nsRequest = true;
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(school_group_id);
		list.add(account_username);
		list.add(account_password);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// Added even when its value is null, as in the no-id constructor.
		list.add(academic_account_id);
	}
	
}

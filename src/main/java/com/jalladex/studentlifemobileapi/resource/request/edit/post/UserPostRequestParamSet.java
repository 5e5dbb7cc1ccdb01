package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/**
 * POST parameters for a user. This request requires token authentication.
 */
public class UserPostRequestParamSet extends AbstractPostRequestParamSet<User>{
	
	/**
	 * Private, so callers cannot set gender. It is fixed to "O" in the constructor and still sent,
	 * because it is in the edit list.
	 */
	private final HTTPRequestEditStringParam gender;
	
	/**
	 * These ERROR_*_BODY strings are plain constants, not request params. They are never added to
	 * any list.
	 */
	public static final String ERROR_SANDBOX_PERMISSION_BODY = "sandbox_permission";
	
	public final HTTPRequestEditStringParam email;
	public final HTTPRequestEditStringParam firstname;
	public final HTTPRequestEditStringParam lastname;
	public final HTTPRequestEditStringParam birthdate;
	public final HTTPRequestEditIntegerParam school_id;
	public final HTTPRequestEditIntegerParam school_persona_id;
	public final HTTPRequestEditStringParam password;
	public final HTTPRequestEditIntegerParam year_of_graduation;
	public final HTTPRequestEditStringParam academic_status;
	public final HTTPRequestEditIntegerParam relationship_status;
	public final HTTPRequestEditIntegerParam is_permanent_account;
	public final HTTPRequestEditIntegerParam is_freshman;
	public final HTTPRequestEditStringParam programs_of_study;
	public final HTTPRequestEditStringParam twitter_handler;
	public final HTTPRequestEditStringParam instagram_handler;
	public final HTTPRequestEditLongParam instagram_uid;
	public final HTTPRequestEditIntegerParam integration_data_id;
	public final HTTPRequestEditStringParam academic_account_username;
	public final HTTPRequestEditStringParam academic_account_password;
	
	public static final String ERROR_EMAIL_BODY            = "email";
	public static final String ERROR_AGE_BODY              = "age";
	public static final String ERROR_INTEGRATION_BODY      = "integration";
	
	/**
	 * devEnv is applied first, before any param is built. Every field is created here, so none is
	 * null once construction finishes.
	 */
	public UserPostRequestParamSet(boolean devEnv) {
		setIntegrationDevEnv(devEnv);
		email = new HTTPRequestEditStringParam("email");
		firstname = new HTTPRequestEditStringParam("firstname");
		lastname = new HTTPRequestEditStringParam("lastname");
		gender = new HTTPRequestEditStringParam("gender");
		// The only param given a value up front. Every other field stays unset until the caller
		// fills it.
		gender.setValue("O");
		birthdate = new HTTPRequestEditStringParam("birthdate");
		school_id = new HTTPRequestEditIntegerParam("school_id");
		school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
		password = new HTTPRequestEditStringParam("password");
		year_of_graduation = new HTTPRequestEditIntegerParam("year_of_graduation");
		academic_status = new HTTPRequestEditStringParam("academic_status");
		relationship_status = new HTTPRequestEditIntegerParam("relationship_status");
		is_permanent_account = new HTTPRequestEditIntegerParam("is_permanent_account");
		is_freshman = new HTTPRequestEditIntegerParam("is_freshman");
		programs_of_study = new HTTPRequestEditStringParam("programs_of_study");
		twitter_handler = new HTTPRequestEditStringParam("twitter_handler");
		instagram_handler = new HTTPRequestEditStringParam("instagram_handler");
		instagram_uid = new HTTPRequestEditLongParam("instagram_uid");
		integration_data_id = new HTTPRequestEditIntegerParam("integration_data_id");
		academic_account_username = new HTTPRequestEditStringParam("academic_account_username");
		academic_account_password = new HTTPRequestEditStringParam("academic_account_password");
	}
	
	/**
	 * Every public field plus gender is listed, in this order. A new field must also be added here
	 * to be part of the edit params.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(email);
		list.add(firstname);
		list.add(lastname);
		list.add(gender);
		list.add(birthdate);
		list.add(school_id );
		list.add(school_persona_id);
		list.add(password);
		list.add(year_of_graduation);
		list.add(academic_status);
		list.add(relationship_status);
		list.add(is_permanent_account);
		list.add(is_freshman);
		list.add(programs_of_study);
		list.add(twitter_handler);
		list.add(instagram_handler);
		list.add(instagram_uid);
		list.add(integration_data_id);
		list.add(academic_account_username);
		list.add(academic_account_password);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
	}
	
	@Override
	public RequiredAuthenticationType getAuthenticationType() {
		return RequiredAuthenticationType.TOKEN;
	}
	
}

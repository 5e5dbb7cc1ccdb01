package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One integration: its auth method, which kinds of data it offers, its prompt texts, and the lists
 * parsed from client_auth, client_int and extra_data.
 */
public class IntegrationData extends AbstractResource
{
	/**
	 * Values of auth_method. A value outside these three is still not NO_AUTH.
	 */
	public static final int AUTH_METHOD_NO_AUTH     = 0;
	public static final int AUTH_METHOD_CLIENT_SIDE = 1;
	public static final int AUTH_METHOD_SERVER_SIDE = 2;
	
	public final int			  id;
	public final String integration_short_name;
	public final int			  auth_method;
	public final boolean   allow_registration;
	public final boolean		allow_app_auth;
	public final boolean       has_user_data;
	public final boolean     has_course_data;
	public final boolean  has_user_event_data;
    
    public final boolean  has_financial_data;
    public final boolean  has_grades_data;
    public final boolean  has_announcement_data;
	
	public final String	  app_credential_prompt_text;
	public final String           app_username_prompt;
	public final String    app_add_account_prompt_text;
	public final String          app_register_prompt_text;
	public final String              app_sync_prompt_text;
	
	public final String					   img_url;
	public final List<RequestCycleA> 	  client_auth;
	public final List<RequestCycleI>	  client_int;
	public final List<IntegrationExtraData> extra_data;
	
	public IntegrationData(JSONObject json) throws JSONException
	{
		super(json);
		
		id                     = json.getInt("id");
		integration_short_name = json.getString("integration_short_name");
		auth_method            = json.getInt("auth_method");
		allow_registration     = json.getBoolean("allow_registration");
		allow_app_auth         = json.getBoolean("allow_app_auth");
		has_user_data          = json.getBoolean("has_user_data");
		has_course_data        = json.getBoolean("has_course_data");
		has_user_event_data    = json.getBoolean("has_user_event_data");
		
        // These three flags are optional and default to false, so older payloads still parse. The
        // has_* flags above are required and throw JSONException when missing.
        has_financial_data     = Utils.getJSONOptionalBoolean(json, "has_financial_data", false);
        has_grades_data        = Utils.getJSONOptionalBoolean(json, "has_grades_data", false);
        has_announcement_data  = Utils.getJSONOptionalBoolean(json, "has_announcement_data", false);
        
		// Every prompt text is a required key.
		app_credential_prompt_text  = json.getString("app_credential_prompt_text");
		app_username_prompt         = json.getString("app_username_prompt");
		app_add_account_prompt_text = json.getString("app_add_account_prompt_text");
		app_register_prompt_text    = json.getString("app_register_prompt_text");
		app_sync_prompt_text        = json.getString("app_sync_prompt_text");
		
		img_url                     = json.getString("img_url");
		client_auth                 = ResourceFactory.createResourcesListFromJSON(RequestCycleA.class, json, "client_auth");
		client_int                  = ResourceFactory.createResourcesListFromJSON(RequestCycleI.class, json, "client_int");
		extra_data                  = ResourceFactory.createResourcesListFromJSON(IntegrationExtraData.class, json, "extra_data");

	}
	
	/**
	 * True only for AUTH_METHOD_NO_AUTH (0). Client-side, server-side and unknown values all
	 * return false.
	 */
	public boolean isNoAuth()
	{ 
		return (auth_method == AUTH_METHOD_NO_AUTH); 
	}
	
}

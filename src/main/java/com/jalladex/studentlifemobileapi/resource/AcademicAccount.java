package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AcademicAccount extends AbstractResource {

	public final int id; 
	public final String username;
	public final String password_ciphertext; 
	public final int auto_auth_status;
	public final long last_successful_sync_time; 
	public final String app_account_email;
	public final String temp_password;
	
	/**
	 * id, username and last_successful_sync_time are required; a missing one throws JSONException.
	 * auto_auth_status defaults to 1, and app_account_email and temp_password default to "".
	 */
	public AcademicAccount(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		
		id = jsonObject.getInt("id");
		username = jsonObject.getString("username");
		password_ciphertext = Utils.getJSONOptionalString(jsonObject, "password_ciphertext");
		auto_auth_status = Utils.getJSONOptionalInteger(jsonObject, "auto_auth_status", 1);
		last_successful_sync_time = jsonObject.getLong("last_successful_sync_time");
		app_account_email = Utils.getJSONOptionalString(jsonObject, "app_account_email", "");
		temp_password = Utils.getJSONOptionalString(jsonObject, "temp_password", "");
	}

	
	
}

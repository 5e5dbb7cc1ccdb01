package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * School record. Only client_id and branding_color may be absent. Every other key is required.
 */
public final class School extends AbstractResource
{
	public final  int				  id;
	public final  Integer  			  client_id;
	public final  String                name;
	public final  String          short_name;
	public final  double			  latitude;
	public final  double			 longitude;
	public final  String  			logo_url;
	public final  String  	   app_url_android;
	public final  String       branding_color;
	public final  List<String> allowed_email_suffixes;
	public final  List<String> official_email_suffixes;
	
	public School(String serialized) throws JSONException
	{
		this(new JSONObject(serialized));
	}
	public School(JSONObject json) throws JSONException
	{
		super(json);
		
		id                       = json.getInt("id");
		
		// client_id is null when it is absent, 0 or non-numeric, because optInt falls back to 0.
		// E.g. 42 gives 42 and 0 gives null.
		int temp_client_id       = json.optInt("client_id", 0);		
		client_id                = (temp_client_id == 0) ? null : Integer.valueOf(temp_client_id);
		
		name                     = json.getString("name");
		short_name               = json.getString("short_name");
		latitude                 = json.getDouble("latitude");
		longitude                = json.getDouble("longitude");
		logo_url                 = json.getString("logo_url");
		app_url_android          = json.getString("app_url_android");
		branding_color           = Utils.getJSONOptionalString(json, "branding_color");
		allowed_email_suffixes   = Utils.getJSONStringArray(json, "allowed_email_suffixes");
		official_email_suffixes  = Utils.getJSONStringArray(json, "official_email_suffixes");
	}

}

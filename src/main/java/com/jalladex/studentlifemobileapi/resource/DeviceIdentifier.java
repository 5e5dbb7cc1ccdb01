package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device registration record. All ids and strings are required and throw JSONException when
 * missing.
 */
public class DeviceIdentifier extends AbstractResource{

	////////////////////////////////////////////////////////
	// Fields identifier
	////////////////////////////////////////////////////////
	public final int id;			 //":737,
	public final int school_group_id;//": 1,
	public final int school_persona_id;			 //":737,
	public final int user_id;		 //":737,
	public final String os_ver;
	public final String device_model;//":"KYT31",
	public final boolean push_enabled;

	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////
	public DeviceIdentifier(JSONObject obj) throws JSONException {
		id = obj.getInt("id");
		school_group_id = obj.getInt("school_group_id");
		school_persona_id = obj.getInt("school_persona_id");
		user_id = obj.getInt("user_id");
		os_ver = obj.getString("os_ver");
		device_model = obj.getString("device_model");
		// push_enabled is the only optional key and defaults to false when absent.
		push_enabled = Utils.getJSONOptionalBoolean(obj, "push_enabled", false);
	}
}

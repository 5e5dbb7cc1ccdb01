package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import org.json.JSONObject;

@SuppressWarnings("serial")
public final class FeatureInfo extends AbstractResource.AbstractSubResource {

	public final boolean campus_wall_enabled;
	public final boolean group_wall_enabled;
	public final boolean campus_events_enabled;
	public final boolean attendance_verification_enabled;

	/**
	 * Missing flags default to false, except group_wall_enabled, which defaults to true. Group
	 * walls therefore stay on unless the server sends false.
	 */
	public FeatureInfo(JSONObject jObject) {
		super(jObject);

		campus_wall_enabled = Utils.getJSONOptionalBoolean(jObject, "campus_wall_enabled", Boolean.valueOf(false));
		group_wall_enabled = Utils.getJSONOptionalBoolean(jObject, "group_wall_enabled", Boolean.valueOf(true));
		campus_events_enabled = Utils.getJSONOptionalBoolean(jObject, "campus_events_enabled", Boolean.valueOf(false));
		attendance_verification_enabled = Utils.getJSONOptionalBoolean(jObject, "attendance_verification_enabled", Boolean.valueOf(false));
	}

}

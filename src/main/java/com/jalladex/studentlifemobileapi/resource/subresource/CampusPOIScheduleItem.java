package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One opening time slot of a POI on a given day. start_time and end_time are seconds since
 * midnight; an end before the start means the slot runs past midnight into the next day. name is
 * optional and defaults to "".
 */
@SuppressWarnings("serial")
public class CampusPOIScheduleItem extends AbstractResource.AbstractSubResource {

	public final String name;
	public final int start_time;
	public final int end_time;
	
	public CampusPOIScheduleItem(JSONObject jObject) throws JSONException {
		name = Utils.getJSONOptionalString(jObject, "name", "");
		start_time = jObject.getInt("start_time");
		end_time = jObject.getInt("end_time");
	}
	
	public boolean isOvernight() {
		return end_time < start_time;
	}
	
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CampusPOISchedule extends AbstractResource.AbstractSubResource {
	
	public final int day;
	public final List<CampusPOIScheduleItem> items;
	
	/**
	 * day is required. Without items the list is empty, never null, so callers can iterate over it
	 * without a check.
	 */
	public CampusPOISchedule(JSONObject jObject) throws JSONException {
		day = jObject.getInt("day");
		if (jObject.has("items")) { // items may be missing
			items = ResourceFactory.createResourcesListFromJSON(CampusPOIScheduleItem.class, jObject.getJSONArray("items"));
		}
		else {
			items = new ArrayList<CampusPOIScheduleItem>();
		}
	}
	
}

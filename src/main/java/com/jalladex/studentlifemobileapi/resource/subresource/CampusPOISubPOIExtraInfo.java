package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live data of a sub POI, used for buses and bus stops. speed is the current speed of a moving
 * bus (0 when absent). schedule holds the departures for each day code (index 0 is day code 1):
 * a list of rows of times in seconds since midnight, the first entry of a row being the departure
 * from this stop. schedule is null when absent.
 */
@SuppressWarnings("serial")
public final class CampusPOISubPOIExtraInfo extends AbstractResource.AbstractSubResource {

	public final double speed;
	public final int[][][] schedule;
	
	public CampusPOISubPOIExtraInfo(JSONObject jObject) throws JSONException {
		super(jObject);
		
		speed = jObject.optDouble("speed", 0);
		
		if (jObject.isNull("schedule")) {
			schedule = null;
		}
		else {
			JSONArray jDays = jObject.getJSONArray("schedule");
			schedule = new int[jDays.length()][][];
			for (int d = 0; d < jDays.length(); d++) {
				JSONArray jRows = jDays.getJSONArray(d);
				schedule[d] = new int[jRows.length()][];
				for (int r = 0; r < jRows.length(); r++) {
					JSONArray jTimes = jRows.getJSONArray(r);
					schedule[d][r] = new int[jTimes.length()];
					for (int t = 0; t < jTimes.length(); t++) {
						schedule[d][r][t] = jTimes.getInt(t);
					}
				}
			}
		}
	}
	
}

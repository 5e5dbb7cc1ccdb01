package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public final class CampusPOISubPOI extends AbstractResource.AbstractSubResource implements ICampusPOI {

	public static final int POI_TYPE_BUS_STOP = 2;
	public static final int POI_TYPE_MOVING_BUS = 3;
	
	/**
	 * A sub-POI never carries tour data, so this always returns null.
	 */
	@Override
	public CampusTourData getTourData() {
		return null;
	}
	
	/**
	 * Builds one entry per array element, in order. An empty array gives an empty list. A single
	 * malformed element aborts the whole list with JSONException.
	 */
	public static List<CampusPOISubPOI> createListFromJSON(JSONArray jArray) throws JSONException {
		List<CampusPOISubPOI> res = new ArrayList<CampusPOISubPOI>();
		for (int i = 0 ; i < jArray.length() ; i++) {
			JSONObject jObjectSubPOI = jArray.getJSONObject(i);
			res.add(new CampusPOISubPOI(jObjectSubPOI));
		}
		return res;
	}
	
	public final int id;
	
	public final String name;
	public final String short_name;

	public final String category_name;

	public final int poi_type;	
	
	public final String plan_img_url;
	public final List<String> img_urls;
	
	public final int floor_num;
	
	public final double plan_x_offset;
	public final double plan_y_offset;
	
	public final double latitude;
	public final double longitude;
	
	public final CampusPOISubPOIExtraInfo extra_info;

	public final long last_updated_time;
	
	/**
	 * Every key is required, including the nested extra_info object, and a missing one throws
	 * JSONException.
	 */
	public CampusPOISubPOI(JSONObject jObject) throws JSONException {
		super(jObject);

		id = jObject.getInt("id");
		
		name = jObject.getString("name");
		short_name = jObject.getString("short_name");

		category_name = jObject.getString("category_name");

		poi_type = jObject.getInt("poi_type");
		
		plan_img_url = jObject.getString("plan_img_url");		
		img_urls = Utils.getJSONStringArray(jObject, "img_urls");
		
		floor_num = jObject.getInt("floor_num");
		
		plan_x_offset = jObject.getDouble("plan_x_offset");
		plan_y_offset = jObject.getDouble("plan_y_offset");
		
		latitude = jObject.getDouble("latitude");
		longitude = jObject.getDouble("longitude");
		
		extra_info = new CampusPOISubPOIExtraInfo(jObject.getJSONObject("extra_info"));
		
		last_updated_time = jObject.getLong("last_updated_time");
	}
	
	/**
	 * True only when both plan offsets are exactly 0.0. A point placed at the plan's origin
	 * therefore also counts as a container.
	 */
	public boolean isJustContainer() {
		return plan_x_offset == 0 && plan_y_offset == 0;
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getShortName() {
		return short_name;
	}

}

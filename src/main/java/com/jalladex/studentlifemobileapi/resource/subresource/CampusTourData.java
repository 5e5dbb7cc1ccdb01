package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public final class CampusTourData extends AbstractResource.AbstractSubResource {

	public final int rank;	
	
	public final int vid_count;
	public final int img_count;	
	public final int txt_count;
	
	public final String verify_proximity;
	
	public final String description;

	public final List<String> vid_data;
	public final List<Tuple2<String, String>> img_data;
	public final List<String> txt_data;
	
	/**
	 * rank, the three counts and verify_proximity are required, while description is optional. The
	 * counts are read separately and are never checked against the sizes of the data lists.
	 */
	public CampusTourData(JSONObject jObject) throws JSONException {
		super(jObject);
		
		rank = jObject.getInt("rank");
		
		vid_count = jObject.getInt("vid_count");
		img_count = jObject.getInt("img_count");
		txt_count = jObject.getInt("txt_count");

		verify_proximity = jObject.getString("verify_proximity");
		
		description = Utils.getJSONOptionalString(jObject, "description");
		
		vid_data = Utils.getJSONStringArray(jObject, "vid_data");
		img_data = Utils.getJSONStringCoupleArray(jObject, "img_data");		
		txt_data = Utils.getJSONStringArray(jObject, "txt_data");
	}
	
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCampaign extends AbstractResource
{
	public final int  				id;
	public final String 			name;
	public final String		 description;
	public final String campaign_image_url;
	public final int  			vid_count;
	public final int				img_count;
	public final int  			 link_count;
	
	public final List<String>				    			  vid_data;
	public final List<Tuple2<String, String>>  			  img_data;
	public final List<Tuple2<String, Integer>> 			 link_data;
	
	public SchoolCampaign(String serialized) throws JSONException
	{
		this(new JSONObject(serialized));
	}
	
	public SchoolCampaign(JSONObject json) throws JSONException
	{
		super(json);
		
		id                  = json.getInt("id");
		name                = json.getString("name");
		description         = json.getString("description");
		campaign_image_url  = json.getString("campaign_image_url");
		// The counts are read independently of the data arrays. Nothing here checks that they
		// match the list sizes.
		vid_count           = json.getInt("vid_count");
		img_count           = json.getInt("img_count");
		link_count          = json.getInt("link_count");
		
		vid_data            = Utils.getJSONStringArray(json, "vid_data");
		// Each img_data entry is a pair of strings, and each link_data entry is a string with an
		// integer.
		img_data            = Utils.getJSONStringCoupleArray(json, "img_data");
		link_data           = Utils.getJSONStringAndIntegerArray(json, "link_data");
		
	}
}

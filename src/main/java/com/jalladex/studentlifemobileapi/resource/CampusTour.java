package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campus tour: a named, ordered set of campus POIs (each with its tour_data). The list view only
 * needs the header fields, so school_locations is optional and an absent key gives an empty list.
 */
public final class CampusTour extends AbstractResource
{
	public final int               id;
	public final String            name;
	public final String            description;
	public final String            img_url;
	public final List<CampusPOI>   school_locations;
	
	public CampusTour(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id               = jsonObject.getInt("id");
		name             = jsonObject.getString("name");
		description      = Utils.getJSONOptionalString(jsonObject, "description", "");
		img_url          = Utils.getJSONOptionalString(jsonObject, "img_url", "");
		school_locations = ResourceFactory.createResourcesListFromJSON(CampusPOI.class, jsonObject, "school_locations");
	}
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.TwitterInfo;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Store extends AbstractResourceWithLocation
{
	/**
	 * 0 is the campus club category. The manual constructor also sets category_id to 0, so
	 * isDealsStore is false for stores built that way.
	 */
	public static final int CATEGORY_ID_ATHLETICS = 16;
	public static final int CATEGORY_ID_CAMPUS_CLUB = 0;
	public static final int CATEGORY_ID_SERVICE = 19;

	public final int                id;
	public final String             name;
	public final int                category_id;
	public final double             latitude;
	public final double             longitude;
	public final String             logo_url;
	public final int                group_id;
	public final boolean            has_event_attendance_log;
	public final String             description;
	public final String             room_info;
	public final String             location;
	public final String             address;
	public final String             phone;
	public final String             website;
	public final String             email;
	public final Integer            likes;
	public final Integer            dislikes;
	public final Integer            user_like;
	public final TwitterInfo        twitter_info;

	/**
	 * In the JSON path this comes from category_id 19. The manual constructor takes it directly,
	 * so it can disagree with category_id.
	 */
	public boolean        isService;


	public Store(final String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}

	public Store(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);

		id                  = jsonObject.getInt("id");
		name                = jsonObject.getString("name");
		category_id         = jsonObject.getInt("category_id");
		// Set right after category_id, which it is derived from.
		isService           = (category_id == CATEGORY_ID_SERVICE);
		latitude            = jsonObject.getDouble("latitude");
		longitude           = jsonObject.getDouble("longitude");
		logo_url            = jsonObject.getString("logo_url");
		// Defaults to -1 when absent in the JSON, but the manual constructor uses 0.
		group_id            = Utils.getJSONOptionalInteger(jsonObject, "group_id", -1);
		has_event_attendance_log = Utils.getJSONOptionalBoolean(jsonObject, "has_event_attendance_log", false);
		description         = Utils.getJSONOptionalString(jsonObject, "description");
		room_info           = Utils.getJSONOptionalString(jsonObject, "room_info");
		location            = Utils.getJSONOptionalString(jsonObject, "location");
		address             = Utils.getJSONOptionalString(jsonObject, "address");
		phone               = Utils.getJSONOptionalString(jsonObject, "phone");
		website             = Utils.getJSONOptionalString(jsonObject, "website");
		email               = Utils.getJSONOptionalString(jsonObject, "email");
		
		likes               = Utils.getJSONOptionalInteger(jsonObject, "likes");
		dislikes            = Utils.getJSONOptionalInteger(jsonObject, "dislikes");
		user_like           = Utils.getJSONOptionalInteger(jsonObject, "user_like");
		
		// Null when the key is absent. A present value that is not an object throws JSONException.
		if (jsonObject.has("twitter_info"))
			twitter_info = new TwitterInfo(jsonObject.getJSONObject("twitter_info"));
		else
			twitter_info = null;
	}

	/**
	 * latitude and longitude are unboxed into double, so passing null throws NullPointerException.
	 * category_id and group_id are set to 0.
	 */
	public Store(final int id, final boolean isService, final String name, final String description, final String logoUrl, final boolean hasEventAttendanceLog,
	             final Double latitude, Double longitude, final String location, final String roomInfo, final String address, final String phone, final String website, final String email)
	{
		this.id                  = id;
		this.isService           = isService;
		this.name                = name;
		this.category_id         = 0;
		this.latitude            = latitude;
		this.longitude           = longitude;
		this.logo_url            = logoUrl;
		this.group_id            = 0;
		this.has_event_attendance_log = hasEventAttendanceLog;
		this.description         = description;
		this.room_info           = roomInfo;
		this.location            = location;
		this.address             = address;
		this.phone               = phone;
		this.website             = website;
		this.email               = email;
		
		this.likes               = 0;
		this.dislikes            = 0;
		this.user_like           = 0;
		this.twitter_info        = null;
	}

	/**
	 * A null store is never a deals store. Otherwise it must not be a service and its category
	 * must be neither 0 nor 16.
	 */
	public static boolean isDealsStore(final Store store)
	{
		if (store == null) return false;
		return !store.isService && store.category_id != CATEGORY_ID_CAMPUS_CLUB && store.category_id != CATEGORY_ID_ATHLETICS;
	}

	@Override
	public String getLocation()
	{
		return location;
	}

	@Override
	public String getRoom()
	{
		return room_info;
	}

	@Override
	public String getAddress()
	{
		return address;
	}
	
}

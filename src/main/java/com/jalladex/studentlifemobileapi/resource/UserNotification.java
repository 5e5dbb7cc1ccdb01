package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification for the user: display_text with its display_text_data map, images and epoch times.
 */
public final class UserNotification extends AbstractResource {

	public final int id;
	public final int notification_type;
	public final int related_obj_id;
	public final int extra_obj_id;

	public final String display_text;
	public final Map<String, String> display_text_data;

	public final List<WallImage> image_list;

	public final long content_updated_time_epoch;

	public final long read_at_epoch;

	/**
	 * Parses a notification from a raw JSON string.
	 */
	public UserNotification(String row) throws JSONException {
		this(new JSONObject(row));
	}

	/**
	 * Every field except display_text_data is read with json.getX, so any missing key throws
	 * JSONException.
	 */
	public UserNotification(JSONObject json) throws JSONException{
		super(json);

		id = json.getInt("id");
		notification_type = json.getInt("notification_type");
		related_obj_id = json.getInt("related_obj_id");
		extra_obj_id = json.getInt("extra_obj_id");
		display_text = json.getString("display_text");
		display_text_data = Utils.getJSONObjectsMap(json, "display_text_data");

		image_list = WallImage.createListFromJSON(json.getJSONArray("image_list"));
		content_updated_time_epoch = json.getLong("content_updated_time_epoch");

		read_at_epoch = json.getLong("read_at_epoch");

	}
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object an attendance log entry refers to: the event, user event or service provider, with its
 * title and thumbnail. parent_id and parent_name identify its container (the school calendar of a
 * user event, the service of a provider); parent_id is -1 and parent_name null when absent.
 * img_thumb_url is optional and defaults to "".
 */
@SuppressWarnings("serial")
public class UALRelatedObj extends AbstractResource.AbstractSubResource {

	public final int id;
	public final String title;
	public final String img_thumb_url;
	public final int parent_id;
	public final String parent_name;
	
	public UALRelatedObj(JSONObject jObject) throws JSONException {
		super(jObject);
		
		id = jObject.getInt("id");
		title = jObject.getString("title");
		img_thumb_url = Utils.getJSONOptionalString(jObject, "img_thumb_url", "");
		parent_id = Utils.getJSONOptionalInteger(jObject, "parent_id", Integer.valueOf(-1));
		parent_name = Utils.getJSONOptionalString(jObject, "parent_name");
	}
	
}

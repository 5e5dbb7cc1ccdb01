package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import org.json.JSONObject;

/**
 * Twitter account of a store. twitter_handle is the handle without "@", null when absent.
 */
@SuppressWarnings("serial")
public class TwitterInfo extends AbstractResource.AbstractSubResource {

	public final String twitter_handle;
	
	public TwitterInfo(JSONObject jObject) {
		super(jObject);
		
		twitter_handle = Utils.getJSONOptionalString(jObject, "twitter_handle");
	}
	
}

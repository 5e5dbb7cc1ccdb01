package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-resource holding only a tag name. The "name" key is required.
 */
public class JobListingTag extends AbstractResource.AbstractSubResource
{
    public final String name;

    public JobListingTag(JSONObject json) throws JSONException
    {
        super(json);
        name = json.getString("name");
    }
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side authentication cycle of an integration: the page to open in a web view (url, read
 * from the nested request object as in RequestCycleI), and how to detect and capture the result.
 * match_field names the response field to test (e.g. "response.url"), match_str is its pattern
 * where "*" matches anything, and temp_password names what to capture ("response.url" or
 * "response.headers.cookies.<name>").
 */
@SuppressWarnings("serial")
public class RequestCycleA extends AbstractResource.AbstractSubResource {

    public final String url;
    public final String match_field;
    public final String match_str;
    public final String temp_password;

    public RequestCycleA(JSONObject jObject) throws JSONException {
        JSONObject request = jObject.getJSONObject("request");
        url = request.getString("url");

        match_field = jObject.getString("match_field");
        match_str = jObject.getString("match_str");
        temp_password = jObject.getString("temp_password");
    }

}

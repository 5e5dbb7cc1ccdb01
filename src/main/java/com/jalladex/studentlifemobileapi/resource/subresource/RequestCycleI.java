package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class RequestCycleI extends AbstractResource.AbstractSubResource {

    public static final String REQUEST_TYPE_EMBEDDED_WEB = "embedded_web";

    public final String url;
    public final String request_env;
    public final String request_method;
    public final Map<String, String> cookies;
    public final JSONObject request;

    /**
     * Cookie values beginning with "$" are special keys, as in the two constants below.
     */
    public static final String SPECIAL_COOKIE_VALUE_PREFIX = "$";
    public static final String SPECIAL_COOKIE_VALUE_MW_KEY = SPECIAL_COOKIE_VALUE_PREFIX + "mw_user_session_key";
    public static final String SPECIAL_COOKIE_VALUE_SCHOOL_ID_KEY = SPECIAL_COOKIE_VALUE_PREFIX + "ready_school_id";

    /**
     * Fields are read from the nested request object, not from the top level. url, request_method
     * and request_env are required there.
     */
    public RequestCycleI(JSONObject jObject) throws JSONException {
        request = jObject.getJSONObject("request");
        url = request.getString("url");
        request_method = request.getString("request_method");
        request_env = request.getString("request_env");

        cookies = Utils.getJSONObjectsMap(request, "cookies");
    }

}

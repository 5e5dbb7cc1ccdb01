package com.jalladex.studentlifemobileapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable result of one HTTP call. The fields are final, and the headers map is never null.
 */
public class SLMAPIHTTPRequestResponse {
	
	public static final int HTTP_STATUS_CODE_OK						= 200;
	public static final int HTTP_STATUS_CODE_CREATED				= 201;
	public static final int HTTP_STATUS_CODE_NO_CONTENT				= 204;
	public static final int HTTP_STATUS_CODE_UNAUTHORIZED			= 401;
	public static final int HTTP_STATUS_CODE_FORBIDDEN				= 403;
	public static final int HTTP_STATUS_CODE_NOT_FOUND				= 404;
	public static final int HTTP_STATUS_CODE_CONFLICT				= 409;
	public static final int HTTP_STATUS_CODE_SERVICE_UNAVAILABLE	= 503;
	public static final int HTTP_STATUS_CODE_SERVER_ERROR			= 504;
	/**
	 * The negative codes are not HTTP statuses. They mark a network failure or a parse failure, so
	 * no real response code can collide with them.
	 */
	public static final int HTTP_STATUS_CODE_NETWORK				= -1;
	public static final int HTTP_STATUS_CODE_PARSING				= -2;
	
	public static final String HTTP_MESSAGE_BODY_FORBIDDEN									= "Forbidden";
	public static final String HTTP_MESSAGE_BODY_ACCOUNT_DATA								= "account_data";
	public static final String HTTP_MESSAGE_BODY_USERNAME									= "username";
	public static final String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_IN				= "attend verification - checked in";
	public static final String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_OUT				= "attend verification - checked out";
	public static final String HTTP_MESSAGE_BODY_ATTENDANCE_QR_DISABLED						= "attend verification - qr disabled";
	
	public final int responseCode;
	public final String initialQueryURL;
	public final String responseBody;
	public final Map<String, String> responseHeadersMap;
	
	public SLMAPIHTTPRequestResponse(String initialQueryURL, int responseCode, Map<String, String> responseHeadersMap, String responseBody) {
		this.initialQueryURL = initialQueryURL;
		this.responseCode = responseCode;
		// A null headers map is replaced with an empty one, so readers can look up a header
		// without a null check. The response body is not defaulted and may be null.
		this.responseHeadersMap = responseHeadersMap == null ? new HashMap<String, String>() : responseHeadersMap;
		this.responseBody = responseBody;
	}
	
}

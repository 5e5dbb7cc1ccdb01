package com.jalladex.studentlifemobileapi;

import com.jalladex.logs.RELogsManager;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet.RequiredAuthenticationType;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.utils.Utils;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the API calls synchronously through one OkHttpClient per instance and wraps each reply as a
 * parsed resource plus the raw HTTP data. Every call blocks the calling thread until the reply or
 * an I/O failure.
 */
public class SLMAPIWebServiceCaller {
	
	/**
	 * Pairs the parsed resource with the raw reply. The resource is null whenever the status code
	 * was not the expected success code or the body could not be parsed, so callers must check the
	 * raw response code, not just the resource.
	 */
	public static final class SLMAPIRequestResponse<R> {
		public final R resource;
		public final SLMAPIHTTPRequestResponse rawHttpResponse;
		
		public SLMAPIRequestResponse(R resource, SLMAPIHTTPRequestResponse rawHttpResponse) {
			this.resource = resource;
			this.rawHttpResponse = rawHttpResponse;
		}
		
		public String toLogString(AbstractHTTPRequestParamSet<?> paramSet, int remainingAttemptsCount, long responseTimeInMs) {
			StringBuilder sb = new StringBuilder();

			// This check comes before any string building, so the method returns an empty string
			// instead of a partial frame.
			if (RELogsManager.LOGS_VERBOSE_LEVEL == 0) // for performance reason, nothing is built when logs are off
				return "";
			
			try {
				sb.append("======================================" + "\n"); 
				sb.append("| query URL: " + rawHttpResponse.initialQueryURL + "\n");
				sb.append("| remaining attemps counts: " + remainingAttemptsCount + "\n");
				if (paramSet != null) {
					sb.append(paramSet.toString() + "\n");
				}
				sb.append("| query HTTP response code: " + rawHttpResponse.responseCode + "\n");
				sb.append("| query completion time: " + responseTimeInMs + "ms" + "\n");
				
				sb.append((resource == null) ? "| resource null, could not be read" + "\n" : "| resource not null, could be read properly" + "\n");
				String finalHttpResponse = rawHttpResponse.responseBody;
				// A JSON object body is re-indented with one space per level. Any parse failure,
				// including a null body, leaves the text as it was.
				try {
					final JSONObject json = new JSONObject(finalHttpResponse);
					finalHttpResponse = json.toString(1);
				} catch (final Throwable e) {}
				// Runs even after the object attempt succeeded. That pretty-printed object text is
				// not an array, so this parse fails silently and the object output is kept. Only
				// array bodies are re-indented here.
				try {
					final JSONArray json = new JSONArray(finalHttpResponse);
					finalHttpResponse = json.toString(1);
				} catch (final Throwable e) {}
				sb.append("| query HTTP response body:" + finalHttpResponse + "\n");
				
			} catch (Throwable e) {
				sb.append("| query log exception : " + e.getMessage() + "\n");
			}
			sb.append("======================================" + "\n"); 
			
			return sb.toString();
		}
	}
	
	
	private static final String PAGINATION_LINKS_HEADER_NAME = "Link";
	private static final String AUTHORIZATION_HEADER_NAME = "Authorization";

	private final SLMAPIBridgeProperties bridgeProperties;
	final OkHttpClient okHttpClient;
	
	protected SLMAPIWebServiceCaller(SLMAPIBridgeProperties bridgeProperties) {
		this.bridgeProperties = bridgeProperties;
		this.okHttpClient = new OkHttpClient();
	}
	
	private SLMAPIRequestResponse<Session> authenticateRun(Integer schoolGroupId, Integer schoolId, String usernameOrEmail, String password) {
		// creates a new session; the API key and the credentials go in the Authorization header
		final String url = bridgeProperties.getServiceURL() + ResourceFactory.getResourcePath(Session.class) + "?ver=" + bridgeProperties.getAppVersion();

		final JSONObject jsonRequest = new JSONObject();
		try {
			// school_group_id wins when both ids are given, so only one context key is ever sent.
			// With neither id, the body is an empty JSON object.
			if (schoolGroupId != null) {
				jsonRequest.put("school_group_id", schoolGroupId);
			} else if (schoolId != null) {
				jsonRequest.put("school_id", schoolId);
			} // otherwise no context is sent
		} catch (Throwable e) {e.printStackTrace();}
		
		final Request.Builder requestBuilder = new Request.Builder().url(url);
		// Credentials are joined with ':' after the API key, as in "OToke key:user:pass".
		requestBuilder.header(AUTHORIZATION_HEADER_NAME, "OToke " + bridgeProperties.getAPIKey() + ":" + usernameOrEmail + ":" + password);
	    requestBuilder.post(AbstractEditRequestParamSet.getRequestBody(jsonRequest.toString()));

		final SLMAPIHTTPRequestResponse httpResponse = buildAndExecuteHttpRequest(requestBuilder);
		
		// Only 201 counts as success here, unlike the other calls, which take their expected code
		// from the param set.
		if (httpResponse.responseCode == 201) {
			try {
				Session session = new Session(httpResponse.responseBody);
				return new SLMAPIRequestResponse<Session>(session, httpResponse);
			} catch (Throwable e) {
				// -2 marks a reply that arrived but whose body could not be turned into a session.
				// The original headers and body are kept for logging.
				return new SLMAPIRequestResponse<Session>(null, new SLMAPIHTTPRequestResponse(httpResponse.initialQueryURL, -2, httpResponse.responseHeadersMap, httpResponse.responseBody));
			}
		} else {
			return new SLMAPIRequestResponse<Session>(null, httpResponse);
		}
	}
	
	
	private SLMAPIHTTPRequestResponse buildAndExecuteHttpRequest(final Request.Builder requestBuilder) {
		final Request request = requestBuilder.build();
		// Stays -1, with null headers and body, when the call throws before a response is read.
		// Callers treat -1 as "no HTTP response at all", distinct from the -2 parse failure.
		int responseCode = -1;
		String responseBody = null;
		Map<String, String> responseHeadersMap = null;
		try {
			final Response response = okHttpClient.newCall(request).execute();
			responseCode = response.code();
			responseHeadersMap = getOKHttpResponseHeadersMap(response);
			responseBody = response.body().string();
		} catch (final Throwable e) {
			RELogsManager.logPrintln(RELogsManager.LogCategory.WS_API_CALLS, "SLMAPIHTTPRequestResponse.executeHttpQuery - Exception occurred in HTTP Query: " + e.getMessage(), true);
		}
		final URL urlObj = request.url();
		String url = (urlObj == null) ? "" : urlObj.toString();

		return new SLMAPIHTTPRequestResponse(url, responseCode, responseHeadersMap, responseBody);
	}



	private String buildQueryHttpUrl(AbstractHTTPRequestParamSet<?> paramSet) {

		// A full override is returned untouched, so no ver or lang parameters are added to it.
		final String fullURLOverride = paramSet.getFullHttpURLOverride();
		if (fullURLOverride != null) {
			return fullURLOverride;
		}

		// Only the base URL is replaced here; resource path, path params and the ver/lang query
		// string are still appended.
		String webServiceURLToUse = paramSet.getWSURLOverride(); // in some cases, we'd like to query another webservice URL, like a paginated link URL by example
		if (webServiceURLToUse == null) {
			webServiceURLToUse = bridgeProperties.getServiceURL();
		}

		final String url = webServiceURLToUse 
				+ paramSet.getResourcePath()
				+ paramSet.getPathParams()
				+ buildQueryStringParams(paramSet);

		return url;
	}

	private <T extends AbstractResource> String buildQueryStringParams(final AbstractHTTPRequestParamSet<T> paramSet) {
		StringBuilder sb = new StringBuilder();
		sb.append("?ver=" + bridgeProperties.getAppVersion() + "&lang=" + Utils.getSystemLangage());
		// Appended straight after lang, so the param set's string must start with its own '&'
		// separator, or be empty.
		sb.append(paramSet.getQueryStringParams());
		
		return sb.toString();
	}


	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getDeleteQueryResponse(final String sessionId, AbstractDeleteRequestParamSet<T> paramSet) {
		final String url = buildQueryHttpUrl(paramSet);

		final Request.Builder requestBuilder = new Request.Builder().url(url);

		String authHeaderValue = "";
		if (RequiredAuthenticationType.SESSION.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = sessionIdToAuthHeaderValue(sessionId);
		} else if (RequiredAuthenticationType.TOKEN.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = getTokenAuthHeaderValue(paramSet);
		}
		// The header is always set. For authentication types other than SESSION and TOKEN it goes
		// out with an empty value.
		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		requestBuilder.delete(paramSet.getRequestBody());

		return buildAndExecuteHttpRequest(requestBuilder);
	}

	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getGetQueryResponse(final String sessionId, AbstractGetRequestParamSet<T> paramSet) {
		final String url = buildQueryHttpUrl(paramSet);

		final Request.Builder requestBuilder = new Request.Builder().url(url);

		String authHeaderValue = "";
		if (RequiredAuthenticationType.SESSION.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = sessionIdToAuthHeaderValue(sessionId);
		} else if (RequiredAuthenticationType.TOKEN.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = getTokenAuthHeaderValue(paramSet);
		}
		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		requestBuilder.get();

		return buildAndExecuteHttpRequest(requestBuilder);
	}

	/**
	 * Flattens OkHttp headers into one value per name. For a repeated header, OkHttp's get() keeps
	 * only the last value. The result is null when there is no response or no headers. If reading
	 * fails midway, the entries gathered so far are returned.
	 */
	private Map<String, String> getOKHttpResponseHeadersMap(final Response okHttpResponse) {
		if (okHttpResponse == null) {
			return null;
		}

		final Map<String, String> result = new HashMap<>();

		try {
			final Headers okHttpResponseHeaders = okHttpResponse.headers();
			if (okHttpResponseHeaders == null) {
				return null;
			}

			final Set<String> headerNamesList = okHttpResponseHeaders.names();

			for (final String headerName : headerNamesList) {
				result.put(headerName, okHttpResponseHeaders.get(headerName));
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}

		return result;
	}


	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPostQueryResponse(final String sessionId, AbstractPostRequestParamSet<T> paramSet) {
		final String url = buildQueryHttpUrl(paramSet);

		final Request.Builder requestBuilder = new Request.Builder().url(url);

		String authHeaderValue = "";
		if (RequiredAuthenticationType.SESSION.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = sessionIdToAuthHeaderValue(sessionId);
		} else if (RequiredAuthenticationType.TOKEN.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = getTokenAuthHeaderValue(paramSet);
		}

		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		requestBuilder.post(paramSet.getRequestBody());

		return buildAndExecuteHttpRequest(requestBuilder);
	}

	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPutQueryResponse(final String sessionId, final AbstractPutRequestParamSet<T> paramSet) {
		final String url = buildQueryHttpUrl(paramSet);

		final Request.Builder requestBuilder = new Request.Builder().url(url);

		String authHeaderValue = "";
		if (RequiredAuthenticationType.SESSION.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = sessionIdToAuthHeaderValue(sessionId);
		} else if (RequiredAuthenticationType.TOKEN.equals(paramSet.getAuthenticationType())) {
			authHeaderValue = getTokenAuthHeaderValue(paramSet);
		}

		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		requestBuilder.put(paramSet.getRequestBody());

		return buildAndExecuteHttpRequest(requestBuilder);
	}

	private String getTokenAuthHeaderValue(AbstractHTTPRequestParamSet<?> paramSet) {
		final String apiKeyOverride = paramSet.getAPIKeyOverride();
		// A null or empty override falls back to the configured API key.
		final String apiKeyToUse = Utils.isStringNullOrEmpty(apiKeyOverride) ? bridgeProperties.getAPIKey() : apiKeyOverride;
		return "OToke " + apiKeyToUse;
	}

	private static String sessionIdToAuthHeaderValue(String sessionIdValue) {
		return "OSess " + sessionIdValue;
	}

	
	// API methods
	
	protected SLMAPIRequestResponse<Session> authenticate(Integer schoolGroupId, Integer schoolId, String usernameOrEmail, String password) {
		return authenticateRun(schoolGroupId, schoolId, usernameOrEmail, password);
	}

	protected <T extends AbstractResource> SLMAPIRequestResponse<T> deleteResource(final String sessionId, final AbstractDeleteRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getDeleteQueryResponse(sessionId, paramSet);

		// A delete never yields a resource; success can only be judged from the raw response code.
		return new SLMAPIRequestResponse<T>(null, query);
	}
	
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<PaginatedResourcesListResource<R>> getPaginatedResourceList(final String sessionId, Class<R> resourceClass, AbstractGetRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getGetQueryResponse(sessionId, paramSet);

		try {
			// Success is the exact code declared by the param set, so any other 2xx status is
			// reported as a failure with a null resource.
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				// Map lookup is case-sensitive, so the header name must match the server's
				// spelling exactly. A missing header gives null links.
				final String paginationLinksHeader = query.responseHeadersMap.get(PAGINATION_LINKS_HEADER_NAME); 
				return new SLMAPIRequestResponse<PaginatedResourcesListResource<R>>(new PaginatedResourcesListResource<R>(
						ResourceFactory.createResourcesListFromJSON(resourceClass, query.responseBody), paginationLinksHeader), query);
			} else {
				return new SLMAPIRequestResponse<PaginatedResourcesListResource<R>>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<PaginatedResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<R> getResource(final String sessionId, Class<R> resourceClass, final AbstractGetRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getGetQueryResponse(sessionId, paramSet);

		try {
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResponse<R>(ResourceFactory.createResourceFromJSON(resourceClass, query.responseBody), query);
			} else {
				return new SLMAPIRequestResponse<R>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<R>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<ResourcesListResource<R>> getResourceList(final String sessionId, Class<R> resourceClass, AbstractGetRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getGetQueryResponse(sessionId, paramSet);

		try {
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResponse<ResourcesListResource<R>>(new ResourcesListResource<R>(
						ResourceFactory.createResourcesListFromJSON(resourceClass, query.responseBody)), query);
			} else {
				return new SLMAPIRequestResponse<ResourcesListResource<R>>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<R> postResource(final String sessionId, Class<R> resourceClass, final AbstractPostRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getPostQueryResponse(sessionId, paramSet);

		try {
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResponse<R>(ResourceFactory.createResourceFromJSON(resourceClass, query.responseBody), query);
			} else {
				return new SLMAPIRequestResponse<R>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<R>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<ResourcesListResource<R>> postResourceList(final String sessionId, Class<R> resourceClass, final AbstractPostRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getPostQueryResponse(sessionId, paramSet);

		try {
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResponse<ResourcesListResource<R>>(new ResourcesListResource<R>(
						ResourceFactory.createResourcesListFromJSON(resourceClass, query.responseBody)), query);
			} else {
				return new SLMAPIRequestResponse<ResourcesListResource<R>>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<R> putResource(final String sessionId, Class<R> resourceClass, final AbstractPutRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getPutQueryResponse(sessionId, paramSet);

		try {
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResponse<R>(ResourceFactory.createResourceFromJSON(resourceClass, query.responseBody), query);
			} else {
				return new SLMAPIRequestResponse<R>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<R>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<ResourcesListResource<R>> putResourceList(final String sessionId, Class<R> resourceClass, final AbstractPutRequestParamSet<T> paramSet) {
		final SLMAPIHTTPRequestResponse query = getPutQueryResponse(sessionId, paramSet);

		try {
			if (query.responseCode == paramSet.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResponse<ResourcesListResource<R>>(new ResourcesListResource<R>(
						ResourceFactory.createResourcesListFromJSON(resourceClass, query.responseBody)), query);
			} else {
				return new SLMAPIRequestResponse<ResourcesListResource<R>>(null, query);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(query.initialQueryURL, -2, query.responseHeadersMap, query.responseBody));
		}
	}

}

package com.jalladex.studentlifemobileapi.resource.request;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.utils.Utils;
import com.squareup.okhttp.MediaType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource> {
	
	public enum RequiredAuthenticationType {
		SESSION,
		TOKEN
	}
	protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
	
	private List<AbstractHTTPRequestPathParam<?>> getPathParamsList() {
		List<AbstractHTTPRequestPathParam<?>> lParams = new ArrayList<AbstractHTTPRequestPathParam<?>>();
		fillListWithRequestPathParams(lParams);
		return lParams;
	}
	
	protected abstract void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pParamsList);
	
	protected abstract void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> pParamsList);
	
	/** Override this method to supply a full URL in place of the built path and query string. By default, this returns null. */
	public String getFullHttpURLOverride() {
		return null;
	}
	
	private String wsURLOverride = null;

	public String getWSURLOverride() {
		return wsURLOverride;
	}
	
	public void setWSURLOverride(String pWSURLOverride) {
		wsURLOverride = pWSURLOverride;
	}

	private String apiKeyOverride = null;

	public String getAPIKeyOverride() {
		return apiKeyOverride;
	}
	
	public void setAPIKeyOverride(String pAPIKeyOverride) {
		apiKeyOverride = pAPIKeyOverride;
	}
	
	
	/**
	 * Only session authentication counts as needing authentication. Token-authenticated ns
	 * requests return false.
	 */
	public final boolean isAuthenticationNeeded() {
		return RequiredAuthenticationType.SESSION.equals(getAuthenticationType());	
	}
	
	protected boolean nsRequest = false;
	private boolean isNSRequest() {
		return nsRequest;
	}
	
	public RequiredAuthenticationType getAuthenticationType() {
		if (isNSRequest())
			return RequiredAuthenticationType.TOKEN;
		else
			return RequiredAuthenticationType.SESSION;
	}
	
	public abstract int getExpectedHttpResponseCodeForSuccess();
	
	public String getPathParams() {
		StringBuilder lSBuilder = new StringBuilder();
		// Only the first path param with a non-null string is used. The break skips all later
		// ones.
		for (AbstractHTTPRequestPathParam<?> lParam : getPathParamsList()) {
			String lParamString = lParam.paramToString();
			if (lParamString != null) {
				lSBuilder.append(lParamString);
				break;
			}
		}
		return lSBuilder.toString();
	}

	private List<AbstractHTTPRequestQueryStringParam<?>> getQueryStringParamsList() {
		List<AbstractHTTPRequestQueryStringParam<?>> lParams = new ArrayList<AbstractHTTPRequestQueryStringParam<?>>();
		fillListWithRequestQueryStringParams(lParams);
		if (integrationEnvStatus != null) {
			HTTPRequestQueryStringIntegerParam lParam = new HTTPRequestQueryStringIntegerParam("integration_env_status");
			lParam.setValue(integrationEnvStatus);
			lParams.add(lParam);
		}
		return lParams;
	}

	private Integer integrationEnvStatus = null;
	protected final void setIntegrationDevEnv(Boolean pValue) {
		// True maps to 0, and false or null maps to 1. Once set, the value is sent as
		// "integration_env_status" after the subclass's own query params.
		integrationEnvStatus = !Boolean.TRUE.equals(pValue)? 1 : 0;
	}
	
	
	public String getQueryStringParams() {
		StringBuilder lSBuilder = new StringBuilder();
		// Param strings are joined exactly as returned, with nothing inserted between them. Params
		// that print null are left out.
		for (AbstractHTTPRequestQueryStringParam<?> lParam : getQueryStringParamsList()) {
			String lParamString = lParam.paramToString();
			if (lParamString != null) {
				lSBuilder.append(lParamString);
			}
		}
		return lSBuilder.toString();
	}
	
	@Override
	public String toString() {
		String lFullURLOverride = getFullHttpURLOverride();
		// When a full URL override is set, the built path and query params are not shown.
		if (lFullURLOverride == null)
			return	  "| request path params : " + getPathParams() + "\n"
						+ "| request query params : " + getQueryStringParams();
		else
			return	  "| request overriden path: " + lFullURLOverride;
	}
	
	@SuppressWarnings("unchecked")
	private Class<T> getResultingResourceClass() {
		// T is read from the concrete class's generic superclass, so subclasses must bind T to a
		// concrete resource type.
		return (Class<T>) Utils.getClassGenericTypeParameter(getClass());
	}

	public final String getResourcePath() {
		String lBasePath = ResourceFactory.getResourcePath(getResultingResourceClass());
		if (lBasePath == null)
			return "";
		// For ns requests the first character of the base path is replaced by "/ns_", so "/events"
		// becomes "/ns_events". The base path must therefore be non-empty.
		return isNSRequest() ? "/ns_"+lBasePath.substring(1, lBasePath.length()) : lBasePath;
	}
}

package com.jalladex.studentlifemobileapi.resource.request.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A named query-string param printed as "&name=value", the value URL-encoded in UTF-8. A param
 * without a value prints null and is left out of the URL.
 */
public abstract class AbstractHTTPRequestQueryStringParam<V> {
	
	private final String paramName;
	private V value = null;
	
	public AbstractHTTPRequestQueryStringParam(String pParamName) {
		paramName = pParamName;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public void setValue(V pValue) {
		value = pValue;
	}
	
	public V getValue() {
		return value;
	}
	
	protected abstract String valueToString(V value);
	
	public String paramToString() {
		if (value == null)
			return null;
		try {
			return "&" + paramName + "=" + URLEncoder.encode(valueToString(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new RuntimeException(e);
		}
	}
}

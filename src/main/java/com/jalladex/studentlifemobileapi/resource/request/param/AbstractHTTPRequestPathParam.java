package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * A value appended to the resource path as "/value". A param without a value prints null and is
 * left out of the URL.
 */
public abstract class AbstractHTTPRequestPathParam<V> {
	
	private V value = null;
	
	public AbstractHTTPRequestPathParam() {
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
		return "/" + valueToString(value);
	}
}

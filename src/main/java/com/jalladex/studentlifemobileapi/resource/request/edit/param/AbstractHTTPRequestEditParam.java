package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

/**
 * A named field of a POST/PUT body. A param without a value prints null and is left out of the
 * body; otherwise getPrimitiveObjectValueForJSON() gives the value put under its name.
 */
public abstract class AbstractHTTPRequestEditParam<V> {
	
	private final String paramName;
	private V value = null;
	
	public AbstractHTTPRequestEditParam(String pParamName) {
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
	
	protected abstract PrimitiveObject valueToPrimitiveObject(V value);
	
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		if (value == null)
			return null;
		return valueToPrimitiveObject(value);
	}
	
	public String paramToString() {
		if (value == null)
			return null;
		return paramName + "=" + String.valueOf(getPrimitiveObjectValueForJSON().getValue());
	}
}

package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * Integer path param, usually the id of the requested item ("/12").
 */
public class HTTPRequestPathIntegerParam extends AbstractHTTPRequestPathParam<Integer> {

	@Override
	protected String valueToString(Integer value) {
		return String.valueOf(value);
	}

}

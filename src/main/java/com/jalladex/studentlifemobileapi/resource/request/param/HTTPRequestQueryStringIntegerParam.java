package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * Integer query-string param.
 */
public class HTTPRequestQueryStringIntegerParam extends AbstractHTTPRequestQueryStringParam<Integer> {

	public HTTPRequestQueryStringIntegerParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected String valueToString(Integer value) {
		return String.valueOf(value);
	}

}

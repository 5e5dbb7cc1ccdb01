package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * String query-string param.
 */
public class HTTPRequestQueryStringStringParam extends AbstractHTTPRequestQueryStringParam<String> {

	public HTTPRequestQueryStringStringParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected String valueToString(String value) {
		return value;
	}

}

package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

/**
 * String body field.
 */
public class HTTPRequestEditStringParam extends AbstractHTTPRequestEditParam<String> {

	public HTTPRequestEditStringParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected PrimitiveObject valueToPrimitiveObject(String value) {
		return new PrimitiveObject(value);
	}

}

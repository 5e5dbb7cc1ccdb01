package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

/**
 * Integer body field.
 */
public class HTTPRequestEditIntegerParam extends AbstractHTTPRequestEditParam<Integer> {

	public HTTPRequestEditIntegerParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected PrimitiveObject valueToPrimitiveObject(Integer value) {
		return new PrimitiveObject(value);
	}

}

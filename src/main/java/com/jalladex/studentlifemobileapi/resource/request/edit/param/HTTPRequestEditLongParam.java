package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

/**
 * Long body field.
 */
public class HTTPRequestEditLongParam extends AbstractHTTPRequestEditParam<Long> {

	public HTTPRequestEditLongParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected PrimitiveObject valueToPrimitiveObject(Long value) {
		return new PrimitiveObject(value);
	}

}

package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

/**
 * Boolean (sent as JSON true/false) body field.
 */
public class HTTPRequestEditBooleanParam extends AbstractHTTPRequestEditParam<Boolean> {

	public HTTPRequestEditBooleanParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected PrimitiveObject valueToPrimitiveObject(Boolean value) {
		return new PrimitiveObject(value);
	}

}

package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

/**
 * Double body field.
 */
public class HTTPRequestEditDoubleParam extends AbstractHTTPRequestEditParam<Double> {

	public HTTPRequestEditDoubleParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected PrimitiveObject valueToPrimitiveObject(Double value) {
		return new PrimitiveObject(value);
	}

}

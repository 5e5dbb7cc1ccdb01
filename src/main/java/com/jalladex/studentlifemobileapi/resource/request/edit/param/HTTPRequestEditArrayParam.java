package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

/**
 * Array body field, sent as a JSON array (nested arrays as nested JSON arrays).
 */
public class HTTPRequestEditArrayParam extends AbstractHTTPRequestEditParam<PrimitiveObjectsArray> {

	public HTTPRequestEditArrayParam(String pParamName) {
		super(pParamName);
	}

	@Override
	protected PrimitiveObject valueToPrimitiveObject(PrimitiveObjectsArray value) {
		return new PrimitiveObject(value);
	}

}

package com.jalladex.studentlifemobileapi.resource.request.param;

import com.jalladex.utils.tuple.Tuple2NN;

public class HTTPRequestPathIntegerRangeParam extends AbstractHTTPRequestPathParam<Tuple2NN<Integer, Integer>> {

	@Override
	protected String valueToString(Tuple2NN<Integer, Integer> value) {		
		// Renders the pair as "first;second", e.g. the pair (3, 7) becomes "3;7".
		return String.valueOf(value.get1()) + ";" + String.valueOf(value.get2());
	}

}

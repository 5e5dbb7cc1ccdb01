package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.utils.tuple.Tuple2NN;

import java.util.List;

/**
 * Base for GET requests. The path carries either the item id ("/12") or a range ("/1;20", 1-based
 * inclusive), the id winning when both are set. Subclasses add their query params; 200 is expected
 * for success.
 */
public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
	
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam range = new HTTPRequestPathIntegerRangeParam();
	
	public void setRange(int start, int end) {
		range.setValue(new Tuple2NN<Integer, Integer>(start, end));
	}
	
	/**
	 * An ns request goes to "/ns_<path>" with token authentication.
	 */
	public void setNSRequest(boolean pNSRequest) {
		nsRequest = pNSRequest;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
		output.add(id);
		output.add(range);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		//nothing to add
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return 200;
	}
	
	@Override
	public String toString() {
		return "| GET request\n" + super.toString();
	}
}

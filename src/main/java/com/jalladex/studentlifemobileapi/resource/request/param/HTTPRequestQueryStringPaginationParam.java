package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * Integer query parameter always named "count". It can also carry a full URL, which is null when
 * none is given.
 */
public class HTTPRequestQueryStringPaginationParam extends HTTPRequestQueryStringIntegerParam {
	
	private final String fullHttpUrlOverride;
	
	public HTTPRequestQueryStringPaginationParam() {
		this(null);
	}
	
	public HTTPRequestQueryStringPaginationParam(String fullHttpUrlOverride) {
		super("count");
		this.fullHttpUrlOverride = fullHttpUrlOverride;
	}

	public String getFullHttpURLOverride() {
		return fullHttpUrlOverride;
	}
	
}

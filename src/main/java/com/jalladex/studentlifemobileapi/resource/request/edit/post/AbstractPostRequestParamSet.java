package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * Base for POST requests. Body fields come from fillListWithRequestEditParams, and there are no
 * path or query params by default. Only 201 is expected for success.
 */
public abstract class AbstractPostRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T>{

	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The printer calls back into the enclosing instance, so a subclass override of
		// fillListWithRequestEditParams decides the body.
		return new AbstractEditRequestParamSet.SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
			
			@Override
			protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
				AbstractPostRequestParamSet.this.fillListWithRequestEditParams(output);
			}
		};
	}
	
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		//nothing to add
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> output) {
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		//nothing to add
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		// 201 Created; AbstractBulkPostRequestParamSet returns the same code.
		return 201;
	}
	
	@Override
	public String toString() {
		return "| POST request\n"+ super.toString();
	}
}

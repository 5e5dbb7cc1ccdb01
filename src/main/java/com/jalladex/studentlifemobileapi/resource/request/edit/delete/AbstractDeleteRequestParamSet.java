package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * Base for DELETE requests. The body comes from this class's edit params, and only 204 is expected
 * for success.
 */
public abstract class AbstractDeleteRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T>{

	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The printer calls back into the enclosing instance, so a subclass override of
		// fillListWithRequestEditParams decides the body.
		return new AbstractEditRequestParamSet.SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
			
			@Override
			protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
				AbstractDeleteRequestParamSet.this.fillListWithRequestEditParams(output);
			}
		};
	}
	
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> output) {
		//nothing to add
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		// 204 No Content: a successful delete returns no body. DeleteRequestCallBack checks only
		// for this code.
		return 204;
	}
	
	@Override
	public String toString() {
		return "| DELETE request\n"+ super.toString();
	}
}

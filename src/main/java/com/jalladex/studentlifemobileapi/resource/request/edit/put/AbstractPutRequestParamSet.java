package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * PUT defaults: no query or path params, and 200 is expected on success.
 */
public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// do nothing
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// do nothing
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return 200;
	}

	@Override
	public String toString() {
		return "| PUT request\n" + super.toString();
	}

	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The printer forwards to the outer set's method. The qualified this is needed because the
		// printer has its own method of the same name, and an unqualified call would recurse into
		// itself.
		return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
			@Override
			protected final void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
				AbstractPutRequestParamSet.this.fillListWithRequestEditParams(list);
			};
		};
	}

	/**
	 * Redeclared abstract so every concrete PUT set must list its edit params.
	 */
	protected abstract void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list);
}

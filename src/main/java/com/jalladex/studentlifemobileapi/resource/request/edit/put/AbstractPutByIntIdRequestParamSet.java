package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * Base for a PUT that targets a single integer id, sent as a path param.
 */
public class AbstractPutByIntIdRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T>  {

	/**
	 * The field is final, but its value can still be replaced through setValue after construction.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	
	public AbstractPutByIntIdRequestParamSet(int id) {
		this.id.setValue(id);
	}

	/**
	 * The base sends no body params. Subclasses override this to list their own.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		// do nothing
	}

	/**
	 * A subclass overriding this must keep the id, or call super.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(id);
	}
	
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;

import java.util.List;

/**
 * Bulk request containing several param sets, all of the same resource type.
 */
public abstract class AbstractBulkPostRequestParamSet<T extends AbstractResource> extends AbstractPostRequestParamSet<T>{
	
	/**
	 * Assumes bodyContentPrinter is the BulkBodyContentPrinter returned below. Any other printer
	 * would fail this cast.
	 */
	@SuppressWarnings("unchecked")
	protected void addParamSet(AbstractPostRequestParamSet<T> requestParamSet) {
		((AbstractEditRequestParamSet.BulkBodyContentPrinter)bodyContentPrinter).addParamSet(requestParamSet);
	}
	
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		return new AbstractEditRequestParamSet.BulkBodyContentPrinter<>();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	@Deprecated //we should not use this method in bulk parameters
	protected final void fillListWithRequestEditParams(List output) {
		//prevent subclass from using this method
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		// 201 Created is expected for the whole batch.
		return 201;
	}
	
	@Override
	public String toString() {
		return "| BULK POST request\n"+ super.toString();
	}
}

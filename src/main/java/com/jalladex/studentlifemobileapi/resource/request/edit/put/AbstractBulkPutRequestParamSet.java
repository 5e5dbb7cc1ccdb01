package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;

import java.util.List;

/**
 * Bulk PUT. Content comes only from nested param sets registered through addParamSet, never from
 * fields of this class.
 */
public abstract class AbstractBulkPutRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {
	
	/**
	 * The cast holds only while createBodyContentPrinter returns a BulkBodyContentPrinter. A
	 * subclass overriding that method would fail here with a ClassCastException.
	 */
	protected void addParamSet(AbstractPutRequestParamSet<T> paramSet) {
		((AbstractEditRequestParamSet.BulkBodyContentPrinter)bodyContentPrinter).addParamSet(paramSet);
	}
	
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		return new BulkBodyContentPrinter<>();
	}
	
	/**
	 * Final and empty, so bulk subclasses cannot add flat edit params.
	 */
	@Deprecated
	@Override
	protected final void fillListWithRequestEditParams(List list) {
		// not used for bulk requests
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return 200;
	}
	
	@Override
	public String toString() {
		return "| BULK PUT request\n" + super.toString();
	}
	
}

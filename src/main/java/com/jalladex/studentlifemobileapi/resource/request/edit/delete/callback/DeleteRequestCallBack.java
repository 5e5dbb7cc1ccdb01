package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * For delete requests the result is reported as a success flag (response code 204) instead of a resource.
 */
public abstract class DeleteRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R>{
	
	// override this in subclass for result
	public void requestResult(boolean success) {
	}
	
	/**
	 * Final and empty, so subclasses cannot use the resource. Results arrive only through
	 * requestResult(boolean).
	 */
	@Override
	protected final void requestResult(R resource) {
		//ignore resource
	}
	
	@Override
	public void requestResult(final R resource, final int responseCode, final String responseMessage) {
		// Any other code counts as failure, including 200.
		requestResult(204 == responseCode);
	}
}

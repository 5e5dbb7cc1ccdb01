package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * Stores the DELETE result; the wrapped callback receives it on the thread calling
 * runAndWaitAsyncResult().
 */
public class DeleteRequestCallBackAsyncWrapper<R extends AbstractResource> extends DeleteRequestCallBack<R> {
	
	public DeleteRequestCallBackAsyncWrapper(DeleteRequestCallBack<R> pCallback) {
		setAsyncCallback(pCallback);
	}
}

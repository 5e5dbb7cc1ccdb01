package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * Stores the PUT result; the wrapped callback receives it on the thread calling
 * runAndWaitAsyncResult().
 */
public class PutRequestCallBackAsyncWrapper<R extends AbstractResource> extends PutRequestCallBack<R> {
	
	public PutRequestCallBackAsyncWrapper(PutRequestCallBack<R> pCallback) {
		setAsyncCallback(pCallback);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * Stores the GET result; the wrapped callback receives it on the thread calling
 * runAndWaitAsyncResult().
 */
public class GetRequestCallBackAsyncWrapper<R extends AbstractResource> extends GetRequestCallBack<R> {
	
	public GetRequestCallBackAsyncWrapper(GetRequestCallBack<R> pCallback) {
		setAsyncCallback(pCallback);
	}
}

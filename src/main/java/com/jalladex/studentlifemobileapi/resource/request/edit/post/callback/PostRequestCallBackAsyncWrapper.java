package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

/**
 * Stores the POST result; the wrapped callback receives it on the thread calling
 * runAndWaitAsyncResult().
 */
public class PostRequestCallBackAsyncWrapper<R extends AbstractResource> extends PostRequestCallBack<R> {
	
	public PostRequestCallBackAsyncWrapper(PostRequestCallBack<R> pCallback) {
		setAsyncCallback(pCallback);
	}
}

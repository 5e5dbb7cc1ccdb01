package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a POST request. Uploads also report their progress through requestProgress.
 */
public class PostRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	
	// override this in subclass to follow an upload (percent from 0 to 100)
	public void requestProgress(int percent) {
	}
}

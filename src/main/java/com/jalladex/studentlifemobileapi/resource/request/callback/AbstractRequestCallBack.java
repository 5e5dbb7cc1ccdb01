package com.jalladex.studentlifemobileapi.resource.request.callback;

import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple3;

public class AbstractRequestCallBack<R> {
	
	// result stored when an async callback is defined, forwarded later by runAndWaitAsyncResult()
	private String storedResponseBody;

	// volatile, so a waiter that finds it true on the fast path also sees the stored result
	private volatile boolean requestCompleted = false;
	
	/**
	 * Lets a reused callback block again in waitForRequestCompletion() until the next completion.
	 */
	protected final void reinitRequestCompletedFlag() {
		requestCompleted = false;
	}
	
	private AbstractRequestCallBack<R> asyncCallback = null;

	private R storedResource = null;
	private Integer storedHttpErrorCode = null;
	
	protected void setAsyncCallback(AbstractRequestCallBack<R> pCallback) {
		asyncCallback = pCallback;
	}
	
	protected void requestResult(R pResource) {
		// method to override for receiving the request result
	}

	// can be overridden to access the http response code or response body received from the server
	protected void requestResult(R pResource, int pErrorCode, String pResponseBody) {
		requestResult(pResource); // by default forwards to the single-argument variant
	}
	
	/**
	 * The result is stored only when an async callback is set. Otherwise waitAndGetResult()
	 * returns nulls after completion.
	 */
	public final void requestCompleted(R pResource, int pErrorCode, String pResponseBody) {
		try {
			if (asyncCallback != null) {
				storedResource = pResource;
				storedHttpErrorCode = pErrorCode;
				storedResponseBody = pResponseBody;
			}
			requestResult(pResource, pErrorCode, pResponseBody);
		} finally { // notify waiters even if requestResult(...) throws
			synchronized (this) {
				requestCompleted = true;
				notifyAll();
			}
		}
	}
	
	public final Tuple3<R, String, Integer> waitAndGetResult() {
		waitForRequestCompletion();
		return new Tuple3<R, String, Integer>(storedResource, storedResponseBody, storedHttpErrorCode);
	}
	
	public final void runAndWaitAsyncResult() {
		waitForRequestCompletion();
		// storedHttpErrorCode is non-null only if a callback was set at completion time, so the
		// result is forwarded only in that case.
		if (asyncCallback != null && storedHttpErrorCode != null) {
			asyncCallback.requestCompleted(storedResource, storedHttpErrorCode, storedResponseBody);
		}
	}

	/**
	 * Blocks until requestCompleted() has run, and returns at once if it already has.
	 */
	public final void waitForRequestCompletion() {
		if (requestCompleted)
			return;
		synchronized (this) {
			while (!requestCompleted) {
				Utils.waitOnObject(this);
			}
		}
	}
}

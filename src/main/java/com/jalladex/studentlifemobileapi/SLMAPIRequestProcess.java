package com.jalladex.studentlifemobileapi;

import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_SERVICE_UNAVAILABLE;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED;

import com.jalladex.logs.RELogsManager;
import com.jalladex.logs.RELogsManager.LogCategory;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.utils.Utils;

/**
 * Runs one API request on top of the session held by SLMAPIBridge and handles its retry policy.
 * The outcome always reaches the callback, except when a retry is posted instead.
 */
abstract class SLMAPIRequestProcess <T extends AbstractResource, R extends AbstractResource> {


	private final SLMAPIBridge slmapib;
	
	SLMAPIRequestProcess(SLMAPIBridge slmapib) {
		this.slmapib = slmapib;
	}
	
	protected abstract SLMAPIRequestResponse<R> performRequest(String sessionId, Class<R> returnClass);

	public final void runRequestProcess(Class<T> targetClass, Class<R> returnClass, AbstractHTTPRequestParamSet<T> resourceGetRequestParams, AbstractRequestCallBack<R> callback) {
		// Every public entry starts with the full network-retry budget. Retries posted after a 401
		// or 503 come back through here, so those retries reset the budget.
		runRequestProcess(targetClass, returnClass, resourceGetRequestParams, callback, SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER);
	}
	
	private void runRequestProcess(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _resourceGetRequestParams, final AbstractRequestCallBack<R> _callback, final int _remainingAttemptsCount) {

		Session currentSessionUsed = slmapib.currentSession;
		// A request that needs authentication is never sent without a session. If the blocking
		// reconnect fails, the caller gets 401 with a null resource and no HTTP call is made.
		if (_resourceGetRequestParams.isAuthenticationNeeded() && currentSessionUsed == null) {
			currentSessionUsed = slmapib.connectFromCachedCredentialsBlocking();	//block mechanism until connected
			if (currentSessionUsed == null) {
				_callback.requestCompleted(null, HTTP_STATUS_CODE_UNAUTHORIZED, null);
				return;
			}
		}

		//perform request
		long startQueryTime				= System.currentTimeMillis();
		// A request that does not need authentication may run with a null session id.
		final SLMAPIRequestResponse<R> response	= performRequest(currentSessionUsed != null ? currentSessionUsed.id : null, _returnClass);

		long requestTime				= System.currentTimeMillis() - startQueryTime;

		if (_resourceGetRequestParams.getExpectedHttpResponseCodeForSuccess() == response.rawHttpResponse.responseCode) {
			RELogsManager.logPrintln(LogCategory.WS_API_CALLS, response.toLogString(_resourceGetRequestParams, _remainingAttemptsCount, requestTime));

			// Exceptions thrown by the callback are caught here, so they do not escape the request
			// process.
			try {
				_callback.requestCompleted(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return;
		} else {
			RELogsManager.logPrintln(LogCategory.WS_API_CALLS, response.toLogString(_resourceGetRequestParams, _remainingAttemptsCount, requestTime), true);
		}
		
		/* manage error */
		performFailedRequestResult(_targetClass, _returnClass, _resourceGetRequestParams, _callback, _remainingAttemptsCount, response);
	}


	private void performFailedRequestResult(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _resourceGetRequestParams, final AbstractRequestCallBack<R> _callback, int _remainingAttemptsCount, final SLMAPIRequestResponse<R> response) {
		switch (response.rawHttpResponse.responseCode) {
			case HTTP_STATUS_CODE_UNAUTHORIZED:
				// After a successful reconnect, the request is re-posted with a fresh session. If
				// the reconnect fails, the 401 falls through to the callback.
				slmapib.connectFromCachedCredentialsBlocking();
				if (slmapib.isSessionValid()) {
					slmapib.networkActionsExecutor.postRunnable(new Runnable() {
						@Override
						public void run() {
							runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, _callback);
						}
					});
					return;
				}
				break;

			case HTTP_STATUS_CODE_SERVICE_UNAVAILABLE:
				// Blocks the current thread for one second, then re-posts the request. 503 retries
				// do not count against the attempt budget.
				Utils.sleep(1000);
				slmapib.networkActionsExecutor.postRunnable(new Runnable() {
					@Override
					public void run() {
						runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, _callback);
					}
				});
				return;

			case HTTP_STATUS_CODE_FORBIDDEN:
				// The callback runs before userVerifyErrorOccurred, so it sees the 403 first.
				_callback.requestCompleted(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
				if ("user_verify".equals(response.rawHttpResponse.responseBody)) {
					slmapib.callback.userVerifyErrorOccurred();
				}
				return;

			case HTTP_STATUS_CODE_NETWORK:
				// If remaining starts at 3, retries run at 2, 1 and 0, for four requests in total.
				// The fourth failure is reported to both callbacks.
				if (_remainingAttemptsCount <= 0) {
					_callback.requestCompleted(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
					slmapib.callback.networkErrorOccurred();
					return;
				}
				Utils.sleep(500);
				final int REMAINING_ATTEMPS_COUNT = _remainingAttemptsCount;
				slmapib.networkActionsExecutor.postRunnable(new Runnable() {
					@Override
					public void run() {
						runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, _callback, REMAINING_ATTEMPS_COUNT - 1);
					}
				});
				return;
		}
		// Any other status, and a 401 whose reconnect failed, is handed to the callback unchanged.
		_callback.requestCompleted(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
	}

}

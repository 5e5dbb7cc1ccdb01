package com.jalladex.view.page.enrollment;

/**
 * Callback of an enrollment middleware request run in the background: onBegin is called on the UI
 * thread before the request is waited on, onComplete on the UI thread with its result (null when it
 * failed).
 */
interface IAsyncCallback<T> {

	void onBegin();

	void onComplete(T result);

}

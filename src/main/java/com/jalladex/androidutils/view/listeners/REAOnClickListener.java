package com.jalladex.androidutils.view.listeners;

import android.view.View;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

public abstract class REAOnClickListener extends REAUIActionListener implements View.OnClickListener {
	
	public REAOnClickListener(IAnalyticsAppAction action) {
		super(action);
	}
	public REAOnClickListener(IAnalyticsAppAction action, int extraInt) {
		super(action, extraInt);
	}

	@Override
	public final void onClick(View v) {
		// A new callback is built on every click, before the handler runs, so it captures the
		// analytics screen as it is at click time, before any navigation the handler starts.
		onClickImpl(v, createCallback(v));
	}
	
	/**
	 * Implementations report completion through the callback; the click event is only recorded if
	 * the handler calls it.
	 */
	public abstract void onClickImpl(View v, REAUIActionListenerCallback callback);
}

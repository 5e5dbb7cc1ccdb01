package com.jalladex.androidutils.view.listeners;

import android.view.View;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Long-click listener that carries an analytics action. The event is only recorded if the
 * implementation calls the callback it receives.
 */
public abstract class REAOnLongClickListener extends REAUIActionListener implements View.OnLongClickListener {

	public REAOnLongClickListener(IAnalyticsAppAction action) {
		super(action);
	}

	@Override
	public final boolean onLongClick(View v) {
		return onLongClickImpl(v, createCallback(v));
	}

	/**
	 * Returning true consumes the long click, so no regular click follows it.
	 */
	public abstract boolean onLongClickImpl(View v, REAUIActionListenerCallback callback);

}

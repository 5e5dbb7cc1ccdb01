package com.jalladex.androidutils.view.listeners;

import android.view.View;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

abstract class REAUIActionListener {

	final IAnalyticsAppAction action;
	/**
	 * Not final: createCallback reads it on each call, so a change affects every later callback.
	 */
	Integer extraInt;
	
	REAUIActionListener(IAnalyticsAppAction action) {
		this(action, null);
	}
	REAUIActionListener(IAnalyticsAppAction action, Integer extraInt) {
		this.action = action;
		this.extraInt = extraInt;
	}
	
	/**
	 * Each callback gets this listener's action and the extraInt value at the moment of creation.
	 */
	final REAUIActionListenerCallback createCallback(View v) {
		return new REAUIActionListenerCallback(v, action, extraInt);
	}

}

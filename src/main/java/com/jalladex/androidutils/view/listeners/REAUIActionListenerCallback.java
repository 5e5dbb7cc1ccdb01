package com.jalladex.androidutils.view.listeners;

import android.view.View;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;

public final class REAUIActionListenerCallback {
	
	/**
	 * Captured once at construction, so later reports still name the screen the action started
	 * from, even after navigation.
	 */
	private final IAnalyticsAppScreen currentContext;
	private final IAnalyticsAppAction action;
	private final Integer extraInt;
	private final View view;
	
	/** The signification (meaning) of the extraInt is defined in the corresponding AppEvent **/
	public REAUIActionListenerCallback(View view, IAnalyticsAppAction action) {
		this(view, action, null);
	}
	/** The signification (meaning) of the extraInt is defined in the corresponding AppEvent **/
	public REAUIActionListenerCallback(View view, IAnalyticsAppAction action, Integer extraInt) {
		this.view = view;
		this.currentContext = AnalyticsHandler.getCurrentAnalyticsContext(view);
		this.action = action;
		this.extraInt = extraInt;
	}
	
	/*   "Logic" methods  */
	
	// Version without specific extraInt
	private void onUIActionCompleted(IAnalyticsAppAction action, IAnalyticsAppScreen nextContext) {
		onUIActionCompleted(action, nextContext, null);
	}
	
	/** Use the default analytics action defined for this UI View */
	public final void onUIActionCompleted() {
		// Reports with no next screen and the construction extraInt.
		onUIActionCompleted(action, null);
	}
	
	/** The signification (meaning) of the extraInt is defined in the corresponding AppEvent */
	public final void onUIActionCompleted(Integer extraInt) {
		// Passing null cannot clear the construction extraInt; it falls back to it.
		onUIActionCompleted(action, null, extraInt);
	}
	
	/**
	 * Overrides the action only; the next screen stays null.
	 */
	public final void onUIActionCompleted(IAnalyticsAppAction action) {
		onUIActionCompleted(action, null);
	}
	
	/** The signification (meaning) of the extraInt is defined in the corresponding AppEvent. A null extraInt falls back to the one given at construction. */
	public void onUIActionCompleted(IAnalyticsAppAction action, IAnalyticsAppScreen nextContext, Integer extraInt) {
		AnalyticsHandler.onUIActionCompleted(view, currentContext, action, nextContext, extraInt == null ? this.extraInt : extraInt);
	}
}

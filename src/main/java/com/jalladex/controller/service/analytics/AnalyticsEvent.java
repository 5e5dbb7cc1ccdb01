package com.jalladex.controller.service.analytics;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;

/**
 * One analytics event as handed to AnalyticsManager.recordNewAppEvent: the action done in
 * currentContext, the screen it led to (null means it stayed in currentContext) and an optional
 * extra integer (a tile id, a notification type, a status...).
 */
public class AnalyticsEvent {

	public final IAnalyticsAppScreen currentContext;
	public final IAnalyticsAppAction action;
	public final IAnalyticsAppScreen nextContext;
	public final Integer             extraInt;

	public AnalyticsEvent(IAnalyticsAppScreen currentContext, IAnalyticsAppAction action, IAnalyticsAppScreen nextContext, Integer extraInt) {
		this.currentContext = currentContext;
		this.action         = action;
		this.nextContext    = nextContext;
		this.extraInt       = extraInt;
	}
}

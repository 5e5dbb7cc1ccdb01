package com.jalladex.utils.app.controller.service.analytics;

/**
 * A screen that analytics events are recorded in or lead to. The id is what is sent to the WS.
 */
public interface IAnalyticsAppScreen {

	public int getId();
}

package com.jalladex.utils.app.controller.service.analytics;

/**
 * An action that analytics events record (a button press, a scroll, a dialog choice...). The id is
 * what is sent to the WS; the friendly name is for logs.
 */
public interface IAnalyticsAppAction {

	public int getId();

	public String getFriendlyName();
}

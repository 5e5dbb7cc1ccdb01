package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * One entry of a floating action button menu: its icon drawn on a disc of the given color, its
 * label, what it does and the analytics action recorded when it is chosen.
 */
public final class FABMenuOption {
	
	public final int iconDrawableResId;
	public final int color;
	public final int textResId;
	public final Runnable action;
	public final IAnalyticsAppAction analyticsAppAction;
	
	public FABMenuOption(final int iconDrawableResId, final int color, final int textResId, final Runnable action, final IAnalyticsAppAction analyticsAppAction) {
		this.iconDrawableResId = iconDrawableResId;
		this.color = color;
		this.textResId = textResId;
		this.action = action;
		this.analyticsAppAction = analyticsAppAction;
	}
	
}

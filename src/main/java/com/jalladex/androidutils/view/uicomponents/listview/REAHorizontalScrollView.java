package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;

public class REAHorizontalScrollView extends HorizontalScrollView {
	
	private static final long IDLE_SCROLL_TIME  = 500L;
	
	private int lastScrollValue = 0;
	
	private boolean hasPostedReportRunnable = false;
	private Long nextScrollReportTimeMillis = null;
	
	public REAHorizontalScrollView(Context _context) {
		super(_context);
	}
	public REAHorizontalScrollView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	private void logScrollChangeWithAnalytics() {
		int currentScrollX = getScrollX();
		
		// Signed distance since the previous report, e.g. moving from 100 to 340 logs 240.
		int scrollValue = currentScrollX - lastScrollValue;
		lastScrollValue = currentScrollX;
		
		AnalyticsHandler.recordNewAppEvent(this, AnalyticsHandler.getHorizontalScrollAppAction(), scrollValue);
	}
	
	/**
	 * At most one delayed check is pending. Each check runs 501 ms after posting and reposts
	 * itself while the last scroll change is under 500 ms old, so one event is logged per scroll
	 * once it has been idle for 500 ms.
	 */
	private void reportScrollChange() {
		if (hasPostedReportRunnable) return;
		hasPostedReportRunnable = true;
		
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hasPostedReportRunnable = false;
				
				if (nextScrollReportTimeMillis == null) return;
				
				if (System.currentTimeMillis() > nextScrollReportTimeMillis)
					logScrollChangeWithAnalytics();
				else
					reportScrollChange();
			}
		}, IDLE_SCROLL_TIME + 1);
	}
	
	@Override
	public void fling(int velocity) {
		super.fling(velocity);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		nextScrollReportTimeMillis = System.currentTimeMillis() + IDLE_SCROLL_TIME;
		
		reportScrollChange();
	}
}

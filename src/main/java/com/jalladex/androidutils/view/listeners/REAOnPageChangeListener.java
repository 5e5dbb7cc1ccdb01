package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;

public class REAOnPageChangeListener  implements ViewPager.OnPageChangeListener {

	private final View view;
	/**
	 * Null until the first selection unless the constructor supplied one.
	 */
	private Integer currentPageIndex;
	
	public REAOnPageChangeListener(View view) {
		this(view, null);
	}

	public REAOnPageChangeListener(View view, Integer currentPageIndex) {
		this.view = view;
		this.currentPageIndex = currentPageIndex;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {
		// The field is updated before onPageChangedImpl, so inside the impl getCurrentPageIndex
		// already returns the new position. The old value is kept here for the 'previous' context.
		Integer previousPageIndex = currentPageIndex;
		currentPageIndex = position;

		onPageChangedImpl(position);
		
		// On the first selection previousPageIndex may be null, so overrides must accept null.
		IAnalyticsAppScreen previousContext = getContextFromPageIndex(previousPageIndex);
		IAnalyticsAppAction action = getActionForPageSelect(position);
		IAnalyticsAppScreen currentContext = getContextFromPageIndex(position);
		
		AnalyticsHandler.recordNewAppEvent(view, previousContext, action, currentContext, position);
	}
	
	protected IAnalyticsAppAction getActionForPageSelect(Integer pageIndex) {
		return AnalyticsHandler.getActionForPageSelect();
	}

	/**
	 * By default the index is ignored, so previous and current context both resolve to the view's
	 * present screen; subclasses override to map pages to screens.
	 */
	protected IAnalyticsAppScreen getContextFromPageIndex(Integer pageIndex) {
		return AnalyticsHandler.getCurrentAnalyticsContext(view);
	}
	
	protected void onPageChangedImpl(int position) {
		
	}

	/**
	 * Includes the meaning for the Analytics 'Previous' context 
	 */
	public Integer getCurrentPageIndex() {
		return currentPageIndex;
	}
	
}

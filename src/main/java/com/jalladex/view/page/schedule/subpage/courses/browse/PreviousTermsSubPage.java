package com.jalladex.view.page.schedule.subpage.courses.browse;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.courses.browse.CoursesListingDisplay.TermsFiltering;

/**
 * Courses page limited to terms whose active period has ended, latest start first. It is opened
 * from the "previous terms" row.
 */
public class PreviousTermsSubPage extends AbstractMyCoursesSubPage {
	
	PreviousTermsSubPage(MainView mainView) {
		super(mainView, TermsFiltering.PREVIOUS_ONLY);
	}
	
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + "previous";
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.previous_terms;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.PREVIOUS_TERMS;
	}
}

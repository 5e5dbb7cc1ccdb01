package com.jalladex.view.page.schedule.subpage.courses.browse;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.courses.browse.CoursesListingDisplay.TermsFiltering;

/**
 * Courses page limited to terms still active. Its "previous terms" row opens PreviousTermsSubPage.
 */
public class MyCoursesSubPage extends AbstractMyCoursesSubPage {

	public MyCoursesSubPage(MainView mainView) {
		super(mainView, TermsFiltering.CURRENT_ONLY);
	}
	
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + "course";
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_courses;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSES;
	}
}

package com.jalladex.view.page.schedule.subpage.grades;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;

import java.util.Collections;

/**
 * Grades for one course. The one-element set makes the fetch ask the server for that course only.
 */
public class MyCourseGradesListingSubPage extends AbstractMyGradesListingSubPage {
	
	public MyCourseGradesListingSubPage(MainView mainView, Integer courseId) {
		super(mainView, Collections.singleton(courseId));
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSES_GRADES;
	}
}

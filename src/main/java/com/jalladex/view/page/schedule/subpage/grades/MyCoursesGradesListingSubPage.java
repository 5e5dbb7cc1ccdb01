package com.jalladex.view.page.schedule.subpage.grades;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;

import java.util.Set;

/**
 * Grades for a set of courses. With several ids, all grades are fetched and then filtered to the
 * set.
 */
public class MyCoursesGradesListingSubPage extends AbstractMyGradesListingSubPage {
	
	public MyCoursesGradesListingSubPage(MainView mainView, Set<Integer> courseIds) {
		super(mainView, courseIds);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSES_GRADES;
	}
}

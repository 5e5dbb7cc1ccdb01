package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

import java.util.Set;

/**
 * Exams across the given set of courses.
 */
public class MyCoursesExamsSubPage extends AbstractMyExamsSubPage {

	public MyCoursesExamsSubPage(MainView mainView, Set<Integer> courseIds) {
		super(mainView, courseIds);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSES_EXAMS;
	}

	/**
	 * Also drops items whose extra_id is zero or negative, even if such an id is in the set.
	 */
	@Override
	protected boolean isDisplayableEntry(UserEvent item) {
		return super.isDisplayableEntry(item) && item.extra_id > 0;
	}
}

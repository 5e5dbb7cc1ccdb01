package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

import java.util.Collections;

/**
 * Exams for one course. The name store is built with only this id.
 */
public class MyCourseExamsSubPage extends AbstractMyExamsSubPage {
	
	private final int schoolCourseId;

	public MyCourseExamsSubPage(MainView mainView, int schoolCourseId) {
		super(mainView, Collections.singleton(schoolCourseId));
		
		this.schoolCourseId = schoolCourseId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSE_EXAMS;
	}
	
	/**
	 * The extra_id check restricts the list to this course on top of the name lookup.
	 */
	@Override
	protected boolean isDisplayableEntry(UserEvent _item) {
		return super.isDisplayableEntry(_item) && _item.extra_id == schoolCourseId;
	}
	
	/**
	 * New exams created here are tied to this course.
	 */
	@Override
	protected Integer getNewUserEventForcedExtraId() {
		return Integer.valueOf(schoolCourseId);
	}
}

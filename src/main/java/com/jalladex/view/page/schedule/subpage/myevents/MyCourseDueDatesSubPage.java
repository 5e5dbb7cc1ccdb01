package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.view.MainView;

/**
 * Assignments for one course. Items are matched through their associated course info, not the
 * event's extra_id.
 */
public class MyCourseDueDatesSubPage extends AbstractMyCoursesDueDatesSubPage {

	private final int courseId;
	
	public MyCourseDueDatesSubPage(MainView mainView, int courseId) {
		super(mainView);
		
		this.courseId = courseId;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSE_ASSIGNMENTS;
	}

	@Override
	protected int getEmptyStateTextResId() {
		return R.string.assignments_empty_placeholder_text;
	}
	
	@Override
	protected int getNewUserEventType() {
		return 8;
	}
	
	/**
	 * New assignments created here are tied to this course.
	 */
	@Override
	protected Integer getNewUserEventForcedExtraId() {
		return Integer.valueOf(courseId);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.assignments;
	}
	
	/**
	 * Items without course info, or whose course is null, are never shown here.
	 */
	@Override
	protected boolean isDisplayableEntry(TodoEventInfo _item) {
		SchoolCourseInfo courseInfo = _item.getAssociatedSchoolCourseInfo();
		return courseInfo != null && courseInfo.course != null && courseInfo.course.id == courseId;
	}
}

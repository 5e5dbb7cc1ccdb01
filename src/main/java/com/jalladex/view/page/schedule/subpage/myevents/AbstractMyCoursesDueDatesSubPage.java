package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.view.MainView;

/**
 * Due-date listings tied to courses: the category shows the course code when one is known, and
 * entries show a date only.
 */
public abstract class AbstractMyCoursesDueDatesSubPage extends AbstractMyDueDatesSubPage {
	
	AbstractMyCoursesDueDatesSubPage(MainView mainView){
		super(mainView);
	}

	/**
	 * Falls back to the generic label when there is no course info or it has no course.
	 */
	@Override
	protected String getCategoryText(TodoEventInfo item) {
		SchoolCourseInfo courseInfo = item.getAssociatedSchoolCourseInfo();
		if(courseInfo != null && courseInfo.course != null) {
			return courseInfo.course.course_code;
		}else{
			return super.getCategoryText(item);
		}
	}
	
	@Override
	protected boolean isDisplayEntriesTime() {
		return false;
	}
	
}

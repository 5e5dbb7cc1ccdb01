package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;

import java.util.List;
import java.util.Set;

/**
 * Assignments across the given courses. Rows still take their category from the course info, not
 * from the store's names.
 */
public class MyCoursesDueDatesSubPage extends AbstractMyCoursesDueDatesSubPage {

	private final CourseNamesStore courseNamesStore;
	
	public MyCoursesDueDatesSubPage(MainView mainView, Set<Integer> courseIds) {
		super(mainView);
		
		this.courseNamesStore = new CourseNamesStore(mainView, courseIds);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_COURSES_ASSIGNMENTS;
	}
	
	@Override
	protected void fetchItemsList(CallbackNN<List<TodoEventInfo>> _callback) {
		courseNamesStore.fetch(new Callback<Void>() {
			@Override
			public void result(Void output) {
				MyCoursesDueDatesSubPage.super.fetchItemsList(_callback);
			}
		});
	}

	@Override
	protected int getEmptyStateTextResId() {
		return R.string.assignments_empty_placeholder_text;
	}
	
	@Override
	protected int getNewUserEventType() {
		return 8;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.assignments;
	}

	/**
	 * Needs both a known course name for the event's extra_id and attached course info. The
	 * category text is read from that course info.
	 */
	@Override
	protected boolean isDisplayableEntry(TodoEventInfo _item) {
		return courseNamesStore.getCourseName(getItemAsUserEvent(_item).extra_id) != null && _item.getAssociatedSchoolCourseInfo() != null;
	}
}

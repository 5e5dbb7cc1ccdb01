package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;

import java.util.List;
import java.util.Set;

/**
 * Lists exam user events. Only exams whose extra_id resolves to a loaded course name are shown.
 */
public abstract class AbstractMyExamsSubPage extends AbstractMyEventsListingSubPage<UserEvent> {

	private final CourseNamesStore courseNamesStore;
	
	AbstractMyExamsSubPage(MainView mainView, Set<Integer> courseIds){
		super(mainView);
		this.courseNamesStore = new CourseNamesStore(mainView, courseIds);
	}

	/**
	 * Course names must be loaded before the exams, because isDisplayableEntry reads the store
	 * while filtering the result.
	 */
	@Override
	protected void fetchItemsList(CallbackNN<List<UserEvent>> _callback) {
		courseNamesStore.fetch(new Callback<Void>() {
			@Override
			public void result(Void output) {
				controller.getScheduleManager().getAllExamTimes(_callback);
			}
		});
	}
	
	@Override
	protected boolean isDisplayableEntry(UserEvent _item) {
		return courseNamesStore.getCourseName(_item.extra_id) != null;
	}
	
	/**
	 * The filter already drops items with no name, so the empty fallback only applies outside that
	 * path.
	 */
	@Override
	protected String getCategoryText(UserEvent item) {
		String res = courseNamesStore.getCourseName(item.extra_id);
		return res==null?"":res;
	}
	
	@Override
	protected int getEmptyStateDrawableResId() {
		return R.drawable.empty_exams_quiz;
	}
	
	@Override
	protected int getEmptyStateTextResId() {
		return R.string.exams_empty_placeholder_text;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.exams_and_quizzes;
	}
	
	@Override
	protected int getNewUserEventType() {
		return 12;
	}
	
	@Override
	protected UserEvent getItemAsUserEvent(UserEvent item) {
		return item;
	}

	@Override
	protected boolean isItemAllDay(UserEvent item) {
		return item.is_all_day;
	}
	
	@Override
	protected long getItemStartTimeMillis(UserEvent item) {
		// The cast comes before the multiply so it cannot overflow int. Example: 3,000,000 s gives
		// 3,000,000,000 ms, above Integer.MAX_VALUE. A start of -1 becomes the -1000 ongoing
		// marker.
		return ((long) item.start) * 1000;
	}
	
	@Override
	protected long getItemLastEditEpochSeconds(UserEvent item) {
		return item.last_edit_time;
	};
}

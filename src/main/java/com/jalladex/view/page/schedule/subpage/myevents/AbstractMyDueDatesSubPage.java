package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.R;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;

import java.util.List;

public abstract class AbstractMyDueDatesSubPage extends AbstractMyEventsListingSubPage<TodoEventInfo> {
	
	AbstractMyDueDatesSubPage(MainView mainView){
		super(mainView);
	}

	@Override
	protected void fetchItemsList(CallbackNN<List<TodoEventInfo>> _callback) {
		controller.getScheduleManager().getTodosList(_callback);
	}
	
	/**
	 * The label is picked from the user event type alone.
	 */
	@Override
	protected String getCategoryText(TodoEventInfo item) {
		return controller.getMainActivity().getString(item.getUserEvent().type == 13?R.string.due_date:R.string.assignment);
	}
	
	@Override
	protected int getEmptyStateDrawableResId() {
		return R.drawable.empty_assignments;
	}

	@Override
	protected UserEvent getItemAsUserEvent(TodoEventInfo item) {
		return item.getUserEvent();
	}
	
	@Override
	protected boolean isItemAllDay(TodoEventInfo item) {
		return false;
	}

	@Override
	protected long getItemStartTimeMillis(TodoEventInfo item) {
		return item.getTodoTimeMillis();
	}

	/**
	 * Returned in epoch seconds; only compared against other items, never converted.
	 */
	@Override
	protected long getItemLastEditEpochSeconds(TodoEventInfo item) {
		return item.getUserEvent().last_edit_time;
	};

	/**
	 * The parent registers the schedule listener and refreshes first. Items changed by the sync
	 * then arrive through that listener and trigger another refresh.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		if(controller.getAcademicAccountManager().hasScheduleIntegration()) controller.getScheduleManager().startFullSync();
	}
	
}

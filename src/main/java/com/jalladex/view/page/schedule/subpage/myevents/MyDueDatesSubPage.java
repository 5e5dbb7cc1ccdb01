package com.jalladex.view.page.schedule.subpage.myevents;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.view.MainView;

/**
 * Due-dates variant of the to-do list page, with its own title, empty-state text and analytics
 * context.
 */
public class MyDueDatesSubPage extends AbstractMyDueDatesSubPage {
	
	public MyDueDatesSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.due_dates;
	}
	
	@Override
	protected int getEmptyStateTextResId() {
		return R.string.due_dates_empty_placeholder_text;
	}
	
	@Override
	protected boolean isDisplayableEntry(TodoEventInfo info) {
		// No filtering here: every to-do entry is shown on this page.
		return true;
	}
	
	@Override
	protected int getNewUserEventType() {
		return 13;
	}

	//Analytics
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_DUE_DATES;
	}
}

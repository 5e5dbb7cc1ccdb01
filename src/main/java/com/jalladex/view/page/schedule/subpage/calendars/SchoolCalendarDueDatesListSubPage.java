package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

public class SchoolCalendarDueDatesListSubPage extends AbstractSchoolCalendarEventsListSubPage<TodoEventInfo> {

	SchoolCalendarDueDatesListSubPage(MainView mainView, SchoolCalendarDetailsSubPage parentPage, List<TodoEventInfo> eventInfos) {
		super(mainView, parentPage, eventInfos);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_DUE_DATES;
	}
	
	@Override
	protected long getEventStartTimeMillis(TodoEventInfo eventInfo) {
		return eventInfo.getTodoTimeMillis();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.due_dates;
	}
	
	private void itemClickedImpl(TodoEventInfo todoInfo) {
		mainView.openPage(new UserEventDisplaySubPage(mainView, todoInfo.getUserEvent()));
	}
	
	@Override
	protected View getView(final TodoEventInfo todoInfo, View convertView) {
		UserEvent userEvent = todoInfo.getUserEvent();
		
		// userEvent.start is in epoch seconds. is_all_day changes how the date is formatted.
		String description = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(userEvent.start), userEvent.is_all_day);
		
		// Passes convertView through so list rows can be reused.
		return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), new UIBBaseRowItem.Params(controller.getMainActivity())
					.setTitle(userEvent.title)
					.setDescription(description)
					.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
							itemClickedImpl(todoInfo);
							actionCallback.onUIActionCompleted();
						}
					})
				, convertView).getInflatedView();
	}
	
}

package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

/**
 * Event list for a school calendar. Each row is a UserEvent showing its start and end.
 */
public class SchoolCalendarEventsListSubPage extends AbstractSchoolCalendarEventsListSubPage<UserEvent> {

	SchoolCalendarEventsListSubPage(MainView mainView, SchoolCalendarDetailsSubPage parentPage, List<UserEvent> eventInfos) {
		super(mainView, parentPage, eventInfos);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_CALENDAR_EVENTS;
	}
	
	@Override
	protected long getEventStartTimeMillis(UserEvent eventInfo) {
		// start is in epoch seconds. The 1000L literal keeps the multiplication in long. In int
		// arithmetic, any value above 2,147,483 seconds would overflow, and current timestamps
		// (about 1,700,000,000 s) far exceed that.
		return eventInfo.start * 1000L;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}
	
	private void itemClickedImpl(UserEvent userEvent) {
		mainView.openPage(new UserEventDisplaySubPage(mainView, userEvent));
	}
	
	@Override
	protected View getView(final UserEvent userEvent, View convertView) {
		// start and end are both epoch seconds. is_all_day changes the format.
		String description = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(userEvent.start), RETimeFormatter.REDate.fromEpochSeconds(userEvent.end), userEvent.is_all_day);
		
		// Passes convertView through so list rows can be reused.
		return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), new UIBBaseRowItem.Params(controller.getMainActivity())
					.setTitle(userEvent.title)
					.setDescription(description)
					.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
							itemClickedImpl(userEvent);
							actionCallback.onUIActionCompleted();
						}
					})
				, convertView).getInflatedView();
	}
	
}

package com.jalladex.view.page.events;

import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;

import java.util.List;

/**
 * Lists the user's upcoming campus events from the local schedule instead of a web request.
 */
public class MyUpcomingEventsSubPage extends AbstractMyEventsSubPage {

	public MyUpcomingEventsSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_UPCOMING_EVENTS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_upcoming_events;
	}
	
	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		
		// Keeps the list in step with the schedule: removing or changing a user event reloads it.
		addScheduleListener(new REScheduleAdapter() {
			@Override public void userEventRemoved(int userEventLocalId) { refreshUI(); }
			@Override public void userEventChanged(UserEvent userEvent)  { refreshUI(); }
		});
	}
	
	@Override
	protected String getEmptyStateFooterPlaceHolderText() {
		return controller.getMainActivity().getString(R.string.no_events);
	}
	
	@Override
	protected int getEmptyStateFooterIcon() {
		return R.drawable.ic_events_empty;
	}

	@Override
	protected void getEvents(final GetRequestCallBack<ResourcesListResource<? extends EventInterface>> _callback) {
		controller.getScheduleManager().getUpcomingCampusEvents(new Callback<List<UserEvent>>() {
			@Override
			public void result(List<UserEvent> r) {
				// No HTTP request is made, so the status is 0 and the body empty. A null list is
				// passed on as a null resource.
				if (r == null) {
					_callback.requestCompleted(null, 0, "");
				}
				else {
					_callback.requestCompleted(new ResourcesListResource<UserEvent>(r), 0, "");
				}
			}
		});
	}
}

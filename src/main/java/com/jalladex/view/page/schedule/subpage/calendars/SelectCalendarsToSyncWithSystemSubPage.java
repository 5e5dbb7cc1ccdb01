package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;
import android.widget.CompoundButton;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.userprofile.settings.TreeSettingsSubPage;
import com.jalladex.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;

import java.util.List;
import java.util.Set;

public class SelectCalendarsToSyncWithSystemSubPage extends TreeSettingsSubPage {
	
	public SelectCalendarsToSyncWithSystemSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		
		refreshUI();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.link_app_calendars_to_system;
	}
	
	@Override
	protected boolean isInitiallyGlobalChecked() {
		// The global switch starts on only when at least one destination calendar id is stored. An
		// empty set means syncing is off.
		return !controller.getSettingsManager().getDestinationSystemCalendarIds().isEmpty();
	}
	
	@Override
	protected void onGlobalChecked(boolean isChecked) {
		// Only switching off acts here. It drops every stored id, resyncs, and rebuilds the rows
		// so each child switch shows unchecked. Switching on stores nothing until a row is
		// checked.
		if (!isChecked) {
			controller.getSettingsManager().clearDestinationSystemCalendarId();
			controller.getScheduleManager().invalidateCacheAndStartSync();
			
			refreshUI();
		}
	}
	
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		controller.getScheduleManager().getAllCalendarsListFromLocalDB(new CallbackNN<List<UserCalendar>>() {
			@Override
			public void result(final List<UserCalendar> _result) {
				// Rows are rebuilt through runOnUiThread so view changes happen on the main
				// thread, whichever thread delivers the database result.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun(controller.getSettingsManager().getDestinationSystemCalendarIds(), _result);
						
						// The end runnable runs after the rows are rebuilt. It also runs when the
						// list is null.
						_refreshEndRunnable.run();
					}
				});
			}
		});
	}
	
	private void refreshUIRun(Set<String> selectedCalendarIds, List<UserCalendar> resultList) {
		// Old rows are removed first so repeated refreshes do not stack duplicates. With a null
		// list the container stays empty, without even the three fixed rows.
		settingsChildrenContainer.removeAllViews();
		
		if (resultList == null) return;
		
		// These fixed keys share one id set with numeric local ids. They can never equal a decimal
		// string.
		addCalendarOnOffView(selectedCalendarIds, "MY_EVENTS", controller.getMainActivity().getString(R.string.my_events));
		addCalendarOnOffView(selectedCalendarIds, "MY_TODOS", controller.getMainActivity().getString(R.string.my_due_dates));
		addCalendarOnOffView(selectedCalendarIds, "MY_EXAMS", controller.getMainActivity().getString(R.string.my_exams));
		
		// Only these calendar types and integration calendars can be linked to the system calendar
		for (UserCalendar calendar : resultList) {
			if (calendar.type == 1 || calendar.type == 10
					|| calendar.type == 5 || calendar.type == 6
					|| UserCalendar.isIntegrationCalendar(calendar.type)) {
				// The id is stored as its decimal string, e.g. local_id 42 becomes "42". The
				// contains check on it must use the same format.
				addCalendarOnOffView(selectedCalendarIds, Integer.toString(calendar.local_id), calendar.name);
			}
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Permission request 4 does nothing extra when granted. When refused, the page closes.
		controller.getMainActivity().getPermissionsManager().runActionWithPermission(4, true,
				new Runnable() {
			@Override
			public void run() {}
		},
		new Runnable() {
			@Override
			public void run() {
				closeSubPage();
			}
		});
	}

	private void addCalendarOnOffView(final Set<String> selectedCalendarIds, final String _calendarIdString, String title) {
		OnOffOptionView settingOnOffView = NotificationSettingsSubPage.addNotificationSettingView(controller, settingsChildrenContainer, title);
		// The initial state is set before the listener is attached, so showing a stored selection
		// does not fire add or remove or start a resync.
		settingOnOffView.setChecked(selectedCalendarIds.contains(_calendarIdString));
		settingOnOffView.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.CALENDAR_SYSTEM_LINK_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback uiActionCallback) {
				if (isChecked) {
					controller.getSettingsManager().addDestinationSystemCalendarId(_calendarIdString);
				} else {
					controller.getSettingsManager().removeDestinationSystemCalendarId(_calendarIdString);
				}
				
				controller.getScheduleManager().invalidateCacheAndStartSync();
			}
		});
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM;
	}
}

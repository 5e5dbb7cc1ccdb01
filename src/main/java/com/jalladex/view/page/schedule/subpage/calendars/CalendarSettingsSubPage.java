package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.radiobuton.ColorSelectionView;

/**
 * Settings for one subscribed calendar: its color, and unsubscribe or delete. The page closes
 * itself once the calendar is no longer subscribed.
 */
public class CalendarSettingsSubPage extends AbstractSubPage {
	
	private UserCalendar calendar;
	
	private ColorSelectionView calendarColorSelectionView;
		
	public CalendarSettingsSubPage(MainView mainView, UserCalendar calendar) {
		super(mainView);
		this.calendar = calendar;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CALENDAR_SETTINGS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_calendar_settings;
	}

	@Override
	public void initComponents(View rootContentView) {
		calendarColorSelectionView = rootContentView.findViewById(R.id.subpage_calendar_details_color_selection_view);
		
		// Integration calendars are deleted and the page closes at once. Other calendars are
		// unsubscribed, and the page stays open until refreshUIRun sees is_subscribed become
		// false.
		rootContentView.findViewById(R.id.subpage_calendar_details_unsubscribe_button).setOnClickListener(new REAOnClickListener(AppAction.CALENDAR_DETAILS_UNSUBSCRIBE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
				setWaitViewVisible(true);
				if (UserCalendar.isIntegrationCalendar(calendar.type)) {
					controller.getScheduleManager().applyCalendarDelete(calendar.id);
					closeSubPage();
				} else {
					controller.getScheduleManager().applyUserCalendarUnSubscribe(calendar.id);
				}
				actionCallback.onUIActionCompleted();
			}
		});
		
		// Hidden until refreshUIRun has calendar data to show.
		setValidateButtonVisible(false);
		
		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void calendarModificationOnGoing(int calendarId, boolean onGoing) {
				// Reacts only to changes to this page's calendar.
				if (calendarId != calendar.id) return;
				refreshUI();
			}
			@Override
			public void userCalendarChanged(UserCalendar calendar) {
				if (calendar.id != CalendarSettingsSubPage.this.calendar.id) return;
				// Keeps the newest copy, so refreshUIRun reads the current is_subscribed and
				// color.
				CalendarSettingsSubPage.this.calendar = calendar;
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		// This is how the unsubscribe path ends: the next refresh after the change closes the
		// page.
		if (!calendar.is_subscribed) {
			closeSubPage();
			return;
		}
		
		boolean waitViewVisible;
		
		// While a change is in progress, only the wait view is shown and the fields keep their old
		// values.
		if (controller.getScheduleManager().isCalendarModificationOnGoing(calendar.id)) {
			waitViewVisible = true;
			
		} else {
			waitViewVisible = false;
			
			setTitleComponentText(calendar.name);
			// is_subscribed is always true here after the check above, so this always shows the
			// button.
			setValidateButtonVisible(calendar.is_subscribed);
			// The branding color is passed as the default for when the stored color cannot be
			// parsed.
			calendarColorSelectionView.selectColor(AndroidUtils.parseColor(calendar.color, AppBranding.getBrandingColorForUIControl(controller.getMainActivity())));
		}
		
		setWaitViewVisible(waitViewVisible);
	}
	
	@Override
	protected void actionValidateButton(REAUIActionListenerCallback actionCallback) {
		// Null when no color is selected. The page then closes without changing anything.
		Integer sc = calendarColorSelectionView.getSelectedColor();
		if (sc != null) controller.getScheduleManager().applyUserCalendarColorChange(calendar.id, sc);
		closeSubPage();
		actionCallback.onUIActionCompleted();
	}
	
}

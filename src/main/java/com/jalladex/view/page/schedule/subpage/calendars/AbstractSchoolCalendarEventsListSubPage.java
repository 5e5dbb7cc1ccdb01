package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list page for one school calendar's entries, of type T. On first display, it scrolls to the
 * first entry that starts after the current time. The parent page supplies the calendar and its
 * subscription state.
 */
public abstract class AbstractSchoolCalendarEventsListSubPage<T> extends AbstractSubPage {

	private final SchoolCalendarDetailsSubPage parentPage;
	
	private ListView mainListView;
	private View subscribeButtonContainer;
	
	/**
	 * Holds its own copy of the entries passed in, and the adapter reads from it. Entries that are
	 * Strings are treated as non-event rows by the first-scroll search.
	 */
	private final List<Object> listViewContent = new ArrayList<Object>();
	/**
	 * The automatic scroll happens once per page instance. Later refreshes keep the user's scroll
	 * position.
	 */
	private boolean firstScrollPerformed = false;
	
	AbstractSchoolCalendarEventsListSubPage(MainView mainView, SchoolCalendarDetailsSubPage parentPage, List<T> calendarContent) {
		super(mainView);
		this.parentPage = parentPage;
		listViewContent.addAll(calendarContent);
	}
	
	private REListViewAdapter<Object> createEventListAdapter() {
		return new REListViewAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1, listViewContent) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				Object obj = getItem(position);
				return AbstractSchoolCalendarEventsListSubPage.this.getView((T)obj, convertView);
			}
		};
	}
	
	protected abstract View getView(T obj, View convertView);
	
	private void performFirstScrollIfNeeded() {
		// This is null until initComponents has run.
		if (mainListView == null) return;
		
		if (firstScrollPerformed) return;
		firstScrollPerformed = true;
		
		// Defaults to the last row, so if every event has already started, the list opens at its
		// end.
		int position = listViewContent.size() - 1;
		
		long currentTimeMillis = System.currentTimeMillis();
		
		int curIndex = 0;
		// Picks the first row in list order whose start is strictly after now. It relies on the
		// list already being in time order. Example: rows [String, past event, future event] give
		// position 2.
		for (Object obj : listViewContent) {
			if (obj instanceof String) {
				curIndex++;
			} else { //assume calendar event info 
				@SuppressWarnings("unchecked")
				T eventInfo = (T)obj;
				
				if (getEventStartTimeMillis(eventInfo) > currentTimeMillis) {
					position = curIndex;
					break;
				
				} else {
					curIndex++;
				}
			}
		}
		
		final int positionFinal = position;
		
		// Posted to the view's queue, so the selection is applied after the current refresh pass
		// has finished.
		mainListView.post(() -> {
			mainListView.setSelection(positionFinal);
		});
	}
	
	protected abstract long getEventStartTimeMillis(T eventInfo);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_calendar_events_list;
	}
	
	@Override
	protected void initComponents(View rootContentView) {
		// Initial guess only. refreshUIImpl then sets it from whether the user has this calendar.
		setSettingsButtonVisible(parentPage.hasSocialGroup());
		
		//======== LIST VIEW
		mainListView = rootContentView.findViewById(R.id.subpage_school_calendar_events_list_mainlistview);
		
		//======== SUBSCRIBE BUTTON
		subscribeButtonContainer = rootContentView.findViewById(R.id.subpage_school_calendar_events_subscribe_button_container);
		rootContentView.findViewById(R.id.subpage_school_calendar_events_subscribe_button).setOnClickListener(new REAOnClickListener(AppAction.ADD_TO_TIMETABLE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
				controller.getScheduleManager().applyUserCalendarSubscribe(parentPage.getCalendarId());
				actionCallback.onUIActionCompleted();
			}
		});
		
		mainListView.setAdapter(createEventListAdapter());
	
		// Subscribing from this page triggers this callback, which hides the subscribe button
		// again.
		addScheduleListener(new REScheduleAdapter() {
			@Override public void userCalendarChanged(UserCalendar calendar) {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void actionSettingsButton(REAUIActionListenerCallback actionCallback) {
		UserCalendar calendar = parentPage.getCalendar();
		if (calendar == null) return;
		openPage(new CalendarSettingsSubPage(mainView, calendar));
		actionCallback.onUIActionCompleted();
	}
	
	@Override
	protected void refreshUIImpl(final Runnable refreshEndRunnable) {
		UserCalendar calendar = parentPage.getCalendar();
		// With no calendar, this returns without calling refreshEndRunnable or the first scroll.
		if (calendar == null) return;
				
		controller.getScheduleManager().getCalendar(calendar.id, new Callback<UserCalendar>() {
			@Override
			public void result(final UserCalendar result) {
				// The callback thread is not guaranteed, so view changes are made on the UI
				// thread.
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
					// A non-null result means the user has this calendar. Settings are then shown
					// and the subscribe button is hidden.
					setSettingsButtonVisible(result != null);
					subscribeButtonContainer.setVisibility(result != null ? View.GONE : View.VISIBLE);
					
					refreshEndRunnable.run();
					// Runs after the refresh completes, so the list is filled before the selection
					// is set.
					performFirstScrollIfNeeded();
				}});
			}
		});
	}

}

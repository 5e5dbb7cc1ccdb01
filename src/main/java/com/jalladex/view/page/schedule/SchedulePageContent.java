package com.jalladex.view.page.schedule;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.controller.service.schedule.Week;
import com.jalladex.controller.service.schedule.eventinfo.ScheduledEventInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.uicomponents.timetable.TimetableResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Body of the schedule page. A week strip on top picks the day (with buttons for the previous and
 * next week and today). Below it the selected week is shown either as a list of its days with
 * their events, or as a timetable with one column per day, as chosen in the drawer. It also owns
 * the drawer and the add menu of the page.
 */
final class SchedulePageContent {
	
	private static final int DAYS_PER_WEEK                   = 7;
	private static final int HOURS_PER_DAY                   = 24;
	private static final int TIMETABLE_HOUR_HEIGHT_DIP       = 48;
	private static final int TIMETABLE_HOURS_COLUMN_DIP      = 40;
	private static final int TIMETABLE_MIN_EVENT_HEIGHT_DIP  = 20;
	private static final int TIMETABLE_FIRST_SHOWN_HOUR      = 8;
	
	final AbstractPage                  parentPage;
	private final REController          controller;
	private final MainView              mainView;
	
	private SchedulePageDrawer          drawer;
	private SchedulePageLayerAdd        layerAdd;
	
	private Day                         selectedDay;
	/** Raised on every timetable load, so that results of an older load are dropped. */
	private int                         timetableGeneration = 0;
	
	private TextView                    monthTextView;
	private View                        syncProgressView;
	private FrameLayout                 weekContainer;
	private View                        weekView = null;
	private ListView                    daysListView;
	private DaysListAdapter             daysListAdapter;
	private View                        timetableContainer;
	private ScrollView                  timetableScrollView;
	private LinearLayout                timetableAllDayRow;
	private LinearLayout                timetableColumnsLayout;
	
	SchedulePageContent(REController controller, MainView mainView, AbstractPage parentPage) {
		this.controller = controller;
		this.mainView   = mainView;
		this.parentPage = parentPage;
	}
	
	AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHEDULE;
	}
	
	/**
	 * Called once the page layout is inflated. Starts on today.
	 */
	void initComponents() {
		selectedDay = controller.getScheduleManager().getTodaysDay();
		
		monthTextView          = (TextView) parentPage.findViewById(R.id.page_schedule_month_textview);
		syncProgressView       = parentPage.findViewById(R.id.page_schedule_sync_progressbar);
		weekContainer          = (FrameLayout) parentPage.findViewById(R.id.page_schedule_week_container);
		daysListView           = (ListView) parentPage.findViewById(R.id.page_schedule_days_listview);
		timetableContainer     = parentPage.findViewById(R.id.page_schedule_timetable_container);
		timetableScrollView    = (ScrollView) parentPage.findViewById(R.id.page_schedule_timetable_scrollview);
		timetableAllDayRow     = (LinearLayout) parentPage.findViewById(R.id.page_schedule_timetable_all_day_row);
		timetableColumnsLayout = (LinearLayout) parentPage.findViewById(R.id.page_schedule_timetable_columns);
		
		drawer = new SchedulePageDrawer(mainView, this);
		layerAdd = new SchedulePageLayerAdd(controller, mainView, parentPage) {
			@Override
			protected Day getCurrentlySelectedDay() {
				return selectedDay;
			}
		};
		
		parentPage.findViewById(R.id.page_schedule_previous_week_button).setOnClickListener(new REAOnClickListener(AppAction.HORIZONTAL_SCROLL) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				selectDayRun(addDays(selectedDay, -DAYS_PER_WEEK));
				callback.onUIActionCompleted();
			}
		});
		parentPage.findViewById(R.id.page_schedule_next_week_button).setOnClickListener(new REAOnClickListener(AppAction.HORIZONTAL_SCROLL) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				selectDayRun(addDays(selectedDay, DAYS_PER_WEEK));
				callback.onUIActionCompleted();
			}
		});
		parentPage.findViewById(R.id.page_schedule_today_button).setOnClickListener(new REAOnClickListener(AppAction.SCHEDULE_MONTHS_VIEW_DAY_CLICK) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				selectDayRun(controller.getScheduleManager().getTodaysDay());
				callback.onUIActionCompleted();
			}
		});
		
		daysListAdapter = new DaysListAdapter();
		daysListView.setAdapter(daysListAdapter);
		
		initTimetableRun();
		
		parentPage.addScheduleListener(new REScheduleAdapter() {
			@Override public void scheduleDBCacheInvalidated()					{ refreshContent(); }
			@Override public void schoolCoursesChanged()						{ refreshContent(); }
			@Override public void userCalendarAdded(UserCalendar calendar)		{ refreshContent(); }
			@Override public void userCalendarChanged(UserCalendar calendar)	{ refreshContent(); }
			@Override public void userCalendarRemoved(int calendarId)			{ refreshContent(); }
			@Override public void userEventChanged(UserEvent userEvent)		{ refreshContent(); }
			@Override public void userEventRemoved(int userEventLocalId)		{ refreshContent(); }
			
			@Override
			public void syncingStatusChanged() {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshSyncingStatusRun();
						// Once syncing is over, the synced content is shown.
						if (controller.getScheduleManager().getSyncingStatus() == 0) refreshContentRun(false);
					}
				});
			}
		});
		parentPage.addSettingsListener(new RESettingsAdapter() {
			@Override
			public void systemCalendarsSyncSettingsChanged() {
				refreshContent();
			}
		});
		
		refreshSyncingStatusRun();
		updateLayout();
	}
	
	/**
	 * Starts a sync of the schedule integrations when the page is shown.
	 */
	void viewAdded() {
		if (controller.getAcademicAccountManager().hasScheduleIntegration()) controller.getScheduleManager().startFullSync();
		
		// the school system's events are offered until the user connects the account or skips
		if (controller.getAcademicAccountManager().shouldPromptForEventIntegration()) {
			AcademicAccountInfo eventsAccountInfo = controller.getAcademicAccountManager().getEventsAcademicAccountInfo();
			mainView.openPage(new SISOnboardingSubPage(mainView, eventsAccountInfo, eventsAccountInfo.getIntegrationData()));
		}
	}
	
	/**
	 * The open add menu, then the open drawer, consume the back press.
	 */
	boolean interceptBackButtonAction() {
		return layerAdd.interceptBackButtonAction() || drawer.interceptBackButtonAction();
	}
	
	/**
	 * Shows the list or the timetable, as set in the settings (week view mode). Must run on the UI
	 * thread.
	 */
	void updateLayout() {
		boolean weekViewMode = drawer.isHorizontalDisplay();
		daysListView.setVisibility(weekViewMode ? View.GONE : View.VISIBLE);
		timetableContainer.setVisibility(weekViewMode ? View.VISIBLE : View.GONE);
		refreshContentRun(true);
	}
	
	private void refreshContent() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshContentRun(false);
			}
		});
	}
	
	private void refreshSyncingStatusRun() {
		syncProgressView.setVisibility(controller.getScheduleManager().getSyncingStatus() != 0 ? View.VISIBLE : View.GONE);
	}
	
	private void selectDayRun(Day day) {
		selectedDay = day;
		refreshContentRun(true);
	}
	
	/**
	 * Redraws the week strip and the week's content. scrollToSelectedDay brings the selected day
	 * into view in the list; it is false for refreshes caused by schedule changes, so the list
	 * keeps its position.
	 */
	private void refreshContentRun(boolean scrollToSelectedDay) {
		if (parentPage.isKilled()) return;
		
		monthTextView.setText(Utils.getMonthAndYearString(selectedDay.getGregorianCalendar()));
		
		View newWeekView = Week.getView(controller, new Week(getWeekFirstDay(selectedDay)), weekView, weekContainer, selectedDay, false, new Week.OnDayClickListener() {
			@Override
			public void dayClicked(GregorianCalendar dayCal) {
				selectDayRun(new Day(dayCal));
			}
		});
		if (newWeekView != weekView) {
			weekContainer.removeAllViews();
			weekContainer.addView(newWeekView);
			weekView = newWeekView;
		}
		
		if (drawer.isHorizontalDisplay()) {
			reloadTimetableRun();
		} else {
			daysListAdapter.notifyDataSetChanged();
			if (scrollToSelectedDay) {
				int dayIndex = getDayIndexInWeek(selectedDay);
				daysListView.setSelection(dayIndex * 2);
			}
		}
	}
	
	/**
	 * The Sunday starting the week of the day, which is what Week expects.
	 */
	private static Day getWeekFirstDay(Day day) {
		return addDays(day, -getDayIndexInWeek(day));
	}
	
	/**
	 * 0 for Sunday to 6 for Saturday.
	 */
	private static int getDayIndexInWeek(Day day) {
		return day.getGregorianCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}
	
	private static Day addDays(Day day, int dayCount) {
		return new Day(new GregorianCalendar(day.year, day.month, day.dayOfMonth + dayCount));
	}
	
	private int dipToPixels(int dip) {
		return (int) AndroidUtils.dipToPixels(controller.getMainActivity(), dip);
	}
	
	
	// ******************* list *******************
	
	/**
	 * The seven days of the selected week, each as a title row followed by the row of its events
	 * (built by Day). Rows are not selectable; the event views inside handle their own taps.
	 */
	private final class DaysListAdapter extends BaseAdapter {
		
		@Override public int     getCount()						{ return DAYS_PER_WEEK * 2; }
		@Override public Day     getItem(int position)			{ return addDays(getWeekFirstDay(selectedDay), position / 2); }
		@Override public long    getItemId(int position)		{ return position; }
		@Override public int     getViewTypeCount()				{ return 2; }
		@Override public int     getItemViewType(int position)	{ return position % 2; }
		@Override public boolean areAllItemsEnabled()			{ return false; }
		@Override public boolean isEnabled(int position)		{ return false; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Day day = getItem(position);
			if (getItemViewType(position) == 1) {
				return Day.getView(controller, mainView, daysListView, day, convertView, parent);
			}
			
			View titleView = convertView != null ? convertView :
				controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_list_section_header, parent, false);
			TextView titleTextView = (TextView) titleView.findViewById(R.id.component_list_section_header_textview);
			titleTextView.setText(Day.getDayTitle(controller.getMainActivity(), day));
			titleTextView.setTypeface(null, day.equals(selectedDay) ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
			return titleView;
		}
	}
	
	
	// ******************* timetable *******************
	
	/**
	 * Builds the hour labels and the seven (empty) day columns, and the all-day row above them.
	 * Each day column holds one lane per group of overlapping events.
	 */
	private void initTimetableRun() {
		final int hourHeight = dipToPixels(TIMETABLE_HOUR_HEIGHT_DIP);
		String[] hoursStrings = TimetableResources.getHoursString(controller.getMainActivity());
		
		LinearLayout hoursColumn = new LinearLayout(controller.getMainActivity());
		hoursColumn.setOrientation(LinearLayout.VERTICAL);
		for (int hour = 0; hour < HOURS_PER_DAY; hour++) {
			TextView hourTextView = new TextView(controller.getMainActivity());
			hourTextView.setText(hoursStrings[hour]);
			hourTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			hourTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			hoursColumn.addView(hourTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hourHeight));
		}
		timetableColumnsLayout.addView(hoursColumn, new LinearLayout.LayoutParams(dipToPixels(TIMETABLE_HOURS_COLUMN_DIP), hourHeight * HOURS_PER_DAY));
		
		timetableAllDayRow.addView(new View(controller.getMainActivity()), new LinearLayout.LayoutParams(dipToPixels(TIMETABLE_HOURS_COLUMN_DIP), 0));
		
		for (int i = 0; i < DAYS_PER_WEEK; i++) {
			LinearLayout dayColumn = new LinearLayout(controller.getMainActivity());
			dayColumn.setOrientation(LinearLayout.HORIZONTAL);
			dayColumn.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, hourHeight * HOURS_PER_DAY, 1f);
			columnParams.leftMargin = 1; // the grid color shows between the columns
			timetableColumnsLayout.addView(dayColumn, columnParams);
			
			LinearLayout allDayCell = new LinearLayout(controller.getMainActivity());
			allDayCell.setOrientation(LinearLayout.VERTICAL);
			timetableAllDayRow.addView(allDayCell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		
		timetableScrollView.post(new Runnable() {
			@Override
			public void run() {
				timetableScrollView.scrollTo(0, hourHeight * TIMETABLE_FIRST_SHOWN_HOUR);
			}
		});
	}
	
	/**
	 * Loads the events of each day of the selected week into its column. Days load on their own
	 * and are drawn as their results come in.
	 */
	private void reloadTimetableRun() {
		final int generation = ++timetableGeneration;
		Day weekFirstDay = getWeekFirstDay(selectedDay);
		
		for (int i = 0; i < DAYS_PER_WEEK; i++) {
			final Day day = addDays(weekFirstDay, i);
			// Child 0 is the hour labels (or the spacer above them).
			final LinearLayout dayColumn  = (LinearLayout) timetableColumnsLayout.getChildAt(i + 1);
			final LinearLayout allDayCell = (LinearLayout) timetableAllDayRow.getChildAt(i + 1);
			
			controller.getScheduleManager().getUserEvents(day, dayColumn, new CallbackNN<List<ScheduledEventInfo>>() {
				@Override
				public void result(final List<ScheduledEventInfo> eventInfos) {
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (generation != timetableGeneration || parentPage.isKilled()) return;
							fillTimetableDayRun(day, dayColumn, allDayCell, eventInfos);
						}
					});
				}
			});
		}
	}
	
	/**
	 * All-day events (and events covering the whole day) go to the all-day row. The others are
	 * placed by time in lanes: an event goes to the first lane that is free at its start, so
	 * overlapping events sit side by side.
	 */
	private void fillTimetableDayRun(Day day, LinearLayout dayColumn, LinearLayout allDayCell, List<ScheduledEventInfo> eventInfos) {
		dayColumn.removeAllViews();
		allDayCell.removeAllViews();
		
		final int hourHeight = dipToPixels(TIMETABLE_HOUR_HEIGHT_DIP);
		long dayStartMillis = day.getGregorianCalendar().getTimeInMillis();
		long dayEndMillis   = new GregorianCalendar(day.year, day.month, day.dayOfMonth + 1).getTimeInMillis();
		
		List<ScheduledEventInfo> timedEvents = new ArrayList<ScheduledEventInfo>();
		for (ScheduledEventInfo eventInfo : eventInfos) {
			if (ScheduledEventInfo.isSEIAllDay(eventInfo, dayStartMillis, dayEndMillis)) {
				allDayCell.addView(createTimetableEventView(eventInfo), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				timedEvents.add(eventInfo);
			}
		}
		
		Collections.sort(timedEvents, new Comparator<ScheduledEventInfo>() {
			@Override
			public int compare(ScheduledEventInfo lhs, ScheduledEventInfo rhs) {
				return Long.compare(lhs.eventStartTimeMillis, rhs.eventStartTimeMillis);
			}
		});
		
		List<FrameLayout> lanes = new ArrayList<FrameLayout>();
		List<Long> laneEndTimes = new ArrayList<Long>();
		for (ScheduledEventInfo eventInfo : timedEvents) {
			int laneIndex = 0;
			while (laneIndex < lanes.size() && laneEndTimes.get(laneIndex) > eventInfo.eventStartTimeMillis) laneIndex++;
			if (laneIndex == lanes.size()) {
				FrameLayout lane = new FrameLayout(controller.getMainActivity());
				dayColumn.addView(lane, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
				lanes.add(lane);
				laneEndTimes.add(eventInfo.eventEndTimeMillis);
			} else {
				laneEndTimes.set(laneIndex, Math.max(laneEndTimes.get(laneIndex), eventInfo.eventEndTimeMillis));
			}
			
			// Hours of the local day, so days with a clock change still line up with the labels.
			double startHour = eventInfo.eventStartTimeMillis <= dayStartMillis ? 0 : TimetableResources.epochTimeMillisToHourOfDay(eventInfo.eventStartTimeMillis);
			double endHour   = eventInfo.eventEndTimeMillis >= dayEndMillis ? HOURS_PER_DAY : TimetableResources.epochTimeMillisToHourOfDay(eventInfo.eventEndTimeMillis);
			
			FrameLayout.LayoutParams eventParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					Math.max(dipToPixels(TIMETABLE_MIN_EVENT_HEIGHT_DIP), (int) ((endHour - startHour) * hourHeight)));
			eventParams.topMargin = (int) (startHour * hourHeight);
			lanes.get(laneIndex).addView(createTimetableEventView(eventInfo), eventParams);
		}
	}
	
	/**
	 * A box in the event's color with its name. Tapping it opens the event like in the list.
	 */
	private View createTimetableEventView(final ScheduledEventInfo eventInfo) {
		TextView eventView = new TextView(controller.getMainActivity());
		eventView.setText(eventInfo.eventName);
		eventView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		eventView.setTextColor(Color.WHITE);
		eventView.setEllipsize(TextUtils.TruncateAt.END);
		eventView.setBackgroundColor(eventInfo.color);
		int padding = dipToPixels(2);
		eventView.setPadding(padding, padding, padding, padding);
		
		final Runnable clickRunnable = Day.createScheduledEventInfoClickListener(mainView, eventInfo);
		if (clickRunnable != null) {
			eventView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					clickRunnable.run();
					callback.onUIActionCompleted(Integer.valueOf((int) eventInfo.eventId));
				}
			});
		}
		return eventView;
	}
}

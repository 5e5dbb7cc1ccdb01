package com.jalladex.controller.service.schedule;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.systemcalendars.SystemEventInfo;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.eventinfo.ScheduledEventInfo;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.events.EventDetailsSubPage;
import com.jalladex.view.page.schedule.CalendarEventDisplay;
import com.jalladex.view.page.schedule.CalendarEventDisplay.CalendarEventViewHolder;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseHomeSubPage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A calendar day held as year, Calendar-style month (0 is January) and day of month, with a
 * GregorianCalendar for that day's midnight built once at construction.
 */
public class Day {
	
	public final int year;
	public final int month;
	public final int dayOfMonth;
	private final GregorianCalendar gregorianCalendar;
	
	/**
	 * The three fields keep the values exactly as passed. The calendar is lenient, so an
	 * out-of-range day rolls over: (2021, 0, 32) stores 32 but its calendar is February 1.
	 */
	public Day(int year, int month, int dayOfMonth) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
		this.gregorianCalendar = new GregorianCalendar(this.year, this.month, this.dayOfMonth);
	}
	
	public Day(long timeMillis) {
		this(Utils.timeMillisToGregorianCalendar(timeMillis));
	}
	
	public Day(GregorianCalendar gareorianCalendar) {
		this(gareorianCalendar.get(Calendar.YEAR), gareorianCalendar.get(Calendar.MONTH), gareorianCalendar.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * Runs on the UI thread. It adds every all-day event first, in reverse list order, then every
	 * other event in list order, into a layout that was empty when this row was bound.
	 */
	private static void addEventsListToLayout(
			final REController							controller,
			final MainView								connectedView,
			final GregorianCalendar 					dayGregorianCal,
			final DayViewHolder							dayViewHolder,
			final List<CalendarEventViewHolder> 		recyclableViewHolders,
			final LinearLayout 							layout,
			final List<ScheduledEventInfo> 				eventInfos
	) {
		// The row may have been rebound between the load and this UI-thread run. getView detaches
		// the old bottom layout, so this check drops results meant for a different day.
		if (layout.getParent() == null) return; // layout not part of UI (any more)
		
		if (eventInfos.size() == 0) return;
		
		long highestEventEndTimeMillis = dayGregorianCal.getTimeInMillis();
		
		long startDayTimeMillis = dayGregorianCal.getTimeInMillis();
		
		// End of the day is the next midnight. The lenient calendar turns day 31 + 1 of January
		// into February 1.
		GregorianCalendar dayEndGC = new GregorianCalendar(dayGregorianCal.get(Calendar.YEAR), dayGregorianCal.get(Calendar.MONTH), dayGregorianCal.get(Calendar.DAY_OF_MONTH) + 1);
		long endDayTimeMillis = dayEndGC.getTimeInMillis();
		
		// All-day events first, collected in reverse order
		List<ScheduledEventInfo> allDayList = new ArrayList<>();
		for (int j = eventInfos.size() - 1; j >= 0; j--){
			ScheduledEventInfo eventInfo = eventInfos.get(j);
			if (ScheduledEventInfo.isSEIAllDay(eventInfo, startDayTimeMillis, endDayTimeMillis)) {
				allDayList.add(eventInfo);
			}
		}
		
		for (ScheduledEventInfo allDayeventInfo : allDayList){
			final ScheduledEventInfo eventInfo = allDayeventInfo;
			
			// Each holder taken here is also recorded on the row, so it goes back to the shared
			// pool when the row is reused.
			CalendarEventViewHolder eventViewHolder = getOrCreateRecyclableEventViewHolder(controller, dayViewHolder, recyclableViewHolders);
			
			setEventViewHolderRootViewListener(connectedView,
					eventViewHolder.rootView,
					eventInfo
			);
			
			setEventViewHolderContentFromEventInfo(controller,
					eventViewHolder,
					startDayTimeMillis,
					endDayTimeMillis,
					eventInfo
			);
			
			layout.addView(eventViewHolder.rootView);
		}
		
		//Not AllDay
		for (int i = 0 ; i < eventInfos.size() ; i++){
			final ScheduledEventInfo eventInfo = eventInfos.get(i);
			
			if (!ScheduledEventInfo.isSEIAllDay(eventInfo, startDayTimeMillis, endDayTimeMillis)) {
				
				if (eventInfo.eventEndTimeMillis > highestEventEndTimeMillis)
					highestEventEndTimeMillis = eventInfo.eventEndTimeMillis;
				
				CalendarEventViewHolder eventViewHolder = getOrCreateRecyclableEventViewHolder(controller, dayViewHolder, recyclableViewHolders);
				
				setEventViewHolderRootViewListener(connectedView,
						eventViewHolder.rootView,
						eventInfo
				);
				
				setEventViewHolderContentFromEventInfo(controller,
						eventViewHolder,
						startDayTimeMillis,
						endDayTimeMillis,
						eventInfo
				);
				
				layout.addView(eventViewHolder.rootView);
				
			}	
		}

		layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Returns null when sei is null or its eventInfoType is not 0, 1 or 2; callers treat null as
	 * "not clickable".
	 */
	public static Runnable createScheduledEventInfoClickListener(final MainView mainView, final ScheduledEventInfo sei) {
		Runnable onclickRunnable = null;
		if (sei != null) {
			if (sei.eventInfoType == 0) { // course
				onclickRunnable = new Runnable() {
					@Override public void run() {
						mainView.getPagesContainer().openPage(
								new SchoolCourseHomeSubPage(mainView, (int) sei.eventId));
					}
				};
			} else if (sei.eventInfoType == 1) { // user event
				// Only eventType 3 with a positive eventExtraId opens the details page, and it is
				// keyed by eventExtraId rather than eventId.
				if (sei.eventExtraId > 0 && sei.eventType == 3) {
					onclickRunnable = new Runnable() {
						@Override public void run() {
							mainView.getPagesContainer().openPage(new EventDetailsSubPage(mainView, sei.eventExtraId));
						}
					};
				} else {
					onclickRunnable = new Runnable() {
						@Override public void run() {
							mainView.getPagesContainer().openPage(new UserEventDisplaySubPage(mainView, (int) sei.eventId, sei.eventType));
						}
					};
				}
			} else if (sei.eventInfoType == 2) { // system calendar event
				// Opens the event in the system calendar app. Any failure, such as no activity for
				// the intent, is printed and swallowed so the click cannot crash the app.
				onclickRunnable = new Runnable() {
					@Override public void run() {
						try {
							Uri uri= ContentUris.withAppendedId(SystemEventInfo.getCalendarEventsContentUri() , sei.eventId);
							Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
							mainView.getController().getMainActivity().startActivity(intent);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				};
			}
		}
		return onclickRunnable;
	}
	
	public static String getDayTitle(final Context ctx, final Day itemDay) {
		return RETimeFormatter.calendarDayHeaderToString(ctx, RETimeFormatter.REDate.fromGC(itemDay.getGregorianCalendar()));
	}
	
	/**
	 * Takes from the front of the shared pool and creates a holder only when the pool is empty.
	 */
	private static CalendarEventViewHolder getOrCreateRecyclableEventViewHolder(REController controller, DayViewHolder dayViewHolder, List<CalendarEventViewHolder> recyclableViewHolders) {
		CalendarEventViewHolder eventViewHolder;
		if (recyclableViewHolders.isEmpty()) {
			eventViewHolder = CalendarEventViewHolder.getViewHolder(controller.getMainView(), null, null);
		} else {
			eventViewHolder = recyclableViewHolders.remove(0);
		}
		dayViewHolder.eventViews.add(eventViewHolder);
		return eventViewHolder;
	}
	

	/**
	 * Binds a day row, reusing convertView. The row only ever holds one child, the bottom layout,
	 * and its events load asynchronously into that layout.
	 */
	public static View getView(final REController controller, final MainView connectedView, final ListView listView, final Day day,  
			View convertView, ViewGroup parent) {
		final GregorianCalendar dayGregorianCalendar = day.getGregorianCalendar();
		
		final LinearLayout rootLayout;
		
		if (convertView == null) {
			rootLayout = new LinearLayout(parent.getContext());
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setTag(new DayViewHolder());
		} else {
			rootLayout = (LinearLayout)convertView;
		}
		
		final DayViewHolder dayViewHolder = (DayViewHolder) rootLayout.getTag();
		// The event views are detached before the old bottom layout is removed, so they have no
		// parent and can be added to another layout. Removing the layout also makes pending
		// callbacks for the previous day skip.
		if (rootLayout.getChildCount() > 0) {
			((ViewGroup) rootLayout.getChildAt(0)).removeAllViews();
			rootLayout.removeViewAt(0);
		}

		// One pool of event view holders is shared by all rows of this ListView and kept in its
		// tag.
		List<CalendarEventViewHolder> eventViewHolders = (List<CalendarEventViewHolder>)listView.getTag();
		if (eventViewHolders == null) {
			eventViewHolders = new ArrayList<CalendarEventViewHolder>();
			listView.setTag(eventViewHolders); // tag with an empty list
		}
		
		final List<CalendarEventViewHolder> finalEventViewHolder = eventViewHolders;
		
		if (!dayViewHolder.eventViews.isEmpty()) { // give the reused row's event views back for recycling
			finalEventViewHolder.addAll(dayViewHolder.eventViews);
			dayViewHolder.eventViews.clear();
		}
		
		final List<CalendarEventViewHolder> eventViewHolderList = finalEventViewHolder;
		
		// A fresh layout per bind lets older callbacks tell they are stale, because they hold a
		// layout that is no longer attached.
		final LinearLayout bottomLayout = new LinearLayout(parent.getContext());
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(bottomLayout);
		
		bottomLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		// The result may arrive off the UI thread. It is checked here and checked again inside
		// addEventsListToLayout, after being posted to the UI thread.
		controller.getScheduleManager().getUserEvents(day, rootLayout, new CallbackNN<List<ScheduledEventInfo>>() { 
			@Override public void result(final List<ScheduledEventInfo> eventsResultList) {
				if (bottomLayout.getParent() == null) return; // bottomLayout not part of UI (any more)
				
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
					addEventsListToLayout(
							controller,
							connectedView,
							dayGregorianCalendar,
							dayViewHolder,
							eventViewHolderList,
							bottomLayout,
							eventsResultList
					);
				}});
			}
		});
		
		return rootLayout;
	}
	
	/**
	 * The event view holders currently shown by one row, so they can be returned to the pool.
	 */
	private static class DayViewHolder {
		private final List<CalendarEventViewHolder> eventViews = new ArrayList<CalendarEventDisplay.CalendarEventViewHolder>();
	}
	
	/**
	 * Every view is set on every call, including its visibility, because holders are recycled
	 * between events.
	 */
	private static void setEventViewHolderContentFromEventInfo(final REController controller, final CalendarEventViewHolder eventViewHolder,
			final long startDayTimeMillis, final long endDayTimeMillis, final ScheduledEventInfo eventInfo) {

		boolean isTodo = eventInfo.isTodo();
		
		
		// Color
		eventViewHolder.colorBandView.setBackgroundColor(eventInfo.color);
		
		// Title
		eventViewHolder.titleTextView.setText(eventInfo.eventName);
		
		// Time
		if (isTodo) {
			// A to-do whose start time has already passed shows its time in red.
			if (eventInfo.eventStartTimeMillis < System.currentTimeMillis()) {
				eventViewHolder.timeTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.red));
			} else {
				eventViewHolder.timeTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.default_text_color));
			}
			eventViewHolder.timeTextView.setText(eventInfo.getEventStartTimeString(controller.getMainActivity()));
		} else {
			eventViewHolder.timeTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.default_text_color));
			eventViewHolder.timeTextView.setText(CalendarEventViewHolder.getTimeTextForEvent(controller.getMainActivity(),
					eventInfo, startDayTimeMillis, endDayTimeMillis, false));
		}
		
		// Info
		if (!isTodo) {
			if (eventInfo.eventInfoType == 0) {
				// Course events show the course code, but only when the course name is non-empty.
				if (eventInfo.associatedSchoolCourseInfo == null
						|| eventInfo.associatedSchoolCourseInfo.course == null
						|| Utils.isStringNullOrEmpty(eventInfo.associatedSchoolCourseInfo.course.course_name)) {
					eventViewHolder.infoTextContainer.setVisibility(View.GONE);
				} else {
					eventViewHolder.infoTextContainer.setVisibility(View.VISIBLE);
					eventViewHolder.infoTextTextView.setText(eventInfo.associatedSchoolCourseInfo.course.course_code);
				}
			} else {
				// For other events, the user calendar name comes first. If there is none, the
				// course code is shown; if that is empty too, the info line is hidden.
				if (eventInfo.associatedUserCalendar != null) {
					eventViewHolder.infoTextContainer.setVisibility(View.VISIBLE);
					eventViewHolder.infoTextTextView.setText(eventInfo.associatedUserCalendar.name);
				} else if (eventInfo.associatedSchoolCourseInfo == null || eventInfo.associatedSchoolCourseInfo.course == null 
						|| Utils.isStringNullOrEmpty(eventInfo.associatedSchoolCourseInfo.course.course_code)) {
					eventViewHolder.infoTextContainer.setVisibility(View.GONE);
				} else {
					eventViewHolder.infoTextContainer.setVisibility(View.VISIBLE);
					eventViewHolder.infoTextTextView.setText(eventInfo.associatedSchoolCourseInfo.course.course_code);
				}
			}
		} else {
			eventViewHolder.infoTextContainer.setVisibility(View.GONE);
		}
		
		eventViewHolder.locationContainer.setVisibility(View.GONE);
		
		eventViewHolder.instructorContainer.setVisibility(View.GONE);

		eventViewHolder.directionsButton.setVisibility(View.GONE);
	}
	
	private static void setEventViewHolderRootViewListener(final MainView connectedView, 
			final View eventViewHolderRootView, final ScheduledEventInfo eventInfo) {
		
		Runnable onclickRunnable = createScheduledEventInfoClickListener(connectedView, eventInfo);
		
		// Clearing the listener and background keeps a recycled view from acting on the previous
		// event's click.
		if (onclickRunnable == null) {
			eventViewHolderRootView.setOnClickListener(null);
			eventViewHolderRootView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			final Runnable finalOnClickRunnable = onclickRunnable;
			eventViewHolderRootView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override public void onClickImpl(View v, final REAUIActionListenerCallback callback) {
					finalOnClickRunnable.run();
					// The event id is reported as an int, so a long id beyond int range is
					// truncated.
					callback.onUIActionCompleted(eventInfo == null ? null : Integer.valueOf((int)eventInfo.eventId));
				}
			});
			RERFBGDrawable.createSquareLightBgNoBorder(eventViewHolderRootView);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (!(o instanceof Day)) {
			return false;
		}
		// Equality compares only the three stored fields, not the calendar.
		Day d2 = (Day) o;
		return this.year == d2.year && this.month == d2.month && this.dayOfMonth == d2.dayOfMonth;
	}

	public GregorianCalendar getGregorianCalendar() {
		return gregorianCalendar;
	}
}

package com.jalladex.view.page.attendance;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists attended user events of one school calendar, newest check-in first, with a day header
 * wherever the day changes.
 */
public class SchoolCalendarAttendanceSummarySubPage extends AbstractAttendanceSummarySubPage {
	
	private final int schoolCalendarId;
	
	public SchoolCalendarAttendanceSummarySubPage(MainView mainView, int schoolCalendarId) {
		super(mainView);
		this.schoolCalendarId = schoolCalendarId;
	}
	
	/**
	 * Sorts by check-in descending. The seconds difference fits in int for gaps up to
	 * 2,147,483,647 s (about 68 years).
	 */
	private static final Comparator<UserEvent> EVENTS_MOST_RECENT_CHECKIN_COMPARATOR =
			new Comparator<UserEvent>() {
				@Override
				public int compare(UserEvent o1, UserEvent o2) {
					return (int) (o2.check_in_time_epoch - o1.check_in_time_epoch); //timestamps are in seconds, no concern of int overlap
				}
			};
	
	/**
	 * Null input gives null. Sorts listRes.resourcesList in place.
	 */
	private Tuple2NN<String, List<Object>> wsResponseToListContent(String attendedEventsCalendarTitle, ResourcesListResource<UserEvent> listRes) {
		if (listRes == null) {
			return null;
		}
		
		Collections.sort(listRes.resourcesList, EVENTS_MOST_RECENT_CHECKIN_COMPARATOR);
		
		Day lastEventDay = null;
		List<Object> resList = new ArrayList<>();
		boolean hasOneattendanceDuration = false;
		long totalAttendedTimeMillis = 0;
		for (UserEvent userEvent : listRes.resourcesList) {
			long checkinTimeMillis = userEvent.check_in_time_epoch * 1000;
			Day checkinDay = new Day(checkinTimeMillis);
			// Since the list is sorted, each day gets one header. Example: events e1, e2 on day A
			// and e3 on day B give [A, e1, e2, B, e3].
			if (lastEventDay == null || !lastEventDay.equals(checkinDay)) {
				resList.add(RETimeFormatter.calendarDayHeaderToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochMillis(checkinTimeMillis)));
			}
			lastEventDay = checkinDay;
			
			if (UIBAttendanceTimeSpent.hasAttendanceDuration(userEvent)) {
				hasOneattendanceDuration = true;
				totalAttendedTimeMillis += UIBAttendanceTimeSpent.calculateEntryAttendedTime(userEvent);
			}
			
			resList.add(userEvent);
		}
		
		// Added first as a boxed long only when some event has a duration. Example: 1,800,000 ms
		// plus 2,700,000 ms gives 4,500,000.
		if (hasOneattendanceDuration) {
			resList.add(0, totalAttendedTimeMillis);
		}
		
		return new Tuple2NN<>(attendedEventsCalendarTitle, resList);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_CALENDAR_ATTENDANCE_SUMMARY;
	}
	
	@Override
	protected void getContentImpl(final Callback<Tuple2NN<String, List<Object>>> callback) {
		// The calendar is fetched first for its name, used as the title. A null calendar ends with
		// a null result.
		controller.getWebserviceAPISubController().getUserCalendarFromId(schoolCalendarId, new GetRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(UserCalendar result) {
				if (result == null) {
					callback.result(null);
				} else {
					final UserCalendar userCalendar = result;
					
					controller.getWebserviceAPISubController().getAllAttendedUserEventsForCalendar(schoolCalendarId, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
						@Override
						protected void requestResult(ResourcesListResource<UserEvent> result) {
							callback.result(wsResponseToListContent(userCalendar.name, result));
						}
					});
				}
			}
		});
	}
	
}

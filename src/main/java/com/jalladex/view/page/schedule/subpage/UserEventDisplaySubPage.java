package com.jalladex.view.page.schedule.subpage;

import android.graphics.Color;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.controller.service.schedule.timeobjects.RecurringTimeInformationList;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.Calendar;
import java.util.List;

public class UserEventDisplaySubPage extends AbstractSubPage{

	private UIBImageBanner imageBannerItem;
	private UIBTitle titleItem;
	private UIBAttendanceTimeSpent attendanceTimeSpentItem;
	private UIBAttendanceFeedback attendanceFeedbackItem;
	private UIBTimeTwoLines timeItem;
	private UIBLocation locationItem;
	private UIBCalendar calendarItem;
	private UIBReminder reminderItem;
	private UIBDescription descriptionItem;
	private UIBButton actionButtonItem;

	private UserCalendar currentCalendar;
	private SchoolCourse currentSchoolCourse = null;

	private final int userEventId;
	private final Integer userEventType;
	private final UserEvent initialDisplayOnlyUserEvent;
	private UserEvent currentEvent;

	public UserEventDisplaySubPage(MainView mainView, int userEventId) {
		super(mainView);
		this.userEventId = userEventId;
		// Analytics reports the generic context when the type is unknown.
		this.userEventType = null; //unknown type
		this.initialDisplayOnlyUserEvent = null;
	}

	public UserEventDisplaySubPage(MainView mainView, int userEventId, int type) {
		super(mainView);
		this.userEventId = userEventId;
		this.userEventType = type;
		this.initialDisplayOnlyUserEvent = null;
	}

	public UserEventDisplaySubPage(MainView mainView, UserEvent initialDisplayOnlyUserEvent) {
		super(mainView);
		// The id comes from the event's local_id. Keeping this event also makes the page
		// read-only.
		this.userEventId = initialDisplayOnlyUserEvent.local_id;
		this.userEventType = initialDisplayOnlyUserEvent.type;
		this.initialDisplayOnlyUserEvent = initialDisplayOnlyUserEvent;
	}

	/**
	 * Reads the local store first and asks the web service only when that yields null. With no
	 * user signed in, the local lookup always yields null, so the web service is always used.
	 */
	private void fetchUserEvent(final Callback<UserEvent> _userEventCallback) {
		fetchUserEventFromLocal(new Callback<UserEvent>() { @Override public void result(UserEvent userEvent) {
			if (userEvent == null) {
				fetchUserEventFromWS(_userEventCallback);
			}else {
				_userEventCallback.result(userEvent);
			}
		}});
	}

	private void fetchUserEventFromLocal(final Callback<UserEvent> _userEventCallback) {
		if (controller.getSessionManager().getCurrentUser() == null) {
			_userEventCallback.result(null);
			return;
		}
		controller.getScheduleManager().getUserEventFromId(userEventId, new Callback<UserEvent>() { @Override public void result(UserEvent userEventFromDb) {
			_userEventCallback.result(userEventFromDb);
		}});
	}
	
	private void fetchUserEventFromWS(final Callback<UserEvent> _userEventCallback) {
		controller.getWebserviceAPISubController().getUserEvent(userEventId, new GetRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(UserEvent userEvent) {
				_userEventCallback.result(userEvent);
			}
		});
	}
	
	/**
	 * Never hands back null: with no signed-in user it returns (null, null). The course lookup
	 * runs first and the calendar lookup runs inside its callback, so both values are known before
	 * the result is sent. A missing course info gives a null course.
	 */
	private void fetchUserEventRelatedData(final UserEvent _userEvent, final CallbackNN<Tuple2<UserCalendar, SchoolCourse>> _userEventRelatedDataCallback) {
		if (controller.getSessionManager().getCurrentUser() == null) {
			_userEventRelatedDataCallback.result(new Tuple2<UserCalendar, SchoolCourse>(null, null));
			return;
		}
		
		controller.getScheduleManager().getSchoolCourseInfo(_userEvent.extra_id, new Callback<SchoolCourseInfo>() { @Override public void result(final SchoolCourseInfo _schoolCourseInfo) {
			
			controller.getScheduleManager().getCalendar(_userEvent.calendar_id, new Callback<UserCalendar>() { @Override public void result(UserCalendar userCalendar) {
				SchoolCourse schoolCourse = _schoolCourseInfo == null ? null: _schoolCourseInfo.course;
				_userEventRelatedDataCallback.result(new Tuple2<UserCalendar, SchoolCourse>(userCalendar, schoolCourse));
			}});
			
		}});
	}

	private void refreshUIRun(final UserCalendar currentCalendar, UserEvent currentEvent, SchoolCourse currentCourse) {
		if (currentEvent == null) {
			return;
		}

		// disable edit for display-only events, some event types, read-only calendars,
		// when no user is connected, or when the event is not from the connected user
		User currentUser = controller.getSessionManager().getCurrentUser();
		// Any one of these conditions makes the event read-only. A display-only event is never
		// editable, even when the fetched copy belongs to the current user.
		boolean isEditable = !(initialDisplayOnlyUserEvent != null ||
				currentEvent.type == 3 ||
				currentEvent.type == 15 ||
				currentEvent.type == 20 ||
				(currentCalendar != null && UserCalendar
				.isReadOnlyCalendarContent(currentCalendar)) ||
				currentUser == null || currentEvent.user_id != currentUser.id);

		setTitleComponentText(currentEvent.type == 13 ? R.string.due_date_details : (currentEvent.type == 8 ? R.string.assignment_details:
			(currentEvent.type == 12 || currentEvent.type == 36 ? R.string.exam_and_quiz_details : R.string.event_details)));


		imageBannerItem.setParams(new UIBImageBanner.Params(controller.getMainActivity()).setImageUrl(currentEvent.image_url));

		titleItem.setText(currentEvent.title);

		RecurringTimeInformationList rtil = userEventToRecurringTimeInformationList(currentEvent);
		UIBTimeTwoLines.Params timeItemParams;
		// A start of -1 shows "ongoing" on the first line and an empty second line. To-dos show
		// only their start time.
		if (currentEvent.start == -1) {// no start time
			timeItemParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
					.setTimeStrings(new Tuple2NN<String, String>(controller.getMainActivity().getString(R.string.ongoing),""));
		}else {
			if (UserEvent.UserEventType.isTodo(currentEvent.type)) {
				timeItemParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
						.setStartTime(REDate.fromEpochSeconds(currentEvent.start));
			}else {
				// Without recurrence info, the block formats start and end itself. With it, both
				// lines come from the formatter, which takes the recurrence into account.
				if (rtil == null) {
					timeItemParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
							.setStartTime(REDate.fromEpochSeconds(currentEvent.start))
							.setEndTime(REDate.fromEpochSeconds(currentEvent.end))
							.setAllDay(currentEvent.is_all_day);
				}else {
					Tuple2NN<String, String> timeStrings = RETimeFormatter.dateTimeWithDurationToTwoString(controller.getMainActivity(), REDate.fromEpochSeconds(currentEvent.start),
							REDate.fromEpochSeconds(currentEvent.end), currentEvent.is_all_day, rtil);
					timeItemParams = new UIBTimeTwoLines.Params(controller.getMainActivity()).setTimeStrings(timeStrings);
				}
			}
		}
		
		timeItem.setParams(timeItemParams);

		locationItem.setLocationInfo(controller, UserEvent.getLocationString(currentEvent), currentEvent.latitude, currentEvent.longitude);

		UIBCalendar.Params calendarItemParams = new UIBCalendar.Params(controller.getMainActivity());
		// A linked course takes precedence over the calendar, and its course code is shown. A
		// calendar of type 3 shows the localized "my due dates" label instead of its own name.
		if (currentCourse == null) {
			if (currentCalendar == null) {
				calendarItem.setVisible(false);
			}else {
				calendarItem.setVisible(true);
				String newCalendarName = currentCalendar.type == 3 ? 
						controller.getMainActivity().getString(R.string.my_due_dates) : currentCalendar.name;
						calendarItemParams.setTitle(newCalendarName);
			}
		}else {
			calendarItem.setVisible(true);
			calendarItemParams.setTitle(currentCourse.course_code);
		}
		calendarItem.setParams(calendarItemParams);
		
		
		// alert_time is in seconds and -1 means no reminder, which is kept as -1 rather than
		// scaled. For example, 900 becomes 900000 before it is matched against the reminder
		// values.
		long reminderDate = currentEvent.alert_time == -1 ? -1 : currentEvent.alert_time * 1000L;
		reminderItem.reminderInfo.selectIndexForValue((int)reminderDate);

		descriptionItem.setText(currentEvent.description);

		
		// Attendance changes store the returned event and refresh the page. A null result leaves
		// the page unchanged.
		AbstractUIBAttendance.EventAttendanceController attendanceController = new AbstractUIBAttendance.EventAttendanceController(controller, currentEvent, new Callback<UserEvent>() { @Override public void result(UserEvent newUserEventInfo) {
			if (newUserEventInfo == null) {
				return;
			}
			
			UserEventDisplaySubPage.this.currentEvent = newUserEventInfo;
			refreshUI();
		}});
		
		attendanceTimeSpentItem.locallySetAttendanceDataRun(attendanceController);
		attendanceFeedbackItem.locallySetAttendanceDataRun(attendanceController);
		
		// The reminder picker is shown only for editable events that have not started yet.
		reminderItem.reminderContainer.setVisibility(isEditable && currentEvent.start * 1000 >= System.currentTimeMillis() ? View.VISIBLE : View.GONE);
		actionButtonItem.setVisible(isEditable && UserEventEditSubPage.shouldDeleteButtonBeVisible(userEventId, currentEvent, currentCalendar));

		setEditButtonVisible(isEditable);

		setWaitViewVisible(false); 
	}
	
	/**
	 * Returns null when the event is null or has no recurrence entries. Callers then fall back to
	 * plain start and end times. The skip date is the event end converted to milliseconds. Day
	 * codes that map to no weekday are ignored, and repeated days just set the same flag again.
	 */
	private static RecurringTimeInformationList userEventToRecurringTimeInformationList(UserEvent event) {
		if (event == null) {
			return null;
		}
		List<RecurringTimeInformation> rtiList =  event.recurring_time_info;
		if (rtiList.isEmpty()) {
			return null;
		}
		
		long skipDate = event.end * 1000l;
		boolean mondayRecurring = false;
		boolean tuesdayRecurring = false;
		boolean wednesdayRecurring = false;
		boolean thursdayRecurring = false;
		boolean fridayRecurring = false;
		boolean saturdayRecurring = false;
		boolean sundayRecurring = false;
		for(RecurringTimeInformation rti : rtiList) {
			if (UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.MONDAY) {
				mondayRecurring = true;
			}else if(UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.TUESDAY) {
				tuesdayRecurring = true;
			}else if(UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.WEDNESDAY) {
				wednesdayRecurring = true;
			}else if(UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.THURSDAY) {
				thursdayRecurring = true;
			}else if(UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.FRIDAY) {
				fridayRecurring = true;
			}else if(UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.SATURDAY) {
				saturdayRecurring = true;
			}else if(UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week) == Calendar.SUNDAY) {
				sundayRecurring = true;
			}
		}
		return new RecurringTimeInformationList(skipDate, mondayRecurring, tuesdayRecurring, wednesdayRecurring,
				thursdayRecurring, fridayRecurring, saturdayRecurring, sundayRecurring);
	}

	@Override
	protected void actionEditButton(REAUIActionListenerCallback callback) {
		if (currentEvent == null) {
			return;
		}
		
		openPage(new UserEventEditSubPage(mainView, currentEvent.local_id, currentEvent.type));
		callback.onUIActionCompleted();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		// Uses the type given at construction, not the fetched event's type. The id-only
		// constructor leaves it null, so the generic context is reported.
		if (userEventType == null) {
			return AppContext.USER_EVENT_DISPLAY; // unknown type (to do or event)
		}

		if (UserEvent.UserEventType.isTodo(userEventType)) {
			return AppContext.TO_DO_DETAILS;
		}

		if (userEventType == 12 ||
				userEventType == 36) {
			return AppContext.EXAM_DETAILS;
		}
		
		return AppContext.USER_EVENT_DISPLAY;
	}
	
	@Override
	protected int getLayoutID() {return R.layout.subpage_user_event_display;}

	@Override
	protected int getTitleStringResId() {return R.string.loading;}

	/**
	 * All three reminder tags are marked for this id, because the event type may not be known
	 * here.
	 */
	@Override
	protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> list) {
		list.add(new Tuple2NN<RENotificationsManager.NotificationsTag, Integer>(RENotificationsManager.NotificationsTag.APP_REMINDER_EVENT, userEventId));
		list.add(new Tuple2NN<RENotificationsManager.NotificationsTag, Integer>(RENotificationsManager.NotificationsTag.APP_REMINDER_TODO, userEventId));
		list.add(new Tuple2NN<RENotificationsManager.NotificationsTag, Integer>(RENotificationsManager.NotificationsTag.APP_REMINDER_EXAM, userEventId));
	}

	@Override
	protected void initComponents(View view) {
		// The edit and delete buttons stay hidden until refreshUIRun knows whether the event is
		// editable.
		setEditButtonVisible(false);

		UIBlocksContainer container = (UIBlocksContainer) view.findViewById(R.id.subpage_user_event_display_uiblock);

		// These blocks get a separator drawn after them.
		UIBlocksContainer.UIBAddParams duableAddParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

		imageBannerItem = container.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		titleItem = container.addUIBlockItem(controller.getMainActivity(), UIBTitle.class);
		attendanceTimeSpentItem = container.addUIBlockItem(controller.getMainActivity(), UIBAttendanceTimeSpent.class, duableAddParams);
		attendanceFeedbackItem = container.addUIBlockItem(controller.getMainActivity(), UIBAttendanceFeedback.class, duableAddParams);
		timeItem = container.addUIBlockItem(controller.getMainActivity(), UIBTimeTwoLines.class, duableAddParams);
		locationItem = container.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		calendarItem = container.addUIBlockItem(controller.getMainActivity(), UIBCalendar.class, duableAddParams);
		reminderItem = container.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
		reminderItem.setOnReminderValueChangedRunnable(new Runnable() {
			@Override
			public void run() {
				if (currentEvent == null) {
					return;
				}
				Integer selectedReminderValue = reminderItem.reminderInfo.getSelectedValue();
				
				// For an event owned by another user, only the reminder is changed. For the user's
				// own event, the whole event is re-submitted with its current fields, start and
				// end converted from seconds to milliseconds, and the new reminder value.
				if(currentEvent.user_id != controller.getCurrentAppUserId()) {
					controller.getScheduleManager().applyUserEventModifyReminder(currentEvent.local_id, reminderItem.getSelectedValue());
				}else {
					controller.getScheduleManager().applyUserEventModify(currentEvent.local_id, currentEvent.title, currentEvent.description, currentEvent.is_all_day,
							currentEvent.start * 1000L, currentEvent.end * 1000L, selectedReminderValue, currentEvent.recurring_time_info,
							currentEvent.location, currentEvent.latitude, currentEvent.longitude, currentEvent.extra_id);
				}
			}
		});
		descriptionItem = container.addUIBlockItem(controller.getMainActivity(), UIBDescription.class);
		actionButtonItem = container.addUIBlockItem(controller.getMainActivity(), UIBButton.class);
		

		RERippleTouchFeedbackView.Attrs specialMultiLineTouchAttrs = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(),
				null, 14);
		specialMultiLineTouchAttrs.customBackgroundColor = Color.WHITE;
		actionButtonItem.setOllStyle(specialMultiLineTouchAttrs);
		actionButtonItem.setText(R.string.delete);
		actionButtonItem.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.red));
		actionButtonItem.setOnClickListener(new REAOnClickListener(AppAction.DELETE_USER_EVENT_BUTTON) { @Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
			UserEventEditSubPage.actionDeleteButton(mainView, UserEventDisplaySubPage.this, userEventId, currentEvent, currentCalendar);
			callback.onUIActionCompleted();
		}});
		actionButtonItem.setVisible(false);
		
		// Any change or removal in the schedule triggers a full refetch. If the event can no
		// longer be found, the page closes.
		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void userEventChanged(UserEvent userEvent) {refreshUI();}
			@Override
			public void userEventRemoved(int id) {refreshUI();}
		});
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		// Location block resources are released after the base page is killed.
		UIBLocation.kill(locationItem);
	}

	/**
	 * Seeds currentEvent with the display-only event so the edit button and reminder handler have
	 * an event before the fetch returns. The event is still fetched by its id, and the fetched
	 * copy replaces it.
	 */
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		if (currentEvent == null) {
			currentEvent = initialDisplayOnlyUserEvent;
		}
		
		// A null result means neither the local store nor the web service returned the event, so
		// the page closes instead of showing stale data.
		fetchUserEvent(new Callback<UserEvent>() { @Override public void result(UserEvent userEvent) {
			if (userEvent == null) {
				closeSubPage();
				return;
			}
			currentEvent = userEvent;		
		
			fetchUserEventRelatedData(userEvent, new CallbackNN<Tuple2<UserCalendar,SchoolCourse>>() { @Override public void result(Tuple2<UserCalendar, SchoolCourse> relatedData) {
				currentCalendar = relatedData.get1();
				currentSchoolCourse = relatedData.get2();
				// The fetches may call back off the UI thread, so all view updates are posted to
				// it. The refresh-end runnable runs before the blocks are filled.
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
					_refreshEndRunnable.run();
					refreshUIRun(currentCalendar, currentEvent, currentSchoolCourse);
				}});
			}});
		}});
	}
	
	@Override public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
}

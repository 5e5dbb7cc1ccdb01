package com.jalladex.view.page.schedule.subpage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.timeobjects.RecurringTimeInformationList;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.map.SelectMapLocationSubPage;
import com.jalladex.view.uicomponents.MapLocationSelectionView;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Form to create a personal event or to-do, or to edit one of the user's events: title, times
 * (a to-do has only a due time), weekly repetition, class, location, reminder and description.
 * A new item is added to the schedule on validation, an edited one is modified in place. It also
 * holds the delete action shared with UserEventDisplaySubPage.
 */
public class UserEventEditSubPage extends AbstractSubPage {
	
	private static final long ONE_HOUR_MILLIS = 60L * 60L * 1000L;
	
	/** Local id of the edited event, null when creating one. */
	private final Integer userEventLocalId;
	private final int     type;
	/** Class a new item is bound to; the class cannot be changed when it is set. */
	private final Integer forcedExtraId;
	
	private UserEvent     editedUserEvent = null;
	private UserCalendar  editedUserEventCalendar = null;
	
	private final GregorianCalendar startTime = new GregorianCalendar();
	private final GregorianCalendar endTime   = new GregorianCalendar();
	private RecurringTimeInformationList recurringTimeInformation = null;
	private int    extraId   = 0;
	private String location  = "";
	private double latitude  = 0;
	private double longitude = 0;
	
	private EditText                 titleEditText;
	private EditText                 descriptionEditText;
	private OnOffOptionView          allDayOptionView;
	private TextView                 startLabelTextView;
	private TextView                 startDateTextView;
	private TextView                 startTimeTextView;
	private View                     endContainer;
	private TextView                 endDateTextView;
	private TextView                 endTimeTextView;
	private View                     repeatContainer;
	private TextView                 repeatTextView;
	private View                     classContainer;
	private TextView                 classTextView;
	private MapLocationSelectionView locationSelectionView;
	private UIBReminder              reminderItem;
	private View                     deleteButton;
	
	/**
	 * New event starting at startTimeMillis, or at the next hour today when it is null.
	 */
	public UserEventEditSubPage(MainView mainView, Long startTimeMillis) {
		this(mainView, startTimeMillis, UserEvent.UserEventType.DEFAULT, null);
	}
	
	/**
	 * New item of the given UserEvent type. forcedExtraId binds it to that class, or is null.
	 */
	public UserEventEditSubPage(MainView mainView, Long startTimeMillis, int type, Integer forcedExtraId) {
		super(mainView);
		this.userEventLocalId = null;
		this.type             = type;
		this.forcedExtraId    = forcedExtraId;
		
		long start = startTimeMillis == null ? createNextHourStartTimeMillis(null) : startTimeMillis.longValue();
		startTime.setTimeInMillis(start);
		endTime.setTimeInMillis(start + ONE_HOUR_MILLIS);
		if (forcedExtraId != null) extraId = forcedExtraId.intValue();
	}
	
	/**
	 * Edits the user's event with this local id.
	 */
	public UserEventEditSubPage(MainView mainView, int userEventLocalId, int type) {
		super(mainView);
		this.userEventLocalId = userEventLocalId;
		this.type             = type;
		this.forcedExtraId    = null;
	}
	
	/**
	 * The next full hour of the current time, on the given day (today when null). The hour never
	 * goes past 23:00, so the result stays on that day.
	 */
	public static long createNextHourStartTimeMillis(Day day) {
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar result = day == null ?
				new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)) :
				new GregorianCalendar(day.year, day.month, day.dayOfMonth);
		result.set(Calendar.HOUR_OF_DAY, Math.min(now.get(Calendar.HOUR_OF_DAY) + 1, 23));
		return result.getTimeInMillis();
	}
	
	/**
	 * The delete action is offered for a known event of the user whose calendar content can be
	 * changed (an event without a calendar can always be deleted).
	 */
	public static boolean shouldDeleteButtonBeVisible(int userEventId, UserEvent userEvent, UserCalendar userCalendar) {
		if (userEvent == null) return false;
		return userCalendar == null || !UserCalendar.isReadOnlyCalendarContent(userCalendar);
	}
	
	/**
	 * Asks for confirmation, then removes the event from the schedule and closes the page.
	 */
	public static void actionDeleteButton(final MainView mainView, final AbstractPage page, final int userEventId, final UserEvent userEvent, final UserCalendar userCalendar) {
		if (!shouldDeleteButtonBeVisible(userEventId, userEvent, userCalendar)) return;
		
		int questionResId = userEvent.type == UserEvent.UserEventType.CAMPUS_EVENT ? R.string.remove_from_schedule_question :
				(UserEvent.UserEventType.isTodo(userEvent.type) ? R.string.user_event_delete_due_date_question : R.string.user_event_delete_event_question);
		
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(mainView.getController().getMainActivity())
				.setMessage(questionResId)
				.setYesOptionText(R.string.delete)
				.setNoOptionText(R.string.cancel)
				.setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						mainView.getController().getScheduleManager().applyUserEventDelete(userEventId);
						page.closeSubPage();
					}
				}));
	}
	
	private boolean isTodo() {
		return UserEvent.UserEventType.isTodo(type);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.USER_EVENT_DETAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_user_event_edit;
	}
	
	@Override
	protected int getTitleStringResId() {
		if (userEventLocalId != null) return R.string.edit;
		return isTodo() ? R.string.new_due_date : R.string.new_event;
	}
	
	@Override
	protected void initComponents(View rootView) {
		titleEditText         = (EditText) rootView.findViewById(R.id.subpage_user_event_edit_title_edittext);
		descriptionEditText   = (EditText) rootView.findViewById(R.id.subpage_user_event_edit_description_edittext);
		allDayOptionView      = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_event_edit_all_day_option);
		startLabelTextView    = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_start_label_textview);
		startDateTextView     = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_start_date_textview);
		startTimeTextView     = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_start_time_textview);
		endContainer          = rootView.findViewById(R.id.subpage_user_event_edit_end_container);
		endDateTextView       = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_end_date_textview);
		endTimeTextView       = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_end_time_textview);
		repeatContainer       = rootView.findViewById(R.id.subpage_user_event_edit_repeat_container);
		repeatTextView        = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_repeat_textview);
		classContainer        = rootView.findViewById(R.id.subpage_user_event_edit_class_container);
		classTextView         = (TextView) rootView.findViewById(R.id.subpage_user_event_edit_class_textview);
		locationSelectionView = (MapLocationSelectionView) rootView.findViewById(R.id.subpage_user_event_edit_location_view);
		deleteButton          = rootView.findViewById(R.id.subpage_user_event_edit_delete_button);
		
		UIBlocksContainer reminderContainer = (UIBlocksContainer) rootView.findViewById(R.id.subpage_user_event_edit_reminder_uiblock);
		reminderItem = reminderContainer.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
		
		// A to-do only has a due time: no end, no all-day, no repetition and no place.
		startLabelTextView.setText(isTodo() ? R.string.due_date : R.string.starts);
		allDayOptionView.setVisibility(isTodo() ? View.GONE : View.VISIBLE);
		endContainer.setVisibility(isTodo() ? View.GONE : View.VISIBLE);
		repeatContainer.setVisibility(isTodo() ? View.GONE : View.VISIBLE);
		locationSelectionView.setVisibility(isTodo() ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		
		allDayOptionView.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
				refreshTimesRun();
				callback.onUIActionCompleted();
			}
		});
		
		startDateTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showDatePicker(true);
				callback.onUIActionCompleted();
			}
		});
		startTimeTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showTimePicker(true);
				callback.onUIActionCompleted();
			}
		});
		endDateTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showDatePicker(false);
				callback.onUIActionCompleted();
			}
		});
		endTimeTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showTimePicker(false);
				callback.onUIActionCompleted();
			}
		});
		
		repeatContainer.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				openPage(new SelectRecurringTimeSubPage(mainView, startTime.getTimeInMillis(), recurringTimeInformation) {
					@Override
					protected void recurringTimeInformationListSelected(RecurringTimeInformationList recurringTimeInfo) {
						recurringTimeInformation = recurringTimeInfo;
						refreshRepeatRun();
					}
				});
				callback.onUIActionCompleted();
			}
		});
		
		// The class of an item made for one class cannot be changed.
		if (forcedExtraId == null) {
			classContainer.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					openPage(new SelectClassSubPage(mainView) {
						@Override
						protected void schoolCourseSelected(SchoolCourse schoolCourse) {
							extraId = schoolCourse == null ? 0 : schoolCourse.id;
							refreshClassRun(schoolCourse);
						}
					});
					callback.onUIActionCompleted();
				}
			});
		}
		
		locationSelectionView.init(controller.getMainActivity());
		locationSelectionView.setOnClickSelectLocationRunnable(new Runnable() {
			@Override
			public void run() {
				openPage(new SelectMapLocationSubPage(mainView) {
					@Override
					protected void positionSelected(String displayableName, double selectedLatitude, double selectedLongitude) {
						location  = displayableName;
						latitude  = selectedLatitude;
						longitude = selectedLongitude;
						refreshLocationRun();
					}
				});
			}
		});
		locationSelectionView.setOnClickUnSelectLocationRunnable(new Runnable() {
			@Override
			public void run() {
				location  = "";
				latitude  = 0;
				longitude = 0;
				refreshLocationRun();
			}
		});
		
		deleteButton.setOnClickListener(new REAOnClickListener(AppAction.DELETE_USER_EVENT_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				if (editedUserEvent != null) {
					actionDeleteButton(mainView, UserEventEditSubPage.this, userEventLocalId.intValue(), editedUserEvent, editedUserEventCalendar);
				}
				callback.onUIActionCompleted();
			}
		});
		
		if (userEventLocalId == null) {
			refreshFormRun();
			if (forcedExtraId != null) fetchClassAndRefresh(forcedExtraId.intValue());
		} else {
			setValidateButtonVisible(false);
			setWaitViewVisible(true);
			fetchEditedUserEvent();
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		if (userEventLocalId == null) AndroidUtils.showSoftKeyboard(controller.getMainActivity(), titleEditText);
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		// The map exists only once the view was built.
		if (locationSelectionView != null) locationSelectionView.kill();
	}
	
	/**
	 * Loads the edited event with its calendar (for the delete button) and its class. The page
	 * closes when the event cannot be found any more.
	 */
	private void fetchEditedUserEvent() {
		controller.getScheduleManager().getUserEventFromId(userEventLocalId.intValue(), new Callback<UserEvent>() {
			@Override
			public void result(final UserEvent userEvent) {
				if (userEvent == null) {
					closeSubPage();
					return;
				}
				controller.getScheduleManager().getCalendar(userEvent.calendar_id, new Callback<UserCalendar>() {
					@Override
					public void result(final UserCalendar userCalendar) {
						controller.getScheduleManager().getSchoolCourseInfo(userEvent.extra_id, new Callback<SchoolCourseInfo>() {
							@Override
							public void result(final SchoolCourseInfo schoolCourseInfo) {
								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										setEditedUserEventRun(userEvent, userCalendar, schoolCourseInfo == null ? null : schoolCourseInfo.course);
									}
								});
							}
						});
					}
				});
			}
		});
	}
	
	private void fetchClassAndRefresh(int schoolCourseId) {
		controller.getScheduleManager().getSchoolCourseInfo(schoolCourseId, new Callback<SchoolCourseInfo>() {
			@Override
			public void result(final SchoolCourseInfo schoolCourseInfo) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshClassRun(schoolCourseInfo == null ? null : schoolCourseInfo.course);
					}
				});
			}
		});
	}
	
	/**
	 * Fills the form from the edited event. Event times are in seconds. A repeating event keeps
	 * the first occurrence in start and the last day in end; the occurrence length comes from its
	 * repetition entries. An all-day event ends at the midnight after its last day.
	 */
	private void setEditedUserEventRun(UserEvent userEvent, UserCalendar userCalendar, SchoolCourse schoolCourse) {
		editedUserEvent = userEvent;
		editedUserEventCalendar = userCalendar;
		
		titleEditText.setText(userEvent.title);
		descriptionEditText.setText(userEvent.description);
		allDayOptionView.setChecked(userEvent.is_all_day);
		
		startTime.setTimeInMillis(userEvent.start * 1000L);
		recurringTimeInformation = toRecurringTimeInformationList(userEvent);
		if (recurringTimeInformation != null) {
			RecurringTimeInformation rti = userEvent.recurring_time_info.get(0);
			long durationMillis = (rti.recurring_end_time - rti.recurring_start_time) * 1000L;
			endTime.setTimeInMillis(startTime.getTimeInMillis() + (durationMillis > 0 ? durationMillis : ONE_HOUR_MILLIS));
		} else if (userEvent.is_all_day) {
			endTime.setTimeInMillis(Math.max(userEvent.end * 1000L - 1, startTime.getTimeInMillis()));
		} else {
			endTime.setTimeInMillis(userEvent.end * 1000L);
		}
		
		extraId   = userEvent.extra_id;
		location  = userEvent.location;
		latitude  = userEvent.latitude;
		longitude = userEvent.longitude;
		
		// alert_time is the reminder in seconds before the start, -1 for none; the reminder
		// choices are in milliseconds.
		if (userEvent.alert_time != -1) reminderItem.reminderInfo.selectIndexForValue((int) (userEvent.alert_time * 1000L));
		
		refreshFormRun();
		refreshClassRun(schoolCourse);
		
		deleteButton.setVisibility(shouldDeleteButtonBeVisible(userEventLocalId.intValue(), userEvent, userCalendar) ? View.VISIBLE : View.GONE);
		setValidateButtonVisible(true);
		setWaitViewVisible(false);
	}
	
	/**
	 * The weekdays of the event's repetition entries, until the day of its end; null when it does
	 * not repeat.
	 */
	private static RecurringTimeInformationList toRecurringTimeInformationList(UserEvent userEvent) {
		if (userEvent.recurring_time_info.isEmpty()) return null;
		
		boolean[] days = new boolean[8]; // indexed by Calendar day constant
		for (RecurringTimeInformation rti : userEvent.recurring_time_info) {
			days[UserEvent.getGregorianCodeFromDayCode(rti.recurring_day_of_week)] = true;
		}
		return new RecurringTimeInformationList(Utils.getDayStartMillis(userEvent.end * 1000L),
				days[Calendar.MONDAY], days[Calendar.TUESDAY], days[Calendar.WEDNESDAY], days[Calendar.THURSDAY],
				days[Calendar.FRIDAY], days[Calendar.SATURDAY], days[Calendar.SUNDAY]);
	}
	
	private void refreshFormRun() {
		refreshTimesRun();
		refreshRepeatRun();
		refreshLocationRun();
	}
	
	private void refreshTimesRun() {
		boolean allDay = allDayOptionView.isChecked();
		startDateTextView.setText(RETimeFormatter.editingDateToString(controller.getMainActivity(), RETimeFormatter.REDate.fromGC(startTime)));
		startTimeTextView.setText(RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.REDate.fromGC(startTime)));
		endDateTextView.setText(RETimeFormatter.editingDateToString(controller.getMainActivity(), RETimeFormatter.REDate.fromGC(endTime)));
		endTimeTextView.setText(RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.REDate.fromGC(endTime)));
		startTimeTextView.setVisibility(allDay ? View.GONE : View.VISIBLE);
		endTimeTextView.setVisibility(allDay ? View.GONE : View.VISIBLE);
	}
	
	private void refreshRepeatRun() {
		if (recurringTimeInformation == null) {
			repeatTextView.setText(R.string.never);
		} else {
			repeatTextView.setText(controller.getMainActivity().getString(R.string.repeats_every_x_until_y,
					RETimeFormatter.getDaysListToString(controller.getMainActivity().getResources(), recurringTimeInformation.selectedDaysOfWeek),
					RETimeFormatter.dateToString(controller.getMainActivity(), recurringTimeInformation.endDayStartTimeMillis, true)));
		}
	}
	
	private void refreshClassRun(SchoolCourse schoolCourse) {
		if (schoolCourse == null) {
			classTextView.setText(R.string.none);
		} else {
			classTextView.setText(Utils.isStringNullOrEmpty(schoolCourse.course_code) ? schoolCourse.course_name : schoolCourse.course_code);
		}
	}
	
	private void refreshLocationRun() {
		locationSelectionView.setSelectedLocation(controller, location, latitude, longitude);
	}
	
	/**
	 * Picking a start date or time keeps the length of the event, so its end moves along.
	 */
	private void showDatePicker(final boolean isStart) {
		final GregorianCalendar time = isStart ? startTime : endTime;
		new DatePickerDialog(controller.getMainActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				long duration = endTime.getTimeInMillis() - startTime.getTimeInMillis();
				time.set(year, month, dayOfMonth);
				if (isStart) endTime.setTimeInMillis(startTime.getTimeInMillis() + Math.max(duration, 0));
				refreshTimesRun();
			}
		}, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	private void showTimePicker(final boolean isStart) {
		final GregorianCalendar time = isStart ? startTime : endTime;
		new TimePickerDialog(controller.getMainActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				long duration = endTime.getTimeInMillis() - startTime.getTimeInMillis();
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
				time.set(Calendar.SECOND, 0);
				time.set(Calendar.MILLISECOND, 0);
				if (isStart) endTime.setTimeInMillis(startTime.getTimeInMillis() + Math.max(duration, 0));
				refreshTimesRun();
			}
		}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), RETimeFormatter.is24HourFormat(controller.getMainActivity())).show();
	}
	
	/**
	 * Times are handed in milliseconds. An all-day item runs from the midnight starting its first
	 * day to the midnight ending its last day. A repeating item ends on the last day of its
	 * repetition, at the end time of an occurrence; each repetition entry holds the weekday and
	 * the start and end of an occurrence in seconds after midnight. The reminder is in milliseconds
	 * before the start.
	 */
	@Override
	protected void actionValidateButton(REAUIActionListenerCallback callback) {
		String title = titleEditText.getText().toString().trim();
		if (title.length() == 0) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.user_event_title_cannot_be_empty));
			return;
		}
		
		boolean allDay = !isTodo() && allDayOptionView.isChecked();
		long startMillis;
		long endMillis;
		if (isTodo()) {
			startMillis = startTime.getTimeInMillis();
			endMillis   = startMillis;
		} else if (allDay) {
			startMillis = Utils.getDayStartMillis(startTime.getTimeInMillis());
			GregorianCalendar endDay = Utils.timeMillisToGregorianCalendar(Utils.getDayStartMillis(endTime.getTimeInMillis()));
			endDay.add(Calendar.DAY_OF_MONTH, 1);
			endMillis   = endDay.getTimeInMillis();
		} else {
			startMillis = startTime.getTimeInMillis();
			endMillis   = endTime.getTimeInMillis();
		}
		
		if (endMillis < startMillis) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.end_time_cannot_be_before_start_time));
			return;
		}
		
		List<RecurringTimeInformation> recurringTimeInfo = new ArrayList<RecurringTimeInformation>();
		if (!isTodo() && recurringTimeInformation != null) {
			long occurrenceStartSeconds = allDay ? 0 : (startMillis - Utils.getDayStartMillis(startMillis)) / 1000L;
			long occurrenceEndSeconds   = allDay ? 24L * 3600L : (endMillis - Utils.getDayStartMillis(endMillis)) / 1000L;
			for (Integer gregorianDay : recurringTimeInformation.selectedDaysOfWeek) {
				recurringTimeInfo.add(new RecurringTimeInformation(UserEvent.getDayCodeFromGregorianCode(gregorianDay), occurrenceStartSeconds, occurrenceEndSeconds));
			}
			if (allDay) {
				GregorianCalendar lastDayEnd = Utils.timeMillisToGregorianCalendar(recurringTimeInformation.endDayStartTimeMillis);
				lastDayEnd.add(Calendar.DAY_OF_MONTH, 1);
				endMillis = lastDayEnd.getTimeInMillis();
			} else {
				endMillis = recurringTimeInformation.endDayStartTimeMillis + (endMillis - Utils.getDayStartMillis(endMillis));
			}
		}
		
		String description = descriptionEditText.getText().toString();
		Integer reminder = reminderItem.getSelectedValue();
		
		if (userEventLocalId == null) {
			controller.getScheduleManager().applyUserEventCreate(type, title, description, allDay, startMillis, endMillis, reminder,
					recurringTimeInfo, location, latitude, longitude, extraId);
		} else {
			controller.getScheduleManager().applyUserEventModify(userEventLocalId.intValue(), title, description, allDay, startMillis, endMillis, reminder,
					recurringTimeInfo, location, latitude, longitude, extraId);
		}
		
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), titleEditText);
		closeSubPage();
		callback.onUIActionCompleted();
	}
}

package com.jalladex.view.page.schedule.subpage.courses.details.info;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.DaysOfWeekSelectionView;
import com.jalladex.view.uidatainfo.UISemesterInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Page where the user types the times of a class in one term: rows of weekdays, a start and an end
 * time and a location, as many rows as needed. With no term given, the form of a new term is shown
 * on top. On validation the page closes and hands the term, the times to add and the replaced
 * times to remove to schoolCourseTimeChangeListChanged.
 */
public abstract class SelectCourseTimeSubPage extends AbstractSubPage {
	
	private static final int DEFAULT_START_TIME_SECONDS = 9 * 3600;
	private static final int DEFAULT_DURATION_SECONDS   = 3600;
	
	private final Integer                calendarId;
	private final int                    schoolCourseLocalId;
	private final List<SchoolCourseTime> currentCustomSchoolCourseTimes;
	
	private UISemesterInfo               semesterInfo = null;
	private LinearLayout                 rowsContainer;
	private final List<CourseTimeRow>    rows = new ArrayList<CourseTimeRow>();
	
	/**
	 * calendarId is the local id of the term the times belong to, or null to create a new term.
	 * currentCustomSchoolCourseTimes are the times the user already set for this course in that
	 * term; they prefill the rows and are all replaced on validation.
	 */
	public SelectCourseTimeSubPage(MainView mainView, Integer calendarId, int schoolCourseLocalId, List<SchoolCourseTime> currentCustomSchoolCourseTimes) {
		super(mainView);
		this.calendarId                     = calendarId;
		this.schoolCourseLocalId            = schoolCourseLocalId;
		this.currentCustomSchoolCourseTimes = currentCustomSchoolCourseTimes;
	}
	
	/**
	 * userCalendar is the term: the existing one, or for a new term one built locally (not saved
	 * yet, local id 0) from the form. The times to add have no calendar id when the term is new.
	 */
	protected abstract void schoolCourseTimeChangeListChanged(UserCalendar userCalendar, List<SchoolCourseTime> schoolCourseTimesToAdd, List<SchoolCourseTime> schoolCourseTimesToRemove);
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SELECT_COURSE_TIME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_select_course_time;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.add_class_time;
	}
	
	@Override
	protected void initComponents(View rootView) {
		LinearLayout formContainer = (LinearLayout) rootView.findViewById(R.id.subpage_select_course_time_container);
		final TextView termTextView = (TextView) rootView.findViewById(R.id.subpage_select_course_time_term_textview);
		rowsContainer = (LinearLayout) rootView.findViewById(R.id.subpage_select_course_time_rows_container);
		
		if (calendarId == null) {
			termTextView.setVisibility(View.GONE);
			semesterInfo = new UISemesterInfo(controller, null, formContainer);
		} else {
			findSemester(new Callback<UserCalendar>() {
				@Override
				public void result(final UserCalendar semester) {
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (semester == null) termTextView.setVisibility(View.GONE);
							else                  termTextView.setText(semester.name);
						}
					});
				}
			});
		}
		
		// Times sharing start, end and location make one row, with their weekdays together.
		Map<String, List<SchoolCourseTime>> timesByRow = new LinkedHashMap<String, List<SchoolCourseTime>>();
		for (SchoolCourseTime sct : currentCustomSchoolCourseTimes) {
			String rowKey = sct.start_time + "|" + sct.end_time + "|" + sct.location;
			List<SchoolCourseTime> rowTimes = timesByRow.get(rowKey);
			if (rowTimes == null) {
				rowTimes = new ArrayList<SchoolCourseTime>();
				timesByRow.put(rowKey, rowTimes);
			}
			rowTimes.add(sct);
		}
		for (List<SchoolCourseTime> rowTimes : timesByRow.values()) {
			List<Integer> dayCodes = new ArrayList<Integer>();
			for (SchoolCourseTime sct : rowTimes) dayCodes.add(sct.day_of_week);
			SchoolCourseTime first = rowTimes.get(0);
			addRow(dayCodes, first.start_time, first.end_time, first.location);
		}
		if (rows.isEmpty()) {
			addRow(null, DEFAULT_START_TIME_SECONDS, DEFAULT_START_TIME_SECONDS + DEFAULT_DURATION_SECONDS, "");
		}
		
		rootView.findViewById(R.id.subpage_select_course_time_add_row_button).setOnClickListener(new REAOnClickListener(AppAction.ADD_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				CourseTimeRow lastRow = rows.isEmpty() ? null : rows.get(rows.size() - 1);
				int startSeconds = lastRow == null ? DEFAULT_START_TIME_SECONDS : lastRow.startSeconds;
				int endSeconds   = lastRow == null ? DEFAULT_START_TIME_SECONDS + DEFAULT_DURATION_SECONDS : lastRow.endSeconds;
				addRow(null, startSeconds, endSeconds, lastRow == null ? "" : lastRow.locationEditText.getText().toString());
				callback.onUIActionCompleted();
			}
		});
	}
	
	/**
	 * Looks the term up among the user's terms by its local id; null when it is not found.
	 */
	private void findSemester(final Callback<UserCalendar> callback) {
		controller.getScheduleManager().getSemestersList(new CallbackNN<List<UserCalendar>>() {
			@Override
			public void result(List<UserCalendar> semesters) {
				UserCalendar result = null;
				for (UserCalendar semester : semesters) {
					if (calendarId != null && semester.local_id == calendarId.intValue()) result = semester;
				}
				callback.result(result);
			}
		});
	}
	
	private void addRow(List<Integer> dayCodes, int startSeconds, int endSeconds, String location) {
		final CourseTimeRow row = new CourseTimeRow(startSeconds, endSeconds);
		rows.add(row);
		rowsContainer.addView(row.rootView);
		
		row.daysView.setDayCodeConverter(new DaysOfWeekSelectionView.DayCodeConverter() {
			@Override
			public int gregorianToCustomDayCode(int gregorianCode) {
				return UserEvent.getDayCodeFromGregorianCode(gregorianCode);
			}
		});
		row.daysView.setSelectedDaysCodeList(dayCodes);
		row.locationEditText.setText(location);
		row.refreshTimesRun();
		
		row.startTimeTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showTimePicker(row.startSeconds, new CallbackNN<Integer>() {
					@Override
					public void result(Integer seconds) {
						// The class keeps its length when its start moves.
						int duration = row.endSeconds - row.startSeconds;
						row.startSeconds = seconds;
						row.endSeconds   = Math.min(seconds + Math.max(duration, 0), 24 * 3600 - 60);
						row.refreshTimesRun();
					}
				});
				callback.onUIActionCompleted();
			}
		});
		row.endTimeTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showTimePicker(row.endSeconds, new CallbackNN<Integer>() {
					@Override
					public void result(Integer seconds) {
						row.endSeconds = seconds;
						row.refreshTimesRun();
					}
				});
				callback.onUIActionCompleted();
			}
		});
		row.removeButton.setOnClickListener(new REAOnClickListener(AppAction.REMOVE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				rows.remove(row);
				rowsContainer.removeView(row.rootView);
				callback.onUIActionCompleted();
			}
		});
	}
	
	/**
	 * Times are seconds from the start of the day.
	 */
	private void showTimePicker(int initialSeconds, final CallbackNN<Integer> callback) {
		new TimePickerDialog(controller.getMainActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				callback.result(hourOfDay * 3600 + minute * 60);
			}
		}, initialSeconds / 3600, (initialSeconds % 3600) / 60, RETimeFormatter.is24HourFormat(controller.getMainActivity())).show();
	}
	
	@Override
	protected void actionValidateButton(final REAUIActionListenerCallback callback) {
		if (semesterInfo != null && Utils.isStringNullOrEmpty(semesterInfo.getName())) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.term_name_cannot_be_empty));
			return;
		}
		
		final List<SchoolCourseTime> timesToAdd    = new ArrayList<SchoolCourseTime>();
		final List<SchoolCourseTime> timesToRemove = new ArrayList<SchoolCourseTime>(currentCustomSchoolCourseTimes);
		
		for (CourseTimeRow row : rows) {
			if (row.daysView.getSelectedDaysCodeList().isEmpty()) {
				AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.course_time_select_days));
				return;
			}
			if (row.endSeconds <= row.startSeconds) {
				AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.end_time_cannot_be_before_start_time));
				return;
			}
			
			String location = row.locationEditText.getText().toString().trim();
			for (Integer dayCode : row.daysView.getSelectedDaysCodeList()) {
				// -1 bounds: the time follows the active period of its term.
				timesToAdd.add(new SchoolCourseTime(0, calendarId, schoolCourseLocalId, controller.getCurrentAppUserId(), -1, -1,
						row.startSeconds, row.endSeconds, dayCode, location, 0, 0));
			}
		}
		
		// A time that is kept as it was is neither removed nor added again.
		for (int i = timesToAdd.size() - 1; i >= 0; i--) {
			for (int j = 0; j < timesToRemove.size(); j++) {
				SchoolCourseTime existing = timesToRemove.get(j);
				SchoolCourseTime added = timesToAdd.get(i);
				if (existing.day_of_week == added.day_of_week && existing.start_time == added.start_time &&
						existing.end_time == added.end_time && Utils.isObjectsEqual(existing.location, added.location)) {
					timesToAdd.remove(i);
					timesToRemove.remove(j);
					break;
				}
			}
		}
		
		if (semesterInfo != null) {
			Integer color = semesterInfo.getColor();
			UserCalendar newSemester = new UserCalendar(0, controller.getCurrentAppUserId(), UserCalendar.CALENDAR_TYPE_SCHOOL_COURSES,
					semesterInfo.getStartDateMillis() / 1000L, semesterInfo.getEndDateMillis() / 1000L, semesterInfo.getName(), "",
					color == null ? null : AndroidUtils.intColorToHexString(color));
			closeSubPage();
			schoolCourseTimeChangeListChanged(newSemester, timesToAdd, timesToRemove);
			callback.onUIActionCompleted();
		} else {
			findSemester(new Callback<UserCalendar>() {
				@Override
				public void result(UserCalendar semester) {
					closeSubPage();
					schoolCourseTimeChangeListChanged(semester, timesToAdd, timesToRemove);
					callback.onUIActionCompleted();
				}
			});
		}
	}
	
	/**
	 * One row of the form, inflated from subpage_select_course_time_row.
	 */
	private final class CourseTimeRow {
		final View                    rootView;
		final DaysOfWeekSelectionView daysView;
		final TextView                startTimeTextView;
		final TextView                endTimeTextView;
		final EditText                locationEditText;
		final View                    removeButton;
		
		int startSeconds;
		int endSeconds;
		
		CourseTimeRow(int startSeconds, int endSeconds) {
			this.startSeconds = startSeconds;
			this.endSeconds   = endSeconds;
			
			rootView          = controller.getMainActivity().getLayoutInflater().inflate(R.layout.subpage_select_course_time_row, rowsContainer, false);
			daysView          = (DaysOfWeekSelectionView) rootView.findViewById(R.id.subpage_select_course_time_row_days_view);
			startTimeTextView = (TextView) rootView.findViewById(R.id.subpage_select_course_time_row_start_time_textview);
			endTimeTextView   = (TextView) rootView.findViewById(R.id.subpage_select_course_time_row_end_time_textview);
			locationEditText  = (EditText) rootView.findViewById(R.id.subpage_select_course_time_row_location_edittext);
			removeButton      = rootView.findViewById(R.id.subpage_select_course_time_row_remove_button);
		}
		
		void refreshTimesRun() {
			startTimeTextView.setText(RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.REDate.fromDaySeconds(startSeconds)));
			endTimeTextView.setText(RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.REDate.fromDaySeconds(endSeconds)));
		}
	}
}

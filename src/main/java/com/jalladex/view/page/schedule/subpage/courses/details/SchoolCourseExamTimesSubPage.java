package com.jalladex.view.page.schedule.subpage.courses.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists the exam times of one course. Each row shows Add or Remove depending on whether that exam
 * is already in the user's schedule.
 */
public class SchoolCourseExamTimesSubPage extends AbstractSubPage {
	
	private final List<SchoolCourseExamTime> examTimesList;
	private REListViewAdapter<SchoolCourseExamTime> timesListAdapter;
	
	/**
	 * extra_id values of the exam events currently in the schedule. The set is rebuilt on every
	 * refreshUI, and each row's Add/Remove state is read from it.
	 */
	private final Set<Integer> currentDBExamTimesIdSet = new TreeSet<Integer>();
	
	public SchoolCourseExamTimesSubPage(MainView mainView, List<SchoolCourseExamTime> examTimesList) {
		super(mainView);
		this.examTimesList = examTimesList;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_COURSE_EXAM_TIMES;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_course_exam_times;
	}
	
	@Override
	public void initComponents(View page) {
		// The title uses the course code of the first entry. An empty list gives a title with an
		// empty code.
		String courseCode = examTimesList.isEmpty() ?
				"" :
				examTimesList.get(0).course_code;
		setTitleComponentText(controller.getMainActivity().getString(R.string.x_exams, courseCode));
		
		ListView lv = (ListView) page.findViewById(R.id.subpage_school_course_exam_times_listview);
		
		timesListAdapter = createSchoolCourseExamTimesAdapter();
		lv.setAdapter(timesListAdapter);
		
		// Loads the schedule state. Until it returns, the set is empty, so every row shows Add.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		setWaitViewVisible(true);
		controller.getScheduleManager().getAllExamTimes(new CallbackNN<List<UserEvent>>() {
			@Override
			public void result(final List<UserEvent> result) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The set is cleared before it is refilled, so an exam that was removed
						// from the schedule does not stay marked as added.
						currentDBExamTimesIdSet.clear();
						for (UserEvent event : result) {
							currentDBExamTimesIdSet.add(event.extra_id);
						}
						timesListAdapter.notifyDataSetChanged();
						setWaitViewVisible(false);
					}
				});
			}
		});
	}
	
	private REListViewAdapter<SchoolCourseExamTime> createSchoolCourseExamTimesAdapter() {
		return new REListViewAdapter<SchoolCourseExamTime>(controller.getMainActivity(), android.R.layout.simple_list_item_1, examTimesList) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				final SchoolCourseExamTime courseDetailListElement = getItem(position);
				
				View view = convertView;
				// Rows are recycled. The view holder is created only for a new view and read back
				// from its tag afterwards.
				if (view == null) {
					view = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.subpage_school_course_exam_time_list_element, parent, false);
					view.setTag(new SchoolCourseExamTimeViewHolder(view));
				}
				
				SchoolCourseExamTimeViewHolder holder = (SchoolCourseExamTimeViewHolder) view.getTag();
				
				holder.titleTextView.setText(courseDetailListElement.course_name);
				holder.sectionTextView.setText(controller.getMainActivity().getString(R.string.section_x_exam, courseDetailListElement.section_name));
				holder.detailsTextView.setText(getExamTimeDescriptionString(courseDetailListElement));
				
				// An end_time of -1 means no end time, and only the start is shown. Otherwise the
				// row reads "<start date and time> - <end time>".
				String endTime = courseDetailListElement.end_time == -1 ?
						"" :
						" - " + RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(courseDetailListElement.end_time));
				// start_time is in epoch seconds.
				holder.timeTextView.setText(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(courseDetailListElement.start_time)) + endTime);
				
				if (Utils.isStringNullOrEmpty(courseDetailListElement.location)) {
					holder.locationTextView.setText(controller.getMainActivity().getString(R.string.location_not_available));
				}
				else {
					holder.locationTextView.setText(courseDetailListElement.location);
				}
				
				// Both buttons' visibility and click listeners are set on every bind, because a
				// recycled row keeps the state of whichever exam it last showed.
				if (isExamTimeInSchedule(courseDetailListElement.id)) {
					holder.addButton.setVisibility(View.GONE);
					
					holder.removeButton.setVisibility(View.VISIBLE);
					holder.removeButton.setOnClickListener(new REAOnClickListener(AppAction.REMOVE_BUTTON) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback callback) {
							actionRemoveExamTimeFromSchedule(courseDetailListElement);
							
							// The UI action is completed as soon as the removal is requested; the
							// row updates when refreshUI returns.
							callback.onUIActionCompleted();
						}
					});
				}
				else {
					holder.addButton.setVisibility(View.VISIBLE);
					holder.addButton.setOnClickListener(new REAOnClickListener(AppAction.EXAM_TIME_ADD_BUTTON) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback callback) {
							actionAddExamTimeToSchedule(courseDetailListElement);
							
							callback.onUIActionCompleted();
						}
					});
					
					holder.removeButton.setVisibility(View.GONE);
				}
				
				return view;
			}
		};
	}
	
	private void actionAddExamTimeToSchedule(SchoolCourseExamTime examTime) {
		// Built as "<Section> <section name> | <instructor/names text>", the same text the row
		// shows in its details line.
		String description = controller.getMainActivity().getString(R.string.section) + " " + examTime.section_name +
				" | " + getExamTimeDescriptionString(examTime);
		controller.getScheduleManager().applySchoolCourseExamTimeAdd(examTime, controller.getMainActivity().getString(R.string.x_exams, examTime.course_code), description);
		AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.added_to_schedule);
		
		// The exam times are re-read so this row switches from Add to Remove.
		refreshUI();
	}
	
	private void actionRemoveExamTimeFromSchedule(SchoolCourseExamTime examTime) {
		controller.getScheduleManager().applySchoolCourseExamTimeRemove(examTime.id);
		AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.removed_from_schedule);
		
		refreshUI();
	}
	
	private String getExamTimeDescriptionString(SchoolCourseExamTime examTime) {
		return controller.getMainActivity().getString(R.string.instructor_x_names_y_z, examTime.instructor_name, examTime.name_start, examTime.name_end);
	}
	
	private boolean isExamTimeInSchedule(int scheduleCourseExamTimeID) {
		return currentDBExamTimesIdSet.contains(Integer.valueOf(scheduleCourseExamTimeID));
	}
	
	private static final class SchoolCourseExamTimeViewHolder {
		final TextView titleTextView;
		final TextView sectionTextView;
		final TextView detailsTextView;
		final TextView timeTextView;
		final TextView locationTextView;
		final View addButton;
		final View removeButton;
		
		SchoolCourseExamTimeViewHolder(View baseView) {
			titleTextView = (TextView) baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_title_text);
			sectionTextView = (TextView) baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_section_text);
			detailsTextView = (TextView) baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_details_text);
			timeTextView = (TextView) baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_time_text);
			locationTextView = (TextView) baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_location_text);
			addButton = baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_add_button);
			removeButton = baseView.findViewById(R.id.subpage_school_course_exam_time_list_element_remove_button);
		}
	}
}

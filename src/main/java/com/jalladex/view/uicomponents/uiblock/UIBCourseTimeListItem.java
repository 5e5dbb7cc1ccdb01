package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.page.schedule.subpage.courses.details.info.CourseData;
import com.jalladex.view.uidatainfo.UICourseTimeChangesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List row for one course section: header, period, CRN, day and time slot, location and
 * instructor. All five icons take the term color.
 */
public class UIBCourseTimeListItem extends AbstractUIB<UIBCourseTimeListItem.Params> {

	public static final class Params extends AbstractUIBParams<UIBCourseTimeListItem> {
		
		String sectionName;
		String sectionType;
		List<SchoolCourseTime> courseTimes;
		int termColor;
		CourseData courseData;

		String courseReferenceNumber;

		public Params(Context context) {
			super(context);
			// The branding color is the default, so icons are colored even if setTermColorString
			// is never called.
			this.termColor = AppBranding.getBrandingColorForUIControl(context);
		}

		public Params setCourseData(CourseData courseData) {
			this.courseData = courseData;
			return this;
		}
		
		public Params setCourseReferenceNumber(String courseReferenceNumber) {
			this.courseReferenceNumber = courseReferenceNumber;
			return this;
		}
		
		public Params setCourseTimes(List<SchoolCourseTime> courseTimes) {
			this.courseTimes = courseTimes;
			return this;
		}

		public Params setSectionName(String sectionName) {
			this.sectionName = sectionName;
			return this;
		}

		public Params setSectionType(String sectionType) {
			this.sectionType = sectionType;
			return this;
		}
		
		public Params setTermColorString(String _color) {
			// When parseColor gives null, the branding color is used instead, so termColor always
			// holds a usable value.
			Integer c = AndroidUtils.parseColor(_color);
			this.termColor = (c == null) ? AppBranding.getBrandingColorForUIControl(context) : c.intValue();
			return this;
		}
	}
	
	private View periodContainer;
	private TextView periodTextView;
	private View crnContainer;
	private TextView crnTextView;
	private ViewWithFlatScaledBackground[] iconViews;
	
	private TextView headTextView;
	private TextView timeslotTopTextView;
	private TextView timeslotBottomTextView;
	private TextView timeslotOngoingTextView;
	private View locationContainer;
	private TextView locationText;
	private View instructorContainer;
	private TextView instructorTextView;
	
	UIBCourseTimeListItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_course_time;
	}

	@Override
	protected void initView(View inflatedView) {
		iconViews = new ViewWithFlatScaledBackground[] { 
				inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_period_icon),
				inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_crn_icon),
				inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_icon),
				inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_location_icon),
				inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_instructor_icon)};
		
		periodContainer = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_period_container);
		periodTextView  = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_period_text);
		crnContainer    = inflatedView.findViewById(R.id.component_ui_block_list_item_course_crn_container);
		crnTextView     = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_crn_text);
		
		headTextView 			 = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_head_text);
		timeslotTopTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_top_text);
		timeslotBottomTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_bottom_text);
		timeslotOngoingTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_ongoing_text);
		locationContainer = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_location_container);
		locationText      = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_location_text);
		instructorContainer = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_instructor_container);
		instructorTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_time_instructor_textview);
	}

	@Override
	public void setParams(Params params) {
		for (ViewWithFlatScaledBackground iconView : iconViews) {
			iconView.setAllPaintColors(params.termColor);
		}
		
		String sectionName = params.sectionName;
		String sectionType = params.sectionType;
		// A null list is treated as empty, so the loop and the isEmpty checks below need no null
		// guard.
		List<SchoolCourseTime> courseTimes = (params.courseTimes == null) ? new ArrayList<SchoolCourseTime>() : params.courseTimes;
		
		// The course code is preferred and the name is used when the code is null or empty. With
		// no course data the title is "".
		String courseTitle = (params.courseData == null) ? "" :
			Utils.isStringNullOrEmpty(params.courseData.courseCode) ? params.courseData.courseName : params.courseData.courseCode;
			
		REAOnClickListener onclick = null;
		// For integration courses, a tap opens directions to the first course time. (0, 0) counts
		// as no location, so no listener is made. Other courses with data use
		// params.onClickListener. Without course data, onclick stays null.
		if (params.courseData != null && params.courseData.hasIntegrationSemesterCourseTimes) {
			double latitude;
			double longitude;
			if (courseTimes.isEmpty()) {
				latitude = 0;
				longitude = 0;
			}else {
				latitude = courseTimes.get(0).latitude;
				longitude = courseTimes.get(0).longitude;
			}
			if (latitude != 0 || longitude != 0) {
				// latitude and longitude are each assigned once in every branch above, so the
				// anonymous listener can capture them.
				onclick = new REAOnClickListener(AppAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View _v, REAUIActionListenerCallback _callback) {
						REController controller = REController.getController(context);
						// Without a controller the tap ends early and onUIActionCompleted is not
						// called.
						if (controller == null) return;
						
						controller.startDirectionsIntent(latitude, longitude);
						_callback.onUIActionCompleted();
					}
				};
			}
		}else if (params.courseData != null) {
			onclick = params.onClickListener;
		}
		
		// The head shows the course title when there is no section name. Otherwise it shows "name
		// • type", for example "A1 • Lecture", or just the name when the type is null or empty.
		if (sectionName == null) {
			headTextView.setText(courseTitle);
		}else {
			if (Utils.isStringNullOrEmpty(sectionType)) {
				headTextView.setText(sectionName);
			}else {
				headTextView.setText(sectionName + " \u2022 " + sectionType);
			}
		}
		
		List<Integer> daysOfWeek = new ArrayList<>();
		boolean isOngoing = false;
		for (SchoolCourseTime courseTime : courseTimes) {
			// One entry is added per course time, ongoing ones included. Repeated days are not
			// merged here.
			daysOfWeek.add(UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week));
			// a day of week of -1 marks an ongoing course time
			if (courseTime.day_of_week == -1) {
				// A single ongoing course time switches the whole row to the ongoing display.
				isOngoing = true;
			}
		}
		
		String timePeriodText = UICourseTimeChangesInfo.schoolCourseTimeListToTimePeriodString(context, courseTimes);
		if (Utils.isStringNullOrEmpty(timePeriodText)) {
			periodContainer.setVisibility(View.GONE);
		}else {
			periodContainer.setVisibility(View.VISIBLE);
			periodTextView.setText(timePeriodText);
		}
		
		if (Utils.isStringNullOrEmpty(params.courseReferenceNumber)) {
			crnContainer.setVisibility(View.GONE);
		} else {
			crnContainer.setVisibility(View.VISIBLE);
			crnTextView.setText(params.courseReferenceNumber);
		}
		
		// Both timeslot texts are set even when the ongoing state hides them below.
		timeslotTopTextView.setText(RETimeFormatter.getDaysListToString(context.getResources(), daysOfWeek));
		timeslotBottomTextView.setText(UICourseTimeChangesInfo.schoolCourseTimeListToShortString(context, courseTimes));
		
		// Location and instructor come only from the first course time. Later entries are ignored
		// for these fields.
		if (courseTimes.isEmpty()) {
			locationContainer.setVisibility(View.GONE);
			instructorContainer.setVisibility(View.GONE);
		}else {
			SchoolCourseTime firstCourseTime = courseTimes.get(0);
			if (isOngoing) {
				timeslotTopTextView.setVisibility(View.GONE);
				timeslotBottomTextView.setVisibility(View.GONE);
				timeslotOngoingTextView.setVisibility(View.VISIBLE);
			}else {
				timeslotTopTextView.setVisibility(View.VISIBLE);
				timeslotBottomTextView.setVisibility(View.VISIBLE);
				timeslotOngoingTextView.setVisibility(View.GONE);
			}
			if (Utils.isStringNullOrEmpty(firstCourseTime.location)) {
				locationContainer.setVisibility(View.GONE);
			}else {
				locationContainer.setVisibility(View.VISIBLE);
				locationText.setText(firstCourseTime.location);
			}
			if (! Utils.isStringNullOrEmpty(firstCourseTime.instructor_name)) {
				instructorContainer.setVisibility(View.VISIBLE);
				instructorTextView.setText(firstCourseTime.instructor_name);
			}else {
				instructorContainer.setVisibility(View.GONE);
			}
		}
		
		// Applied last and may be null when no action was chosen above.
		setOnClickListener(onclick);
	}
}

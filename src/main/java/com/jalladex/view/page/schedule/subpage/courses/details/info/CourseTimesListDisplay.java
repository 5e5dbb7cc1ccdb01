package com.jalladex.view.page.schedule.subpage.courses.details.info;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBCourseInfoHeaderListItem;
import com.jalladex.view.uicomponents.uiblock.UIBCourseTimeListItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uidatainfo.UICourseTimeChangesInfo.SchoolCourseTimeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of the course info page: the course header, then the user's class times of this
 * course, one section per term and one row per section (or per group of times the user added).
 * Terms the user may edit get an edit button, and tapping one of their rows edits them too.
 */
final class CourseTimesListDisplay {
	
	private final MainView                mainView;
	private final REController            controller;
	private final SchoolCourseInfoSubPage parentPage;
	private final CourseData              courseData;
	
	private final UIBlockLVAdapter        listAdapter;
	
	CourseTimesListDisplay(MainView mainView, SchoolCourseInfoSubPage parentPage, View rootView, CourseData courseData) {
		this.mainView   = mainView;
		this.controller = mainView.getController();
		this.parentPage = parentPage;
		this.courseData = courseData;
		
		ListView listView = (ListView) rootView.findViewById(R.id.subpage_school_course_info_listview);
		listAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBCourseInfoHeaderListItem.Params.class, UIBListSectionTitle.Params.class, UIBCourseTimeListItem.Params.class) {
			@Override
			protected boolean ollIsEnabled(int position) {
				return getItem(position) instanceof UIBCourseTimeListItem.Params;
			}
		};
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Rebuilds the whole list from courseData. Must run on the UI thread.
	 */
	void refreshListAdapterCoursesRun() {
		courseData.updateCurrentCourseTimes();
		
		listAdapter.clear();
		
		listAdapter.add(new UIBCourseInfoHeaderListItem.Params(controller.getMainActivity())
				.setCourseCode(courseData.courseCode)
				.setCourseName(courseData.courseName)
				.setCourseDescription(courseData.courseDescription));
		
		List<SchoolCourseTime> courseTimes = (courseData.schoolCourseInfo == null || courseData.schoolCourseInfo.course == null) ?
				new ArrayList<SchoolCourseTime>() : courseData.schoolCourseInfo.course.time_info;
		
		// Terms come in the order of the user's terms list; times of a calendar that is not in
		// the list come last, in the order they are met.
		Map<Integer, List<SchoolCourseTime>> timesByCalendar = new LinkedHashMap<Integer, List<SchoolCourseTime>>();
		for (UserCalendar semester : courseData.semestersList) {
			timesByCalendar.put(semester.local_id, new ArrayList<SchoolCourseTime>());
		}
		for (SchoolCourseTime sct : courseTimes) {
			Integer calendarId = sct.calendar_id == null ? Integer.valueOf(-1) : sct.calendar_id;
			List<SchoolCourseTime> calendarTimes = timesByCalendar.get(calendarId);
			if (calendarTimes == null) {
				calendarTimes = new ArrayList<SchoolCourseTime>();
				timesByCalendar.put(calendarId, calendarTimes);
			}
			calendarTimes.add(sct);
		}
		
		for (Map.Entry<Integer, List<SchoolCourseTime>> entry : timesByCalendar.entrySet()) {
			if (entry.getValue().isEmpty()) continue;
			addTermToListAdapter(entry.getKey(), entry.getValue());
		}
		
		listAdapter.notifyDataSetChanged();
	}
	
	private void addTermToListAdapter(final Integer calendarId, List<SchoolCourseTime> termTimes) {
		final UserCalendar calendar = courseData.getSemester(calendarId);
		
		SchoolCourseTime firstTime = termTimes.get(0);
		final String termName;
		if (calendar != null)										termName = calendar.name;
		else if (!Utils.isStringNullOrEmpty(firstTime.calendar_name))	termName = firstTime.calendar_name;
		else															termName = firstTime.course_time_code;
		
		final List<SchoolCourseTime> customTimes = new ArrayList<SchoolCourseTime>();
		for (SchoolCourseTime sct : termTimes) {
			if (sct.added_user_id != 0) customTimes.add(sct);
		}
		
		// Times of an integration or read-only term, or of a course that comes from an academic
		// account, cannot be edited here.
		boolean editable = controller.getScheduleManager().isCustomCourseTimesEnabled() &&
				(calendar == null || !UserCalendar.isReadOnlyCalendarContent(calendar));
		
		REAOnClickListener editListener = !editable ? null : new REAOnClickListener(AppAction.EDIT_HEADER_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				SchoolCourseInfoSubPage.actionEditClassTimeButton(mainView, parentPage, courseData, calendarId.intValue() < 0 ? null : calendarId, termName, customTimes);
				callback.onUIActionCompleted();
			}
		};
		
		UIBListSectionTitle.Params titleParams = new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(termName);
		if (editListener != null) {
			titleParams.setActionButtonText(R.string.edit).setActionButtonAction(editListener);
		}
		listAdapter.add(titleParams);
		
		// One row per section, sections in SchoolCourseTimeGroup order. The times the user added
		// have no section and are shown under the course title.
		Map<SchoolCourseTimeGroup, List<SchoolCourseTime>> timesBySection = new HashMap<SchoolCourseTimeGroup, List<SchoolCourseTime>>();
		for (SchoolCourseTime sct : termTimes) {
			SchoolCourseTimeGroup group = new SchoolCourseTimeGroup(sct);
			List<SchoolCourseTime> sectionTimes = timesBySection.get(group);
			if (sectionTimes == null) {
				sectionTimes = new ArrayList<SchoolCourseTime>();
				timesBySection.put(group, sectionTimes);
			}
			sectionTimes.add(sct);
		}
		List<SchoolCourseTimeGroup> sectionKeys = new ArrayList<SchoolCourseTimeGroup>(timesBySection.keySet());
		Collections.sort(sectionKeys);
		
		for (SchoolCourseTimeGroup group : sectionKeys) {
			List<SchoolCourseTime> sectionTimes = timesBySection.get(group);
			SchoolCourseTime sectionFirstTime = sectionTimes.get(0);
			boolean isCustom = sectionFirstTime.added_user_id != 0 || Utils.isStringNullOrEmpty(sectionFirstTime.section_name);
			
			UIBCourseTimeListItem.Params rowParams = new UIBCourseTimeListItem.Params(controller.getMainActivity())
					.setCourseData(courseData)
					.setCourseTimes(sectionTimes)
					.setSectionName(isCustom ? null : sectionFirstTime.section_name)
					.setSectionType(isCustom ? null : getSectionTypeString(controller.getMainActivity(), sectionFirstTime.section_type))
					.setCourseReferenceNumber(isCustom ? null : sectionFirstTime.section_code)
					.setTermColorString(calendar == null ? null : calendar.color);
			if (editListener != null) rowParams.setOnClickListener(editListener);
			listAdapter.add(rowParams);
		}
	}
	
	/**
	 * The name of a SchoolCourseTime.section_type, or null for an unknown type.
	 */
	static String getSectionTypeString(Context context, int sectionType) {
		if (sectionType == SchoolCourseTime.SectionType.LECTURE.sectionTypeCode)		return context.getString(R.string.course_section_type_lecture);
		if (sectionType == SchoolCourseTime.SectionType.LABORATORY.sectionTypeCode)	return context.getString(R.string.course_section_type_laboratory);
		if (sectionType == SchoolCourseTime.SectionType.TUTORIAL.sectionTypeCode)		return context.getString(R.string.course_section_type_tutorial);
		return null;
	}
}

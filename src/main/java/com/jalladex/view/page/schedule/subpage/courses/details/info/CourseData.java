package com.jalladex.view.page.schedule.subpage.courses.details.info;

import com.jalladex.controller.REController;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.uidatainfo.UICourseTimeChangesInfo.SchoolCourseTimeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * What the course info page, its times list and the class time pickers share about one course:
 * its ids and texts, the user's terms, the sections the school offers (one list of times per
 * section, grouped by term) and the course as it is in the user's schedule. The collections are
 * filled in place and never replaced.
 */
public final class CourseData {
	
	public int    schoolCourseLocalId;
	public int    schoolCourseId;
	
	public String courseCode;
	public String courseName;
	public String courseDescription;
	
	/** The course as it is in the user's schedule, null when the user does not have it. */
	public SchoolCourseInfo schoolCourseInfo;
	
	/** The user's terms, in ascending start order. */
	public final List<UserCalendar>           semestersList                = new ArrayList<UserCalendar>();
	/** The term codes the school offers sections for, sorted. */
	public final Set<String>                  courseTimeCodeSet            = new TreeSet<String>();
	/** The times of each section the school offers. Every list holds one section of one term. */
	public final List<List<SchoolCourseTime>> sectionsList                 = new ArrayList<List<SchoolCourseTime>>();
	/** Ids of the course times the user already has, both server ids and local ids. */
	public final Set<Integer>                 currentSchoolCourseTimeIdSet = new TreeSet<Integer>();
	
	/** True when some of the user's times come from an integration term (read-only). */
	public boolean hasIntegrationSemesterCourseTimes = false;
	
	/**
	 * Loads a course found on the server (by its server id) with the user's terms and the user's
	 * own copy of the course, if any. The callback gets null when the course cannot be fetched. It
	 * may be called off the UI thread.
	 */
	public static void fetchCourseData(final REController controller, final int schoolCourseId, final Callback<CourseData> callback) {
		controller.getWebserviceAPISubController().getSchoolCourseById(schoolCourseId, new GetRequestCallBack<SchoolCourse>() {
			@Override
			protected void requestResult(final SchoolCourse schoolCourse) {
				if (schoolCourse == null) {
					callback.result(null);
					return;
				}
				
				final CourseData courseData = new CourseData();
				courseData.schoolCourseId      = schoolCourse.id;
				courseData.schoolCourseLocalId = schoolCourse.local_id;
				courseData.courseCode          = schoolCourse.course_code;
				courseData.courseName          = schoolCourse.course_name;
				courseData.courseDescription   = schoolCourse.course_description;
				courseData.setSectionsFromSchoolCourse(schoolCourse);
				
				controller.getScheduleManager().getSemestersList(new CallbackNN<List<UserCalendar>>() {
					@Override
					public void result(final List<UserCalendar> semestersList) {
						courseData.semestersList.addAll(semestersList);
						Collections.sort(courseData.semestersList, UserCalendar.ASCENDING_START_COMPARATOR);
						
						controller.getScheduleManager().getSchoolCourseInfo(schoolCourse.local_id, new Callback<SchoolCourseInfo>() {
							@Override
							public void result(SchoolCourseInfo schoolCourseInfo) {
								courseData.schoolCourseInfo = schoolCourseInfo;
								courseData.updateCurrentCourseTimes();
								callback.result(courseData);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Rebuilds sectionsList and courseTimeCodeSet from the course the school offers. Times added by
	 * users are not sections and are left out. Sections are in SchoolCourseTimeGroup order.
	 */
	void setSectionsFromSchoolCourse(SchoolCourse schoolCourse) {
		sectionsList.clear();
		courseTimeCodeSet.clear();
		if (schoolCourse == null) return;
		
		Map<SchoolCourseTimeGroup, List<SchoolCourseTime>> courseTimesMap = new HashMap<SchoolCourseTimeGroup, List<SchoolCourseTime>>();
		for (SchoolCourseTime schoolCourseTime : schoolCourse.time_info) {
			if (schoolCourseTime.added_user_id != 0) continue;
			
			SchoolCourseTimeGroup groupKey = new SchoolCourseTimeGroup(schoolCourseTime);
			List<SchoolCourseTime> groupTimes = courseTimesMap.get(groupKey);
			if (groupTimes == null) {
				groupTimes = new ArrayList<SchoolCourseTime>();
				courseTimesMap.put(groupKey, groupTimes);
			}
			groupTimes.add(schoolCourseTime);
		}
		
		List<SchoolCourseTimeGroup> keyList = new ArrayList<SchoolCourseTimeGroup>(courseTimesMap.keySet());
		Collections.sort(keyList);
		for (SchoolCourseTimeGroup group : keyList) {
			sectionsList.add(courseTimesMap.get(group));
			courseTimeCodeSet.add(group.courseTimeCode);
		}
	}
	
	/**
	 * Recomputes currentSchoolCourseTimeIdSet and hasIntegrationSemesterCourseTimes from
	 * schoolCourseInfo and semestersList.
	 */
	void updateCurrentCourseTimes() {
		currentSchoolCourseTimeIdSet.clear();
		hasIntegrationSemesterCourseTimes = false;
		
		if (schoolCourseInfo == null || schoolCourseInfo.course == null) return;
		
		for (SchoolCourseTime sct : schoolCourseInfo.course.time_info) {
			currentSchoolCourseTimeIdSet.add(sct.local_id);
			if (sct.id > 0) currentSchoolCourseTimeIdSet.add(sct.id);
			
			UserCalendar calendar = getSemester(sct.calendar_id);
			if (calendar != null && UserCalendar.isIntegrationCalendar(calendar.type)) {
				hasIntegrationSemesterCourseTimes = true;
			}
		}
	}
	
	/**
	 * The user's term with this local id, or null.
	 */
	UserCalendar getSemester(Integer calendarLocalId) {
		if (calendarLocalId == null) return null;
		for (UserCalendar calendar : semestersList) {
			if (calendar.local_id == calendarLocalId.intValue()) return calendar;
		}
		return null;
	}
}

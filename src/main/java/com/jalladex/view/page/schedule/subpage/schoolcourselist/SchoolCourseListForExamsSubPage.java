package com.jalladex.view.page.schedule.subpage.schoolcourselist;

import android.annotation.SuppressLint;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseExamTimesSubPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class SchoolCourseListForExamsSubPage extends AbstractSchoolCourseListSubPage {

	/**
	 * Exam times for the local courses, keyed by school_course_id. This map is refilled on every
	 * filtering pass.
	 */
	private final Map<Integer, List<SchoolCourseExamTime>> localCourseIdToExamTimeListMap = new HashMap<>();
	/**
	 * Course ids that have at least one exam time. passesFilter reads this set.
	 */
	private final Set<Integer> courseWithExamIdSet = new TreeSet<>();
	/**
	 * Exam times from the most recent search. Clicks fall back to this map when the local map has
	 * no entry.
	 */
	private final Map<Integer, List<SchoolCourseExamTime>> searchResultCourseIdToExamTimeListMap = new HashMap<>();
	
	public SchoolCourseListForExamsSubPage(MainView mainView) {
		super(mainView);
	}

	/**
	 * Replaces the contents of the map and of the id set, and groups the exam times per course.
	 * Only the first exam time of each course records the id and builds a SchoolCourse with an
	 * empty description. For example, exam times for courses 5, 5 and 7 give {5:[a,b], 7:[c]} and
	 * two courses.
	 */
	private void setMapWithWSQueryResult(Map<Integer, List<SchoolCourseExamTime>> map, ResourcesListResource<SchoolCourseExamTime> examTimesResourceList, Set<Integer> courseIdSet, List<SchoolCourse> courseList) {
		map.clear();
		if(courseIdSet != null) {
			courseIdSet.clear();
		}
		
		if(examTimesResourceList != null) {
			for(SchoolCourseExamTime examTime : examTimesResourceList.resourcesList) {
				List<SchoolCourseExamTime> courseList2 = map.get(examTime.school_course_id);
				if(courseList2 == null) {
					courseList2 = new ArrayList<>();
					map.put(examTime.school_course_id, courseList2);
					if(courseIdSet != null) {
						courseIdSet.add(examTime.school_course_id);
					}
					if(courseList != null) {
						courseList.add(new SchoolCourse(examTime.school_course_id, examTime.course_name, examTime.course_code, ""));
					}
				}
				courseList2.add(examTime);
			}
		}
	}
	
	@Override
	protected void actionClickSchoolCourse(SchoolCourse schoolCourse, REAUIActionListenerCallback callback) {
		if(schoolCourse == null) {
			return;
		}
		
		// The local map is checked before the search results. When neither has exam times, no page
		// opens and the callback is not completed. Both are keyed by the server course id, which a
		// search result's course carries as its local_id.
		List<SchoolCourseExamTime> examTimeList = localCourseIdToExamTimeListMap.get(schoolCourse.id);
		if(examTimeList == null) {
			examTimeList = searchResultCourseIdToExamTimeListMap.get(schoolCourse.local_id);
			if(examTimeList == null) {
				return;
			}
		}
		openPage(new SchoolCourseExamTimesSubPage(mainView, examTimeList));
		callback.onUIActionCompleted();
	}
	
	@Override
	protected SearchHandler<SchoolCourse> createSearchHandler() {
		return new SearchHandler<SchoolCourse>() {
			@Override
			public int getNoSearchResultTextResId() {
				return R.string.no_exam_times_found;
			}
			@Override
			public void performSearch(String query, final Callback<List<SchoolCourse>> callback) {
				controller.getWebserviceAPISubController().getSchoolCourseExamTimes(query, new GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>() {
					@Override
					protected void requestResult(ResourcesListResource<SchoolCourseExamTime> result) {
						List<SchoolCourse> resultCourseList = new ArrayList<>();
						setMapWithWSQueryResult(searchResultCourseIdToExamTimeListMap, result, null, resultCourseList);
						callback.result(resultCourseList);
					}
				});
			}
		};
	}
	
	@Override
	protected void getFilteredItemList(List<Object> rawLocalItemList, final Callback<List<Object>> callback) {
		Set<Integer> courseIdSet = new TreeSet<>();
		for(SchoolCourseInfo courseInfo: (List<SchoolCourseInfo>)(List<?>)rawLocalItemList) {
			if(courseInfo == null || courseInfo.course == null) {
				continue;
			}
			courseIdSet.add(courseInfo.course.id);
		}
		// The exam times have to arrive before the superclass filtering runs. Otherwise
		// passesFilter would read an outdated courseWithExamIdSet.
		controller.getWebserviceAPISubController().getSchoolCourseExamTimes(courseIdSet, new GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>() {
			@Override
			protected void requestResult(ResourcesListResource<SchoolCourseExamTime> result) {
				setMapWithWSQueryResult(localCourseIdToExamTimeListMap, result, courseWithExamIdSet, null);
				SchoolCourseListForExamsSubPage.super.getFilteredItemList(rawLocalItemList, callback);
			}
		});
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.exams;
	}
	@Override
	protected int getEmptyStateTextViewTextResId() {
		return R.string.school_course_exams_empty_state_text;
	}
	@Override
	protected boolean passesFilter(Object listItem) {
		// Only courses with at least one known exam time are listed. The local items are course infos.
		return (listItem instanceof SchoolCourseInfo && ((SchoolCourseInfo)listItem).course != null && courseWithExamIdSet.contains(((SchoolCourseInfo)listItem).course.id));
	}
	
	//analytics
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.EXAM_SEARCH;
	}
}

package com.jalladex.view.page.schedule.subpage.schoolcourselist;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseHomeSubPage;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SchoolCourseListForMaterialSubPage extends AbstractSchoolCourseListSubPage {
	/**
	 * Course codes that had at least one material in the latest request. passesFilter reads this
	 * set.
	 */
	private final Set<String> courseCodeWithMaterialSet = new TreeSet<>();
	
	public SchoolCourseListForMaterialSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	protected void actionClickSchoolCourse(SchoolCourse schoolCourse, REAUIActionListenerCallback callback) {
		// The course home page is opened with the server id, not the local_id.
		openPage(new SchoolCourseHomeSubPage(mainView, schoolCourse.id));
		callback.onUIActionCompleted();
	}
	
	@Override
	protected SearchHandler<SchoolCourse> createSearchHandler() {
		return null;//we don't search for material.
	}

	@Override
	protected void getFilteredItemList(List<Object> rawLocalItemList, final Callback<List<Object>> callback) {
		// The set is cleared up front so that codes from an earlier list cannot make courses pass
		// the filter while the new request is pending.
		courseCodeWithMaterialSet.clear();
		
		Set<String> courseCodeSet = new TreeSet<>();
		if(rawLocalItemList != null) {
			for(SchoolCourseInfo courseInfo: (List<SchoolCourseInfo>)(List<?>)rawLocalItemList) {
				if(courseInfo.course != null) {
					courseCodeSet.add(courseInfo.course.course_code);
				}
			}
		}
		controller.getWebserviceAPISubController().getCourseMaterialList(courseCodeSet, new GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>() {
			@Override
			protected void requestResult(ResourcesListResource<SchoolCourseMaterial> result) {
				if(result != null) {
					for(SchoolCourseMaterial elem : result.resourcesList) {
						courseCodeWithMaterialSet.add(elem.course_code);
					}
				}
				// The superclass filtering runs only after the material set has been filled, so
				// passesFilter sees the current codes.
				SchoolCourseListForMaterialSubPage.super.getFilteredItemList(rawLocalItemList, callback);
			}
		});
	}
	
	@Override
	protected int getEmptyStateTextViewTextResId() {
		return R.string.school_course_material_empty_state_text;
	}
	@Override
	protected boolean passesFilter(Object listItem) {
		// Courses are matched by course_code rather than id, because material is requested and
		// returned per code. The local items are course infos.
		return (listItem instanceof SchoolCourseInfo && ((SchoolCourseInfo)listItem).course != null && courseCodeWithMaterialSet.contains(((SchoolCourseInfo)listItem).course.course_code));
	}
	
	//analytics
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.COURSE_MATERIAL_LIST;
	}
}

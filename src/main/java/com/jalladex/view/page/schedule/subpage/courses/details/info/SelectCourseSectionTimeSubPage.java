package com.jalladex.view.page.schedule.subpage.courses.details.info;

import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBCourseTimeListItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.List;
import java.util.Set;

/**
 * Lists the sections the school offers for a course in one term, the sections the user already
 * has first. Tapping a section asks to add it to the user's classes (see
 * SchoolCourseInfoSubPage.actionAddSection), which closes this page when confirmed.
 */
public class SelectCourseSectionTimeSubPage extends AbstractSubPage {
	
	private final SchoolCourseInfoSubPage      parentPage;
	private final CourseData                   courseData;
	private final String                       calendarName;
	private final Set<Integer>                 currentSchoolCourseTimeIdSet;
	private final List<List<SchoolCourseTime>> sectionsList;
	
	/**
	 * parentPage may be null when the course is added from the course search.
	 */
	public SelectCourseSectionTimeSubPage(MainView mainView, SchoolCourseInfoSubPage parentPage, CourseData courseData, String calendarName,
			Set<Integer> currentSchoolCourseTimeIdSet, List<List<SchoolCourseTime>> sectionsList) {
		super(mainView);
		this.parentPage                   = parentPage;
		this.courseData                   = courseData;
		this.calendarName                 = calendarName;
		this.currentSchoolCourseTimeIdSet = currentSchoolCourseTimeIdSet;
		this.sectionsList                 = sectionsList;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SELECT_COURSE_SECTION_TIME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_select_course_section_time;
	}
	
	@Override
	protected String getTitleString() {
		return calendarName;
	}
	
	@Override
	protected void initComponents(View rootView) {
		ListView listView = (ListView) rootView.findViewById(R.id.subpage_select_course_section_time_listview);
		UIBlockLVAdapter listAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBListSectionTitle.Params.class, UIBCourseTimeListItem.Params.class) {
			@Override
			protected boolean ollIsEnabled(int position) {
				return getItem(position) instanceof UIBCourseTimeListItem.Params;
			}
		};
		listView.setAdapter(listAdapter);
		
		addSectionsToListAdapter(listAdapter, true);
		addSectionsToListAdapter(listAdapter, false);
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds the sections of this term that the user has (added true) or does not have, under a
	 * title. Nothing is added when there is no such section.
	 */
	private void addSectionsToListAdapter(UIBlockLVAdapter listAdapter, boolean added) {
		boolean titleAdded = false;
		
		for (List<SchoolCourseTime> sectionTimes : sectionsList) {
			if (sectionTimes.isEmpty()) continue;
			
			final SchoolCourseTime firstTime = sectionTimes.get(0);
			if (calendarName == null || !calendarName.equals(firstTime.course_time_code)) continue;
			
			boolean sectionAdded = false;
			for (SchoolCourseTime sct : sectionTimes) {
				if (currentSchoolCourseTimeIdSet.contains(sct.local_id)) {
					sectionAdded = true;
					break;
				}
			}
			if (sectionAdded != added) continue;
			
			if (!titleAdded) {
				listAdapter.add(new UIBListSectionTitle.Params(controller.getMainActivity())
						.setTitleTextResId(added ? R.string.course_sections_added : R.string.course_sections_available));
				titleAdded = true;
			}
			
			UIBCourseTimeListItem.Params rowParams = new UIBCourseTimeListItem.Params(controller.getMainActivity())
					.setCourseData(courseData)
					.setCourseTimes(sectionTimes)
					.setSectionName(firstTime.section_name)
					.setSectionType(CourseTimesListDisplay.getSectionTypeString(controller.getMainActivity(), firstTime.section_type))
					.setCourseReferenceNumber(firstTime.section_code);
			rowParams.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					SchoolCourseInfoSubPage.actionAddSection(mainView, courseData, parentPage, calendarName, firstTime.section_name);
					callback.onUIActionCompleted();
				}
			});
			listAdapter.add(rowParams);
		}
	}
}

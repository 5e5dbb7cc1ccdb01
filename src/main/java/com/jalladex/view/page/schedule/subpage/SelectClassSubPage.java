package com.jalladex.view.page.schedule.subpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract page listing school courses. A subclass receives the chosen course, or null for the
 * "none" row, through schoolCourseSelected.
 */
public abstract class SelectClassSubPage extends AbstractSubPage{
	
	private ListView coursesListView;
	
	public SelectClassSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext(){
		return AppContext.SELECT_FROM_CURRENT_CLASSES;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_class;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.select_class;
	}

	@Override
	public void initComponents(View contentView) {
		
		coursesListView = (ListView)contentView.findViewById(R.id.subpage_select_class_listview);
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			@Override
			public void result(List<SchoolCourseInfo> coursesResult) {
				
				//remove entries without a course and duplicate courses
				final List<SchoolCourseInfo> coursesList = new ArrayList<>();
				// Duplicates are detected by course.local_id, and the first occurrence is kept. A
				// null result gives an empty list apart from the "none" row.
				final List<Integer> addedCoursesIDs = new ArrayList<Integer>();
				if (coursesResult != null) {
					for (SchoolCourseInfo sci : coursesResult) {
						if (sci.course != null && !addedCoursesIDs.contains(sci.course.local_id)) {
							addedCoursesIDs.add(sci.course.local_id);
							coursesList.add(sci);
						}
					}
				}
				
				// The null row is always last and always present, even when no courses came back.
				coursesList.add(null);//"none" entry to allow selecting no course
			
				//populate
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setSchoolCoursesListRun(coursesList);
					}
				});
			}
		});
	}	
	
	private void setSchoolCoursesListRun(final List<SchoolCourseInfo> _coursesList){
		coursesListView.setAdapter(new REListViewAdapter<SchoolCourseInfo>(controller.getMainActivity(), android.R.layout.simple_list_item_1, _coursesList) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				
				SchoolCourseInfo si;
				// Positions past the end are drawn like the null row, as "None".
				if (position >= getCount()) {
					si = null;
				}else {
					si = getItem(position);
				}
				
				
				SimpleListElementDisplay.SLEDParams.Builder build = new SimpleListElementDisplay.SLEDParams.Builder();
				if (si != null && si.course != null) {
					build.setTitle(si.course.course_code);
					if (!Utils.isStringNullOrEmpty(si.course.course_name)) {
						build.setShortDescription(si.course.course_name);
					}
					if (!Utils.isStringNullOrEmpty(si.course.course_description)) {
						build.setLongDescription(si.course.course_description);
					}
				}else {
					build.setTitle(controller.getMainActivity().getString(R.string.none));
				}
				
				return SimpleListElementDisplay.getViewForListAdapter(controller.getMainActivity(), convertView, parent, build);
			}
		});
		
		// The wait view is hidden only once the adapter is in place.
		setWaitViewVisible(false);

		coursesListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
				SchoolCourseInfo si = _coursesList.get(position);
				schoolCourseSelected(si == null ? null : si.course);
				closeSubPage();
				// Analytics gets the selected course id, or null when "none" is picked.
				callback.onUIActionCompleted(si != null && si.course != null ? si.course.id : null);
			}
		});
	}
	
	protected abstract void schoolCourseSelected(SchoolCourse schoolCourse);
}

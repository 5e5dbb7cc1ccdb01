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
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseHomeSubPage;
import com.jalladex.view.page.schedule.subpage.schoolcourselist.AbstractSchoolCourseListSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the courses of one semester under a "courses" header. The settings button opens the edit
 * page for that semester.
 */
public class SemesterContentSubPage extends AbstractSubPage {

	private final UserCalendar semester;
	
	private REListViewAdapter<Object> contentListArrayAdapter;
	
	
	public SemesterContentSubPage(MainView mainView, UserCalendar semester) {
		super(mainView);
		this.semester = semester;
	}

	private void refreshUIRun(List<SchoolCourseInfo> coursesList) {
		// The adapter is cleared first so that repeated refreshes rebuild the rows instead of
		// appending duplicates.
		contentListArrayAdapter.clear();
		
		List<SchoolCourse> semesterCourses = new ArrayList<SchoolCourse>();
		if (coursesList != null) {
			for (SchoolCourseInfo info : coursesList) {
				// Courses are matched to the semester by calendar local_id. Entries lacking a
				// course or a calendar are skipped.
				if (info.course != null && info.calendar != null && info.calendar.local_id == semester.local_id) {
					semesterCourses.add(info.course);
				}
			}
		}
		
		// The header is added only when there are courses, so an empty semester shows an empty
		// list.
		if (!semesterCourses.isEmpty()) {
			contentListArrayAdapter.add(Utils.toUpperCase(controller.getMainActivity().getString(R.string.courses)));
			for (SchoolCourse course : semesterCourses) {
				contentListArrayAdapter.add(course);
			}
		}
		
		contentListArrayAdapter.notifyDataSetChanged();
	}

	@Override
	protected void actionSettingsButton(REAUIActionListenerCallback callback) {
		openPage(new NewOrEditSemesterSubPage(mainView, semester));
		callback.onUIActionCompleted();
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SEMESTER_CONTENT;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_semester_content;
	}

	@Override
	protected String getTitleString() {
		return semester.name;
	}
	
	@Override
	protected void initComponents(View contentView) {
		final ListView contentListView = (ListView)contentView.findViewById(R.id.subpage_semester_content_listview);
		contentListArrayAdapter = 
				new REListViewAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
					// Type 0 is a header string and type 1 is a course. Keeping them apart stops
					// recycled views of one kind from being reused for the other.
					@Override public int getViewTypeCount() {
						return 2;
					}
					
					@Override
					public int getItemViewType(int position) {
						return getItem(position) instanceof SchoolCourse ? 1 : 0;
					}
					
					@Override
					protected boolean ollIsEnabled(int position) {
						// Only course rows are enabled, so headers cannot be clicked.
						return getItemViewType(position) == 1;
					}
					
					@Override
					public View ollGetView(int position, View convertView, ViewGroup parent) {
						Object item = getItem(position);

						if (item instanceof SchoolCourse) {
							SimpleListElementDisplay.SLEDParams.Builder builder = new SimpleListElementDisplay.SLEDParams.Builder();
							AbstractSchoolCourseListSubPage.setParamsWithSchoolCourse(builder, (SchoolCourse)item);
							return SimpleListElementDisplay.getViewForListAdapter(controller.getMainActivity(), convertView, parent, builder);
						}else {
							// Every non-course item is a header string, shown through toString.
							return SimpleListElementDisplay.createTitleHeaderViewWithTextButtonView(
								new SimpleListElementDisplay.TitleHeaderViewHolder.Params(controller.getMainActivity()).setTitleText(item.toString()),
								convertView, parent);
						}
					}
				};
		contentListView.setAdapter(contentListArrayAdapter);
		
		contentListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
				Object item = contentListView.getItemAtPosition(position);
				// Header clicks fall through here without opening a page or completing the
				// callback.
				if (item instanceof SchoolCourse) {
					openPage(new SchoolCourseHomeSubPage(mainView, ((SchoolCourse) item).local_id));
					callback.onUIActionCompleted();
				}
			}
		});
		
		// The first load runs only after the adapter exists, because refreshUIRun writes into it.
		refreshUI();
	}

	@Override
	protected void refreshUIImpl(final Runnable refreshEndRunnable) {
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			@Override
			public void result(final List<SchoolCourseInfo> coursesList) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun(coursesList);
					}
				});
				// This runs right after the UI update is posted, so it can run before the list has
				// been rebuilt.
				refreshEndRunnable.run();
			};
		});
	}
}

package com.jalladex.view.page.schedule.subpage.grades;

import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBackAsyncWrapper;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.tuple.Tuple3;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists grades restricted to courseIds. Each row shows the course code as its category, the grade
 * value as its date text, and the linked user event's title and description when there is one.
 */
public abstract class AbstractMyGradesListingSubPage extends AbstractSubPage {
	
	private final Set<Integer> courseIds;
	
	AbstractMyGradesListingSubPage(MainView mainView, Set<Integer> courseIds) {
		super(mainView);

		this.courseIds = courseIds;
	}
	
	/**
	 * Built on a background thread. The constructor blocks on each non-null callback in turn.
	 * Grades and courses outside courseIdSet are dropped, while events are kept unfiltered and
	 * looked up later by grade.user_event_id.
	 */
	private static final class GradesData {
		final List<Grade> gradesList;
		
		final Map<Integer, SchoolCourse> coursesMap;
		final Map<Integer, UserEvent> eventsMap;
		
		GradesData(Set<Integer> courseIdSet,
				GetRequestCallBack<ResourcesListResource<Grade>> gradesCallback,
				GetRequestCallBack<SchoolCourse> courseCallback,
				GetRequestCallBack<ResourcesListResource<SchoolCourse>> coursesCallback,
				GetRequestCallBack<ResourcesListResource<UserEvent>> userEventsCallback) {
			gradesList = new ArrayList<>();
			coursesMap = new HashMap<>();
			eventsMap = new HashMap<>();
			
			if (gradesCallback != null) {
				// A failed request gives a null first element, which leaves that part empty
				// instead of throwing.
				Tuple3<ResourcesListResource<Grade>, String, Integer> result = gradesCallback.waitAndGetResult();
				if (result.get1() != null)
					for (Grade g : result.get1().resourcesList)
						if (courseIdSet.contains(g.course_id))
							gradesList.add(g);
			}
			
			// fetchItemsList passes only one of courseCallback or coursesCallback, but both are
			// merged here so either path fills coursesMap.
			List<SchoolCourse> coursesList = new ArrayList<>();
			if (courseCallback != null) {
				Tuple3<SchoolCourse, String, Integer> result = courseCallback.waitAndGetResult();
				if (result.get1() != null)
					coursesList.add(result.get1());
			}
			if (coursesCallback != null) {
				Tuple3<ResourcesListResource<SchoolCourse>, String, Integer> result = coursesCallback.waitAndGetResult();
				if (result.get1() != null)
					coursesList.addAll(result.get1().resourcesList);
			}
			
			for (SchoolCourse course : coursesList)
				if (courseIdSet.contains(course.id))
					coursesMap.put(course.id, course);
			
			if (userEventsCallback != null) {
				Tuple3<ResourcesListResource<UserEvent>, String, Integer> result = userEventsCallback.waitAndGetResult();
				if (result.get1() != null)
					for (UserEvent e : result.get1().resourcesList)
						eventsMap.put(e.id, e);
			}
		}
	}
	
	private void fetchItemsList(final CallbackNN<GradesData> _callback) {
		final GetRequestCallBackAsyncWrapper<ResourcesListResource<Grade>> gradesCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<Grade>>());
		
		// Exactly one id scopes the server requests to that course. An empty set or several ids
		// fetch everything and rely on the local filtering in GradesData. An empty set therefore
		// always ends in the empty state.
		Integer courseId;
		if (courseIds.size() == 1)
			courseId = courseIds.iterator().next();
		else
			courseId = null;
		
		// All requests start before the background task, so they run concurrently while GradesData
		// waits on them.
		controller.getWebserviceAPISubController().getAllGrades(courseId, gradesCB);
		
		final GetRequestCallBackAsyncWrapper<SchoolCourse> courseCB;
		final GetRequestCallBackAsyncWrapper<ResourcesListResource<SchoolCourse>> coursesCB;
		if (courseId == null) {
			coursesCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<SchoolCourse>>());
			controller.getWebserviceAPISubController().getCurrentUserSchoolCourses(coursesCB);
			courseCB = null;
		} else {
			courseCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<SchoolCourse>());
			controller.getWebserviceAPISubController().getSchoolCourseById(courseId, courseCB);
			coursesCB = null;
		}
		
		final GetRequestCallBackAsyncWrapper<ResourcesListResource<UserEvent>> userEventCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<UserEvent>>());
		controller.getWebserviceAPISubController().getAllUserEvents(userEventCB);
		
		// GradesData blocks until every request answers, so it must not be built on the UI thread.
		controller.runTaskInBackground(new Runnable() {
			@Override
			public void run() {
				_callback.result(new GradesData(courseIds, gradesCB, courseCB, coursesCB, userEventCB));
			}
		});
	}
	
	private UIBlockLVAdapter mainListAdapter;
	private UIBEmptyStateListFooter emptyStateUIBlock;
	
	private String getCourseCode(GradesData data, Grade grade) {
		SchoolCourse course = data.coursesMap.get(grade.course_id);
		// A grade whose course was not returned gets an empty category instead of a null.
		return course == null ? "" : course.course_code;
	}
	
	private UserEvent getItemAsUserEvent(GradesData data, Grade grade) {
		return data.eventsMap.get(grade.user_event_id);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_grades_listing;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.grades;
	}
	
	@Override
	protected void initComponents(View view) {
		ListView mainListView = (ListView) view.findViewById(R.id.subpage_my_grades_listing_main_listview);
		mainListView.setFooterDividersEnabled(false);
		
		emptyStateUIBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBEmptyStateListFooter.Params(controller.getMainActivity())
				.setParentListView(mainListView)
				.setHintText(R.string.grades_empty_placeholder_text)
				.setIconImageResId(R.drawable.ic_grades_empty));
		mainListView.addFooterView(emptyStateUIBlock.getInflatedView());
		// Hidden until a result decides whether the list is empty.
		emptyStateUIBlock.setVisible(false);
		
		mainListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBMyEventsListItem.Params.class) {
			@Override
			protected boolean ollIsEnabled(int position) {
				// Grade rows are display-only and cannot be clicked.
				return false;
			}
		};
		mainListView.setAdapter(mainListAdapter);
	}
	
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		setWaitViewVisible(true);
		
		fetchItemsList(new CallbackNN<GradesData>() {
			@Override
			public void result(final GradesData _result) {
				// refreshUIRun changes the adapter and views, so it is posted to the UI thread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun(_result);
					}
				});
				_refreshEndRunnable.run();
				setWaitViewVisible(false);
			}
		});
	}
	
	private void refreshUIRun(GradesData data) {
		mainListAdapter.clear();
		for (Grade grade : data.gradesList) {
			UIBMyEventsListItem.Params params = new UIBMyEventsListItem.Params(controller.getMainActivity());
			
			params.setCategoryText(getCourseCode(data, grade));
			params.setDateText(grade.grade);
			UserEvent userEvent = getItemAsUserEvent(data, grade);
			if (userEvent != null) { //may be null if the grade is not linked to a userEvent
				params.setTitleText(userEvent.title);
				params.setDescriptionText(userEvent.description);
			}
			mainListAdapter.add(params);
		}
		
		emptyStateUIBlock.setVisible(data.gradesList.isEmpty());
		
		mainListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		refreshUI();
	}
}

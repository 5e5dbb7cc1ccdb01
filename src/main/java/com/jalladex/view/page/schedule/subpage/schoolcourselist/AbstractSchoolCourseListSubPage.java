package com.jalladex.view.page.schedule.subpage.schoolcourselist;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.androidutils.view.uicomponents.slidingtitlelistview.SlidingTitleListViewAdapter;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.listandsearchpage.AbstractListAndSearchSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List items are of two kinds: String section titles (calendar names) and SchoolCourse rows. The
 * adapter, click handling and filtering all tell them apart with instanceof.
 */
public abstract class AbstractSchoolCourseListSubPage extends AbstractListAndSearchSubPage<Object, SchoolCourse> {
	
	private static final int VIEW_TYPE_TITLE = 0;
	private static final int VIEW_TYPE_COURSE = 1;
	
	AbstractSchoolCourseListSubPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * The course code is always the title. The name and description are set only when they are
	 * non-null and non-empty.
	 */
	public static void setParamsWithSchoolCourse(SimpleListElementDisplay.SLEDParams.Builder b, SchoolCourse schoolCourse) {
		b.setLayout(SimpleListElementDisplay.RowLayout.VERY_BIG_ROW_ROUND);
		b.setIcon(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.flat_course_icon_0));
		b.setIconBackgroundOutline(false);
		b.setTitle(schoolCourse.course_code);
		if(!Utils.isStringNullOrEmpty(schoolCourse.course_name)) {
			b.setShortDescription(schoolCourse.course_name);
		}
		
		if(!Utils.isStringNullOrEmpty(schoolCourse.course_description)) {
			b.setLongDescription(schoolCourse.course_description);
		}
	}
	
	@Override
	protected REListViewAdapter<Object> createItemsListAdapter() {
		return new REListViewAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public int getViewTypeCount() {
				// This count must match the two VIEW_TYPE constants. Android requires
				// getItemViewType to return values in 0..count-1.
				return 2; //title or course
			}
			@Override
			public int getItemViewType(int position) {
				Object item = getItem(position);
				if(item instanceof String) {
					return VIEW_TYPE_TITLE;
				}else {
					return VIEW_TYPE_COURSE;
				}
			}
			@Override
			protected boolean ollIsEnabled(int position) {
				// Section titles are disabled, so only course rows can be clicked.
				return getItemViewType(position) == VIEW_TYPE_COURSE;
			}
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				Object item = getItem(position);
				if(item instanceof String) {
					return SlidingTitleListViewAdapter.getDefaultTitleView(controller.getMainActivity(), convertView, parent, (String)item);
				}else {
					SchoolCourse schoolCourse = (SchoolCourse)item;
					SimpleListElementDisplay.SLEDParams.Builder b = new SimpleListElementDisplay.SLEDParams.Builder();
					setParamsWithSchoolCourse(b, schoolCourse);
					return REListElementDisplay.getViewForListAdapter(controller, convertView, parent, b);
				}
			}
		};
	}
	
	@Override
	protected void actionClickItem(Object item, REAUIActionListenerCallback callback) {
		// Anything that is not a course, such as a title string, is ignored here. Only course rows
		// reach the subclass action.
		if(!(item instanceof SchoolCourse)) {
			return;
		}
		
		SchoolCourse schoolCourse = (SchoolCourse)item;
		actionClickSchoolCourse(schoolCourse, callback);
	}
	
	protected abstract void actionClickSchoolCourse(SchoolCourse schoolCourse, REAUIActionListenerCallback callback);
	
	@Override
	protected void getFilteredItemList(List<Object> rawLocalItemList, final Callback<List<Object>> callback) {
		// The superclass filter runs first. Its output is assumed to hold only SchoolCourseInfo,
		// and it is then regrouped into title/course runs.
		super.getFilteredItemList(rawLocalItemList, new Callback<List<Object>>() {
			@Override
			public void result(List<Object> rawSchoolCourseInfoList) {
				// Sections are keyed by calendar local_id rather than name, so two calendars with
				// the same name still get separate sections. Section order follows HashMap
				// iteration, not input order. For example, (cal 1 "Fall", A), (cal 2 "Spring", B),
				// (cal 1, C) gives the sections "Fall" [A, C] and "Spring" [B].
				Map<Integer, Tuple2NN<String, List<SchoolCourse>>> calendarIdToCourseListMap = new HashMap<>();
				
				if(rawSchoolCourseInfoList != null) {
					for(SchoolCourseInfo courseInfo : (List<SchoolCourseInfo>)(List<?>)rawSchoolCourseInfoList) {
						UserCalendar parentCalendar = courseInfo.calendar;
						SchoolCourse course = courseInfo.course;
						// Infos that lack either a calendar or a course are dropped without
						// notice.
						if(parentCalendar != null && course != null) {
							Tuple2NN<String, List<SchoolCourse>> courseList = calendarIdToCourseListMap.get(parentCalendar.local_id);
							if(courseList == null) {
								courseList = new Tuple2NN<>(parentCalendar.name, new ArrayList<SchoolCourse>());
								calendarIdToCourseListMap.put(parentCalendar.local_id, courseList);
							}
							courseList.get2().add(course);
						}
					}
				}
				
				//we remove the empty elements from the map, as we don't want section titles without courses.
				for(Integer calendarId : calendarIdToCourseListMap.keySet()) {
					Tuple2NN<String, List<SchoolCourse>> stringListTuple = calendarIdToCourseListMap.get(calendarId);
					if(stringListTuple != null && stringListTuple.get2().isEmpty()) {
						calendarIdToCourseListMap.remove(calendarId);
					}
				}
				
				List<Object> resultList = new ArrayList<>();
				for(Integer calendarId : calendarIdToCourseListMap.keySet()) {
					Tuple2NN<String, List<SchoolCourse>> stringListTuple = calendarIdToCourseListMap.get(calendarId);
					if(stringListTuple == null) {
						continue;
					}
					resultList.add(stringListTuple.get1());
					resultList.addAll(stringListTuple.get2());
				}
				callback.result(resultList);
			}
		});
	}
	
	
	@Override
	protected void getLocalItemList(final Callback<List<Object>> callback) {
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			@Override public void result(List<SchoolCourseInfo> result) {
				List<Object> list = new ArrayList<>();
				// A null result becomes an empty list, so the callback always receives a non-null
				// list.
				if(result != null) {
					list.addAll(result);
				}
				callback.result(list);
			}
		});
	}
	
	@Override
	protected void initComponents(View content) {
		super.initComponents(content);
		
		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void schoolCoursesChanged() {
				refreshUI();//we refresh the page when the school courses change.
			}
		});
	}
}

package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.campusdirectory.AdvisorsSubPage;
import com.jalladex.view.page.categories.CategorySelectionSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseHomeSubPage;
import com.jalladex.view.page.schedule.subpage.schoolcourselist.AbstractSchoolCourseListSubPage;
import com.jalladex.view.page.userprofile.userpage.CurriculumDetailsSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows curricula, advisors and courses for one term, each group under a text header. A title
 * dropdown switches between the terms in semestersList.
 */
public class TermSubPage extends AbstractSubPage {
	
	private UserCalendar currentSemester;
	private final List<UserCalendar> semestersList;
	
	private REPagedLVAdapter<Object> listAdapter;
	
	public TermSubPage(MainView mainView, UserCalendar currentSemester, List<UserCalendar> semestersList) {
		super(mainView);
		
		this.currentSemester = currentSemester;
		this.semestersList = semestersList;
	}
	
	private boolean isItemTitleOnly(Object item) {
		// Anything not of these three types, in practice the section title strings, is drawn as a
		// header row.
		return !((item instanceof UserCurriculum) || (item instanceof Advisor) || (item instanceof SchoolCourse));
	}
	
	private int getItemId(Object item) {
		if (item instanceof UserCurriculum) {
			UserCurriculum item1 = (UserCurriculum)item;
			// A curriculum is identified by hashing these fields joined together. Curricula with
			// equal values in all of them get the same id.
			return (item1.calendar_id + item1.name + item1.program_id + item1.faculty_name + item1.program_name + item1.degree_name + item1.academic_status + item1.year_of_study + item1.curriculum_type).hashCode();
		}else if (item instanceof Advisor) {
			return ((Advisor)item).id;
		}else if (item instanceof SchoolCourse) {
			// Course ids are hashed apart from advisor ids, which can be the same numbers.
			return ("course " + ((SchoolCourse)item).id).hashCode();
		}else {
			// Header strings use String.hashCode, so equal titles share an id.
			return item.hashCode();
		}
	}
	
	private String getItemTitle(Object item) {
		if (item instanceof UserCurriculum) {
			return ((UserCurriculum)item).degree_name;
		}else if (item instanceof Advisor) {
			return ((Advisor)item).name;
		}else if (item instanceof SchoolCourse) {
			return ((SchoolCourse)item).course_code;
		}else {
			return item.toString();
		}
	}
	
	private boolean isItemClickable(Object item) {
		if (item instanceof UserCurriculum) {
			return true;
		}else if (item instanceof Advisor) {
			Advisor rowAdvisor = (Advisor)item;
			// An advisor row is enabled only when both phone and email are non-empty.
			if (Utils.isStringNullOrEmpty(rowAdvisor.phone) || Utils.isStringNullOrEmpty(rowAdvisor.email)) return false;
			else return true;
		}else if (item instanceof SchoolCourse) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Requests run in sequence: curricula, then advisors, then courses. A null result at any step
	 * ends the chain with a null result, and later requests are not made.
	 */
	private void getItemList(int _start, int _end, int _calendarId, final Callback<List<Object>> _callback) {
		controller.getWebserviceAPISubController().getUserCurriculum(_start, _end, _calendarId, new GetRequestCallBack<ResourcesListResource<UserCurriculum>>() {
			@Override
			protected void requestResult(final ResourcesListResource<UserCurriculum> _userCurriculumListResult) {
				if (_userCurriculumListResult == null) _callback.result(null);
				else getItemListAdvisors(_start, _end, _calendarId, _userCurriculumListResult, _callback);
			}
		});
	}
	
	private void getItemListAdvisors(int _start, int _end, final int _calendarId, final ResourcesListResource<UserCurriculum> _userCurriculumListResult, final Callback<List<Object>> _callback) {
		controller.getWebserviceAPISubController().getAdvisors(_start, _end, _calendarId, new GetRequestCallBack<ResourcesListResource<Advisor>>() {
			@Override
			protected void requestResult(final ResourcesListResource<Advisor> _advisorListResult) {
				if (_advisorListResult == null) _callback.result(null);
				else getItemListCourses(_calendarId, _userCurriculumListResult, _advisorListResult, _callback);
			}
		});
	}
	
	private void getItemListCourses(final int _calendarId, final ResourcesListResource<UserCurriculum> _userCurriculumListResult, final ResourcesListResource<Advisor> _advisorListResult, final Callback<List<Object>> _callback) {
		// Courses are fetched without _start/_end and filtered to the term here, so each page's
		// list holds every matching course.
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			@Override
			public void result(List<SchoolCourseInfo> _result) {
				if (_result == null) _callback.result(null);
				else {
					List<Object> finalList = new ArrayList<Object>();
					
					// Sections are added in the order curricula, advisors, courses, each with its
					// header only when it has entries. If all are empty the result is an empty
					// list, not null.
					if (!_userCurriculumListResult.resourcesList.isEmpty()) {
						finalList.add(controller.getMainActivity().getString(R.string.curricula));
						finalList.addAll(_userCurriculumListResult.resourcesList);
					}
					
					if (!_advisorListResult.resourcesList.isEmpty()) {
						finalList.add(controller.getMainActivity().getString(R.string.advisors));
						finalList.addAll(_advisorListResult.resourcesList);
					}
					
					List<SchoolCourse> filteredCourses = new ArrayList<>();
					for (SchoolCourseInfo info : _result) {
						// Entries lacking a course or calendar are dropped. Only courses whose
						// calendar id equals the requested term are kept.
						if (info.course != null && info.calendar != null && info.calendar.id == _calendarId) {
							filteredCourses.add(info.course);
						}
					}
					
					if (!filteredCourses.isEmpty()) {
						finalList.add(controller.getMainActivity().getString(R.string.courses));
						finalList.addAll(filteredCourses);
					}
					
					_callback.result(finalList);
				}
			}
		});
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CURRICULUM;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_term;
	}
	
	@Override
	protected void initComponents(View rootView) {		
		final PullToRefreshListViewContainer listViewContainer = (PullToRefreshListViewContainer)rootView.findViewById(R.id.subpage_term_listview);
		listAdapter = new REPagedLVAdapter<Object>(controller.getMainActivity(), listViewContainer) {
			private int getItemViewType(Object item) {
				// The adapter uses two view types: 0 for headers and 1 for data rows. Returned
				// types must stay below getViewTypeCount() so views are recycled correctly.
				return isItemTitleOnly(item) ? 0 : 1;
			}
			
			@Override
			protected boolean ollIsEnabled(int _position) {
				// Header rows and advisors without full contact details are disabled.
				return isItemClickable(getItem(_position));
			}
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			
			@Override
			public int getItemViewType(int position) {
				return getItemViewType(getItem(position));
			}
			
			@Override
			protected int getObjectId(Object obj) {
				return TermSubPage.this.getItemId(obj);
			}
			
			@Override
			protected View createView(int _position, Object _object, ViewGroup _parent, View _convertView) {
				Object item = getItem(_position);
				String title = getItemTitle(item);
				
				if (getItemViewType(item) == 0) {
					SimpleListElementDisplay.TitleHeaderViewHolder.Params titleHeaderParams = new SimpleListElementDisplay.TitleHeaderViewHolder.Params(controller.getMainActivity())
						.setTitleText(title);
					
					return SimpleListElementDisplay.createTitleHeaderViewWithTextButtonView(titleHeaderParams, _convertView, _parent);
				}else {
					SimpleListElementDisplay.SLEDParams.Builder params = new SimpleListElementDisplay.SLEDParams.Builder();
					
					if (item instanceof SchoolCourse) {
						AbstractSchoolCourseListSubPage.setParamsWithSchoolCourse(params, (SchoolCourse)item);
					}else {
						params.setLayout(SimpleListElementDisplay.RowLayout.VERY_BIG_ROW_ROUND)
							.setTitle(title);
					}
					
					return REListElementDisplay.getViewForListAdapter(controller, _convertView, _parent, params);
				}
			}
			
			@Override
			protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
				// currentSemester is read when each query runs, so a refresh after a term change
				// loads the new term.
				getItemList(_start, _end ,currentSemester.id, new Callback<List<Object>>() {
					@Override
					public void result(List<Object> _result) {
						queryResult(_start, _end, _preRunnable, _postRunnable, _result);
					}
				});
			}
		};
		listViewContainer.setAdapter(listAdapter);
		
		listViewContainer.getListView().setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> _parent, View _view, int _position, long _id, REAUIActionListenerCallback _uiActionCallback) {
				Object item = listViewContainer.getListView().getItemAtPosition(_position);
				// Positions that have no item are ignored.
				if (item == null) return;
				
				TermSubPage.this.onItemClickImpl(item, _uiActionCallback);
			}
		});
		
		CategorySelectionSubPage.setTitleDropDownClickListener(mainView, this, new REAOnClickListener(AppAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _uiActionCallback) {
				AndroidUtils.REMultiChoiceDialogParams dialogParams = new AndroidUtils.REMultiChoiceDialogParams(controller.getMainActivity(), 0);
				dialogParams.setTitle(R.string.select_term);
				
				for (final UserCalendar userCalendar : semestersList) {
					dialogParams.addChoice(AppAction.ROW_SELECTION).setName(userCalendar.name).setRunnable(new Runnable() {
						@Override
						public void run() {
							// The chosen term replaces currentSemester. refreshUI then updates the
							// title and reloads the list.
							currentSemester = userCalendar;
							refreshUI();
						}
					});
				}
				
				AndroidUtils.showMultiChoiceDialog(dialogParams);
			}
		});
		
		refreshUI();
	}
	
	private void onItemClickImpl(Object item, REAUIActionListenerCallback uiActionCallback) {
		if (item instanceof UserCurriculum) {
			UserCurriculum userCurriculum = (UserCurriculum)item;
			openPage(new CurriculumDetailsSubPage(mainView, userCurriculum));
			
			// Curricula report completion without an id. Advisors and courses pass their id.
			uiActionCallback.onUIActionCompleted();
		}else if (item instanceof Advisor) {
			Advisor rowAdvisor = (Advisor)item;
			AdvisorsSubPage.advisorClickedAction(controller, rowAdvisor);
			
			uiActionCallback.onUIActionCompleted(rowAdvisor.id);
		}else if (item instanceof SchoolCourse) {
			SchoolCourse course = (SchoolCourse)item;
			openPage(new SchoolCourseHomeSubPage(mainView, course.id));
			
			uiActionCallback.onUIActionCompleted(course.id);
		}
	}
	
	@Override
	protected void refreshUIRun() {
		// currentSemester must be non-null here and in refreshQuery.
		setTitleComponentText(currentSemester.name);
		
		// The list is cleared and redrawn before reloading so the previous term's rows do not stay
		// visible while the new query runs.
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		listAdapter.refreshMostRecent();
	}
}

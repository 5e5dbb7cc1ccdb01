package com.jalladex.view.page.schedule.subpage.courses.details.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.jalladex.R;
import com.jalladex.REAndroidUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.androidutils.AndroidUtils.REMultiChoiceDialogParams;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uidatainfo.UICourseTimeChangesInfo.SchoolCourseTimeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class SchoolCourseInfoSubPage extends AbstractSubPage {
	
	/**
	 * This holds the state shared with the times list and the section picker pages. Refreshes
	 * update it in place and never replace it.
	 */
	private final CourseData courseData = new CourseData();
	private CourseTimesListDisplay courseTimesListDisplay;
	
	private boolean    refreshPending 						= false;
	private boolean    refreshingLocalClassTimes 			= false;
	private boolean    refreshingRemoteSectionsTimes 		= false;
	private boolean    addingCourseTime 					= false;
	private String     originalSchoolCourseCode;
	private String     originalSchoolCourseName;
	private final  String originalSchoolCourseDescription;
	
	public SchoolCourseInfoSubPage(MainView _mainView, int schoolCourseLocalId) {
		super(_mainView);
		
		courseData.schoolCourseLocalId 	= schoolCourseLocalId;
		// The local id stands in for the server id until the first refresh resolves the real one.
		courseData.schoolCourseId 		= schoolCourseLocalId;
		
		originalSchoolCourseCode 		= null;
		originalSchoolCourseName 		= null;
		originalSchoolCourseDescription = null;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.course_info;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_course_info;
	}

	@Override
	public void initComponents(View rootView) {
		// Adding class times by hand is offered only when no connected academic account supplies
		// the courses.
		setAddButtonVisible(controller.getScheduleManager().isCustomCourseTimesEnabled());
		
		courseTimesListDisplay = new CourseTimesListDisplay(mainView, this, rootView, courseData);
		
		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void schoolCoursesChanged() {
				refreshUI();
			}
			@Override
			public void userCalendarAdded(UserCalendar _userCalendar) {
				refreshUI();
			}
			@Override
			public void userCalendarChanged(UserCalendar _userCalendar) {
				refreshUI();
			}
			@Override
			public void userCalendarRemoved(int _userCalendarLocalId) {
				refreshUI();
			}
		});
		
		refreshUI();
	}

	@Override
	protected void actionAddButton(REAUIActionListenerCallback onUIActionCompleted) {
		actionAddClassTimesButton(mainView, this, courseData, onUIActionCompleted);
	}
	public static void actionAddClassTimesButton(final MainView _mainView, final SchoolCourseInfoSubPage _parentPage, final CourseData _courseData, REAUIActionListenerCallback onUIActionCompleted) {
		REMultiChoiceDialogParams dialogParams = new REMultiChoiceDialogParams(_mainView.getController().getMainActivity(), 2);
		dialogParams.setTitle(R.string.add_class_time);
		
		// With no semesters and no server terms, the dialog offers only the new-term choice.
		if (!_courseData.semestersList.isEmpty() || !_courseData.courseTimeCodeSet.isEmpty()) {
			Set<String> existingCustomCoursesSet = new TreeSet<String>();
			for (final String termName : _courseData.courseTimeCodeSet) {
				existingCustomCoursesSet.add(termName);
				dialogParams.addChoice(AppAction.DIALOG_OPTION_ADD_CLASS_TO_EXISTING_SEMESTER).setName(termName).setRunnable(new Runnable() {
					@Override
					public void run() {
						actionEditClassTimeButton(_mainView, _parentPage, _courseData, null, termName, new ArrayList<SchoolCourseTime>());
					}
				});
			}
			for (final UserCalendar sem : _courseData.semestersList) {
				// Names already listed as server terms are skipped so that each term name appears
				// only once. Server terms take the section path, and local semesters take the
				// custom path.
				if (existingCustomCoursesSet.contains(sem.name)) continue; // already added above
				
				dialogParams.addChoice(AppAction.DIALOG_OPTION_ADD_CLASS_TO_EXISTING_SEMESTER).setName(sem.name).setRunnable(new Runnable() {
					@Override
					public void run() {
						actionEditClassTimeButtonCustom(_mainView, _courseData, sem.local_id, new ArrayList<SchoolCourseTime>());
					}
				});
			}
		}
		dialogParams.addChoice(AppAction.DIALOG_OPTION_ADD_CLASS_TO_NEW_SEMESTER).setName(R.string.new_term).setRunnable(new Runnable() {
			@Override
			public void run() {
				actionEditClassTimeButtonCustom(_mainView, _courseData, null, new ArrayList<SchoolCourseTime>());
			}
		});

		AndroidUtils.showMultiChoiceDialog(dialogParams);
		
		// Completion is reported as soon as the dialog is shown, not after the user picks a
		// choice.
		onUIActionCompleted.onUIActionCompleted();
	}
	
	static void actionEditClassTimeButton(MainView _mainView, SchoolCourseInfoSubPage _parentPage, CourseData _courseData, final Integer _calendarId, final String _termName, final List<SchoolCourseTime> _currentCustomSchoolCourseTimes) {
		// The section picker opens only for a term name that is one of the server's course time
		// codes, and only when no custom times are being edited. Every other case goes to the
		// free-form time editor.
		boolean isExistingTerm 					= (_termName != null) && _courseData.courseTimeCodeSet.contains(_termName);
		boolean isExistingCustomCourseTerm 		= _currentCustomSchoolCourseTimes.isEmpty();
		if (isExistingTerm && isExistingCustomCourseTerm) {
			actionEditClassTimeButtonSections(_mainView, _parentPage, _courseData, _termName);
		}else {
			actionEditClassTimeButtonCustom(_mainView, _courseData, _calendarId, _currentCustomSchoolCourseTimes);
		}
	}
	private static void actionEditClassTimeButtonCustom(final MainView _mainView, final CourseData _courseData, final Integer _calendarId, List<SchoolCourseTime> _currentCustomSchoolCourseTimes) {
		_mainView.openPage(new SelectCourseTimeSubPage(_mainView, _calendarId, _courseData.schoolCourseLocalId, _currentCustomSchoolCourseTimes) {
			@Override
			protected void schoolCourseTimeChangeListChanged(final UserCalendar _userCalendar, final List<SchoolCourseTime> _schoolCourseTimesToAdd, final List<SchoolCourseTime> _schoolCourseTimesToRemove) {
				// An empty edit makes no schedule call.
				if (_schoolCourseTimesToAdd.isEmpty() && _schoolCourseTimesToRemove.isEmpty()) return;
				
				final Runnable taskRunnable = new Runnable() {
					@Override
					public void run() {
						List<SchoolCourseTime>           sctsToAdd		= new ArrayList<SchoolCourseTime>(_schoolCourseTimesToAdd);
						Set<Integer>                     sctIdsToRemove = new TreeSet<Integer>();
						for(SchoolCourseTime sct: _schoolCourseTimesToRemove) sctIdsToRemove.add(sct.local_id);
						controller.getScheduleManager().applySchoolCourseModify(_courseData.schoolCourseLocalId, sctsToAdd, sctIdsToRemove, -1l);
						
						refreshUI();
					}
				};
				
				if (_calendarId == null) {
					// A new term was requested but no calendar came back from the picker, so
					// nothing is saved.
					if (_userCalendar == null) return;
					
					// The active bounds are multiplied by a long 1000 to turn seconds into
					// milliseconds without int overflow. For example, 1,700,000,000 s becomes
					// 1,700,000,000,000 ms.
					controller.getScheduleManager().applySemesterCalendarCreate(REAndroidUtils.getUserCalendarColor(controller.getMainActivity(), _userCalendar), _userCalendar.name, _userCalendar.active_from * 1000l, _userCalendar.active_until * 1000l, 1, new Callback<UserCalendar>() {
						@Override
						public void result(UserCalendar _userCalendar) {
							if (_userCalendar == null) { refreshUI(); return; }
							
							// New times are bound to the newly created calendar's local id before
							// they are applied.
							for(SchoolCourseTime sctToAdd: _schoolCourseTimesToAdd) sctToAdd.calendar_id = _userCalendar.local_id;
							taskRunnable.run();
						}
					});
				}else {
					taskRunnable.run();
				}
			}
		});
	}
	private static void actionEditClassTimeButtonSections(MainView _mainView, SchoolCourseInfoSubPage _parentPage, CourseData _courseData, String _calendarName) {
		_mainView.openPage(new SelectCourseSectionTimeSubPage(_mainView, _parentPage, _courseData, _calendarName, _courseData.currentSchoolCourseTimeIdSet, _courseData.sectionsList));
	}
	
	private static void actionAddSection(final MainView _mainView, final CourseData _courseData, final SchoolCourseInfoSubPage _parentPage, final UserCalendar _userCalendar, final List<SchoolCourseTime> _sctList) {
		// The calendar callback may arrive on another thread. The busy flag, the wait view and the
		// toast are touched only on the UI thread.
		_mainView.getController().getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				actionAddSectionRun(_mainView, _courseData, _parentPage, _userCalendar, _sctList);
			}
		});
	}
	private static void actionAddSectionRun(MainView _mainView, CourseData _courseData, SchoolCourseInfoSubPage _parentPage, UserCalendar _userCalendar, List<SchoolCourseTime> _sctList) {
		if (_parentPage != null) _parentPage.addingCourseTime = false;
		
		// The calendar could not be found or created, so nothing is saved. requestEndedRun lets a
		// queued refresh run or hides the wait view.
		if (_userCalendar == null) {
			if (_parentPage != null) _parentPage.requestEndedRun();
			AndroidUtils.showShortToastMessage(_mainView.getController().getMainActivity(), R.string.sync_problem_please_retry);
			return;
		}
		
		for(SchoolCourseTime sct: _sctList) sct.calendar_id = _userCalendar.local_id;
		_mainView.getController().getScheduleManager().applySchoolCourseModify(_courseData.schoolCourseLocalId, _sctList, new TreeSet<Integer>(), -1l);
	}
	static void actionAddSection(final MainView _mainView, final CourseData _courseData, final SchoolCourseInfoSubPage _parentPage, final String _calendarName, final String _sectionName) {
		// A null or empty calendar name or section name does nothing.
		if (_calendarName == null || "".equals(_calendarName) || _sectionName == null || "".equals(_sectionName)) return;

		final List<SchoolCourseTime> schoolCourseTimeList = new ArrayList<SchoolCourseTime>();
		for(List<SchoolCourseTime> sectionTimeList: _courseData.sectionsList) {
			if (sectionTimeList.isEmpty()) continue;
			
			// Each section list is matched on its first entry's course time code and section name.
			// Empty lists are skipped above.
			SchoolCourseTime sct = sectionTimeList.get(0);
			if (_calendarName.equals(sct.course_time_code) && _sectionName.equals(sct.section_name)) {
				schoolCourseTimeList.addAll(sectionTimeList);
			}
		}
		if (schoolCourseTimeList.isEmpty()) return;
		
		Activity mainActivity = _mainView.getController().getMainActivity();
		
		boolean alreadyAdded = false;
		for(SchoolCourseTime sct: schoolCourseTimeList) {
			// The section counts as added if any one of its times is already on the course.
			if (_courseData.currentSchoolCourseTimeIdSet.contains(sct.local_id)) {
				alreadyAdded = true;
				break;
			}
		}
		REDialogParams dialogParams = null;
		if (alreadyAdded) {
			dialogParams =  new REDialogParams(mainActivity).setMessage(R.string.section_already_added);
		}else {
			Runnable yesRunnable = new Runnable() {
				@Override
				public void run() {
					AbstractPage topPage = _mainView.getPagesContainer().getTopPage();
					// The section picker is closed first, if it is on top, so the user returns to
					// this page.
					if (topPage instanceof SelectCourseSectionTimeSubPage) {
						topPage.closeSubPage();
					}
					
					actionAddSectionRun(_mainView, _courseData, _parentPage, _calendarName, schoolCourseTimeList);
				}
			};

			dialogParams = new REDialogParams(mainActivity)
								.setMessage(mainActivity.getString(R.string.add_section_to_classes_question, _mainView.getController().getMainActivity().getString(R.string.section) + " " +_sectionName))
								.setYesOptionText(mainActivity.getString(R.string.yes))
								.setNoOptionText(mainActivity.getString(R.string.no))
								.setYesActionRunnable(yesRunnable);
		}
		
		AndroidUtils.showREDialog(dialogParams);
	}
	private static void actionAddSectionRun(final MainView _mainView, final CourseData _courseData, final SchoolCourseInfoSubPage _parentPage, final String _calendarName, final List<SchoolCourseTime> _sctList) {
		// Setting addingCourseTime blocks refreshes until the calendar lookup or creation below
		// reports back. It is cleared in the UserCalendar overload of actionAddSectionRun.
		if (_parentPage != null) { _parentPage.setWaitViewVisible(true); _parentPage.addingCourseTime = true; }

		_mainView.getController().getScheduleManager().getAllCalendarsListFromLocalDB(new CallbackNN<List<UserCalendar>>() {
			@Override
			public void result(List<UserCalendar> _allCalendarsList) {
				UserCalendar sectionUserCalendar = getMatchingSectionCalendarFromList(_calendarName, _allCalendarsList);
				if (sectionUserCalendar == null) {
					_mainView.getController().getScheduleManager().applySemesterCalendarCreate(null, _calendarName, null, null, 2, new Callback<UserCalendar>() {
						@Override
						public void result(UserCalendar _calToAdd) {
							actionAddSection(_mainView, _courseData, _parentPage, _calToAdd, _sctList);
						}
					});
				}else {
					actionAddSection(_mainView, _courseData, _parentPage, sectionUserCalendar, _sctList);
				}
			}
		});
		
	}
	/**
	 * This prefers an ongoing calendar with the given name. Otherwise it returns the last matching
	 * one, or null when there is no match or the list is null.
	 */
	private static UserCalendar getMatchingSectionCalendarFromList(String _calendarName, List<UserCalendar> _allCalendarsList) {
		UserCalendar sectionUserCalendar = null;
		if (_allCalendarsList != null) {
			for(UserCalendar cal: _allCalendarsList) {
				if (_calendarName.equals(cal.name) && cal.type == 1) {
					if (cal.isOnGoing()) {
						return cal;
					}else {
						sectionUserCalendar = cal;
					}
				}
			}
		}
		return sectionUserCalendar;
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		// Refreshes are coalesced. While a local load, a remote load or a section add is in
		// flight, a new request only sets refreshPending, and requestEndedRun replays it once all
		// three flags are clear.
		if (refreshingLocalClassTimes || refreshingRemoteSectionsTimes || addingCourseTime) { refreshPending = true; return; }
		
		refreshingLocalClassTimes 		= true;
		refreshingRemoteSectionsTimes 	= true;
		refreshPending					= false;
		
		setWaitViewVisible(true);
		
		// resolve the current course ids before loading local and remote data
		controller.getScheduleManager().getSchoolCourseInfo(courseData.schoolCourseLocalId, new Callback<SchoolCourseInfo>() {
			@Override
			public void result(SchoolCourseInfo _schoolCourseInfo) {
				if (_schoolCourseInfo != null && _schoolCourseInfo.course != null) {
					courseData.schoolCourseId = _schoolCourseInfo.course.id;
					courseData.schoolCourseLocalId = _schoolCourseInfo.course.local_id;
				}
				refreshUIRun2();
			}
		});
	}
	
	/**
	 * The local branch (semesters plus course info) and the remote branch (server course) run in
	 * parallel. Each one clears its own flag on the UI thread and then calls requestEndedRun, so
	 * both must finish before the wait view goes away.
	 */
	private void refreshUIRun2() { // loads local course times and remote section times in parallel
		
		controller.getScheduleManager().getSemestersList(new CallbackNN<List<UserCalendar>>() {
			@Override
			public void result(final List<UserCalendar> _semestersList) {
				
				controller.getScheduleManager().getSchoolCourseInfo(courseData.schoolCourseLocalId, new Callback<SchoolCourseInfo>() {
					@Override
					public void result(final SchoolCourseInfo _schoolCourseInfo) {
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateLocalCourseTimesRun(_semestersList, _schoolCourseInfo);
								
								refreshingLocalClassTimes = false;
								requestEndedRun();
							}
						});
					}
				});
				
			}
		});
		
		GetRequestCallBack<SchoolCourse> getSchoolCourseCallback = new GetRequestCallBack<SchoolCourse>() {
			
			@Override
			public void requestResult(final SchoolCourse _schoolCourse) {
				if (_schoolCourse != null) {
					// This walks backwards so that removing an entry does not shift the indexes
					// still to be visited.
					for (int i = _schoolCourse.time_info.size() - 1; i >= 0; i--) {
						if (_schoolCourse.time_info.get(i).added_user_id != 0) { // remove user-added class times
							_schoolCourse.time_info.remove(i);
						}
					}
				}
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When the server course is missing, this falls back to the code and name
						// taken from local course info. The description fallback is always null.
						String courseCode 				= _schoolCourse == null 		? originalSchoolCourseCode : _schoolCourse.course_code;
						String courseName 				= _schoolCourse == null 		? originalSchoolCourseName : _schoolCourse.course_name;
						String courseDescription 		= _schoolCourse == null 		? originalSchoolCourseDescription : _schoolCourse.course_description;
						
						courseData.courseCode 			= courseCode;
						courseData.courseName 			= courseName;
						courseData.courseDescription 	= courseDescription;
						
						updateRemoteSectionCourseTimesRun(_schoolCourse);
						
						refreshingRemoteSectionsTimes = false;
						requestEndedRun();
					}
				});
			}
		};
		// Without a positive server id there is nothing to fetch, so the same callback is fed a
		// 404 with no body. The remote branch then ends the same way a failed fetch would.
		if (courseData.schoolCourseId > 0) {
			controller.getWebserviceAPISubController().getSchoolCourseById(courseData.schoolCourseId, getSchoolCourseCallback);
		}else {
			getSchoolCourseCallback.requestCompleted(null, 404, "");
		}
	}
	
	/**
	 * This runs after each branch of a refresh ends and after a failed section add. The wait view
	 * is hidden only when nothing is in flight and no refresh is queued; a queued refresh starts
	 * over instead.
	 */
	private void requestEndedRun() {
		if (refreshingLocalClassTimes || refreshingRemoteSectionsTimes || addingCourseTime) return;
		
		if (refreshPending) refreshUIRun();
		else                setWaitViewVisible(false);
	}
	
	private void updateLocalCourseTimesRun(List<UserCalendar> _semestersList, SchoolCourseInfo _schoolCourseInfo) {
		courseData.semestersList.clear();
		courseData.semestersList.addAll(_semestersList);
		// Semesters are kept in ascending start order, which is the order they appear as choices
		// in the add dialog.
		Collections.sort(courseData.semestersList, UserCalendar.ASCENDING_START_COMPARATOR);

		courseData.schoolCourseInfo = _schoolCourseInfo;
		// The code and name from local info are also saved as the fallback used when the server
		// course is unavailable.
		if (_schoolCourseInfo != null && _schoolCourseInfo.course != null) {
			String courseCode = _schoolCourseInfo.course.course_code;
			String courseName = _schoolCourseInfo.course.course_name;
			
			originalSchoolCourseCode = courseCode;
			originalSchoolCourseName = courseName;
			courseData.courseCode = courseCode;
			courseData.courseName = courseName;
		}
		
		refreshListAdapterRun();
	}
	
	private void updateRemoteSectionCourseTimesRun(SchoolCourse _schoolCourse) {
		courseData.sectionsList.clear();
		// Both collections are rebuilt from scratch. A null course or a course with no times
		// leaves them empty.
		courseData.courseTimeCodeSet.clear();
		
		Map<SchoolCourseTimeGroup, List<SchoolCourseTime>> courseTimesMap = new HashMap<SchoolCourseTimeGroup, List<SchoolCourseTime>>();
		
		if (_schoolCourse != null && !_schoolCourse.time_info.isEmpty()) {
			for(SchoolCourseTime schoolCourseTime: _schoolCourse.time_info) {
				if (schoolCourseTime.added_user_id != 0) continue; // don't show user added courses
				
				SchoolCourseTimeGroup groupKey = new SchoolCourseTimeGroup(schoolCourseTime);
				List<SchoolCourseTime> courseGroupTimeList = courseTimesMap.get(groupKey);
				if (courseGroupTimeList == null) {
					courseGroupTimeList = new ArrayList<SchoolCourseTime>();
					courseTimesMap.put(groupKey, courseGroupTimeList);
				}
				courseGroupTimeList.add(schoolCourseTime);
			}
			
			List<SchoolCourseTimeGroup> keyList = new ArrayList<SchoolCourseTimeGroup>(courseTimesMap.keySet());
			// HashMap order is unspecified, so the group keys are sorted to give a stable section
			// order in the list.
			Collections.sort(keyList);
			for(SchoolCourseTimeGroup group: keyList) {
				List<SchoolCourseTime> courseGroupTimeList = courseTimesMap.get(group);
				courseData.sectionsList.add(courseGroupTimeList);
				courseData.courseTimeCodeSet.add(group.courseTimeCode);
			}
		}
		
		refreshListAdapterRun();
	}
	private void refreshListAdapterRun() {
		courseTimesListDisplay.refreshListAdapterCoursesRun();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.COURSE_INFO;
	}
	
}

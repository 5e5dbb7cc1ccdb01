package com.jalladex.view.page.schedule.subpage.courses.browse;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseHomeSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds course rows, grouped under term titles, into an adapter for the courses pages.
 */
public final class CoursesListingDisplay {
	
	public static enum TermsFiltering {
		CURRENT_ONLY,
		PREVIOUS_ONLY
	}

	/**
	 * Null entries, then entries without a course, sort first. The same course object compares
	 * equal. Otherwise entries sort by trimmed name, then trimmed code. Name and code must not be
	 * null, because trim is called on them.
	 */
	public final static Comparator<SchoolCourseInfo> SCI_COMPARATOR = new Comparator<SchoolCourseInfo>() {		
		@Override
		public int compare(SchoolCourseInfo lhs, SchoolCourseInfo rhs) {
			if (lhs == rhs) {
				return 0;
			}
			if (lhs == null) {
				return -1;
			}
			if (rhs == null) {
				return 1;
			}
			
			if (lhs.course == rhs.course) {
				return 0;
			}
			if (lhs.course == null) {
				return -1;
			}
			if (rhs.course == null) {
				return 1;
			}
			
			int nameCmp = Utils.smartStringCompare(lhs.course.course_name.trim(), rhs.course.course_name.trim());
			if (nameCmp != 0) {
				return nameCmp;
			}
			
			return Utils.smartStringCompare(lhs.course.course_code.trim(), rhs.course.course_code.trim());
		}
	};

	/**
	 * Adds a section title for each matching term, followed by that term's courses. Returns the
	 * IDs of the terms and courses that were shown. The input is copied before sorting, so the
	 * caller's order is untouched. courses must not be null.
	 */
	static Tuple2NN<Set<Integer>, Set<Integer>> addCourseInfoToAdapter(final MainView mainView, UIBlockLVAdapter adapter, List<SchoolCourseInfo> courses, final TermsFiltering filtering) {
		Set<Integer> termIDs   = new TreeSet<Integer>();
		Set<Integer> courseIDs = new TreeSet<Integer>();
		List<SchoolCourseInfo> sortedCourses = new ArrayList<SchoolCourseInfo>(courses);
		Collections.sort(sortedCourses, SCI_COMPARATOR);
		
		final REController controller = mainView.getController();
		Map<Integer, List<SchoolCourseInfo>> sciPerTerm = new HashMap<Integer, List<SchoolCourseInfo>>();
		List<UserCalendar> termsToAdd = new ArrayList<UserCalendar>();
		long now = System.currentTimeMillis();
		
		for (SchoolCourseInfo courseInfo : sortedCourses) {
			if (courseInfo.course == null) {
				continue;
			}
			
			//Skip courses without a term, and courses whose term does not match the filtering:
			//-> CURRENT_ONLY keeps terms that are still active
			//-> PREVIOUS_ONLY keeps terms that are no longer active
			UserCalendar courseCalendar = courseInfo.calendar;
			// A term whose active-until time equals now counts as previous, not current.
			if (courseCalendar == null
					|| (filtering == TermsFiltering.CURRENT_ONLY && now >= courseCalendar.getActiveUntilValueMillis())
					|| (filtering == TermsFiltering.PREVIOUS_ONLY && now <  courseCalendar.getActiveUntilValueMillis()) ) {
				continue;
			}
			
			// Courses are grouped by calendar ID. The first calendar seen for an ID supplies the
			// title and the sort key. Each group keeps the name order from the sorted list.
			List<SchoolCourseInfo> sameTermCourseInfo = sciPerTerm.get(courseCalendar.id);
			if (sameTermCourseInfo == null) {
				sameTermCourseInfo = new ArrayList<SchoolCourseInfo>();
				sciPerTerm.put(courseCalendar.id, sameTermCourseInfo);
				termsToAdd.add(courseCalendar);
			}
			sameTermCourseInfo.add(courseInfo);
		}
		
		// When browsing the Previous/Expired terms, start with the most recent
		Collections.sort(termsToAdd, filtering == TermsFiltering.PREVIOUS_ONLY ? UserCalendar.DESCENDING_START_COMPARATOR : UserCalendar.ASCENDING_START_COMPARATOR);
		
		for (UserCalendar userCalendar : termsToAdd) {
			//Add term name as a section title
			adapter.add(new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleText(userCalendar.name)
			);

			List<SchoolCourseInfo> sameTermCourseInfo = sciPerTerm.get(userCalendar.id);
			if (sameTermCourseInfo == null) {
				continue;
			}

			for (SchoolCourseInfo courseInfo : sameTermCourseInfo) {
				SchoolCourse course = courseInfo.course;
				if (course == null) {
					continue;
				}
				
				if (courseInfo.calendar != null) {
					termIDs.add(courseInfo.calendar.id);
				}
				courseIDs.add(course.id);
				
				// The icon takes the term's color string, with the branding color passed as the
				// fallback.
				Integer colorInt = AndroidUtils.parseColor(courseInfo.calendar == null ? null : courseInfo.calendar.color,
						AppBranding.getBrandingColorForUIControl(controller.getMainActivity()));

				adapter.add(new UIBLeftIconRowItem.Params(controller.getMainActivity())
						.setIconImageResId(R.drawable.ic_profile_courses)
						.setIconColor(colorInt)
						.setTitle(course.course_name)
						.setDescription(course.course_code) 
						.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {	
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback actionFinishedCallback) {
								mainView.openPage(new SchoolCourseHomeSubPage(mainView, course.id));
								actionFinishedCallback.onUIActionCompleted();
							}
						})
					);
			}
		}
		
		return new Tuple2NN<Set<Integer>, Set<Integer>>(termIDs, courseIDs);
	}
}

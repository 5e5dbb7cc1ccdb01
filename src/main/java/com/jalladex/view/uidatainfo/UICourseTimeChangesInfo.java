package com.jalladex.view.uidatainfo;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Texts and grouping used to show the meeting times of a course section: the active period, the
 * time ranges, and the key that gathers the times of one section of one term.
 */
public final class UICourseTimeChangesInfo {
	
	private UICourseTimeChangesInfo() { }
	
	/**
	 * Times of the same term (course_time_code) and section are one group. Groups sort by term,
	 * then section code, then section name, then section type.
	 */
	public static final class SchoolCourseTimeGroup implements Comparable<SchoolCourseTimeGroup> {
		
		public final String courseTimeCode;
		public final String sectionCode;
		public final String sectionName;
		public final int sectionType;
		
		public SchoolCourseTimeGroup(final SchoolCourseTime schoolCourseTime) {
			this.courseTimeCode = schoolCourseTime.course_time_code;
			this.sectionCode = schoolCourseTime.section_code;
			this.sectionName = schoolCourseTime.section_name;
			this.sectionType = schoolCourseTime.section_type;
		}
		
		@Override
		public boolean equals(final Object o) {
			if (this == o) return true;
			if (!(o instanceof SchoolCourseTimeGroup)) return false;
			final SchoolCourseTimeGroup other = (SchoolCourseTimeGroup) o;
			return sectionType == other.sectionType
					&& Utils.isObjectsEqual(courseTimeCode, other.courseTimeCode)
					&& Utils.isObjectsEqual(sectionCode, other.sectionCode)
					&& Utils.isObjectsEqual(sectionName, other.sectionName);
		}
		
		@Override
		public int hashCode() {
			int result = courseTimeCode == null ? 0 : courseTimeCode.hashCode();
			result = 31 * result + (sectionCode == null ? 0 : sectionCode.hashCode());
			result = 31 * result + (sectionName == null ? 0 : sectionName.hashCode());
			result = 31 * result + sectionType;
			return result;
		}
		
		@Override
		public int compareTo(final SchoolCourseTimeGroup other) {
			int result = compareStrings(courseTimeCode, other.courseTimeCode);
			if (result != 0) return result;
			result = compareStrings(sectionCode, other.sectionCode);
			if (result != 0) return result;
			result = compareStrings(sectionName, other.sectionName);
			if (result != 0) return result;
			return sectionType < other.sectionType ? -1 : (sectionType == other.sectionType ? 0 : 1);
		}
		
		/**
		 * null sorts first.
		 */
		private static int compareStrings(final String s1, final String s2) {
			if (s1 == null) return s2 == null ? 0 : -1;
			if (s2 == null) return 1;
			return s1.compareTo(s2);
		}
	}
	
	/**
	 * The period the times are active, from the earliest start to the latest end, for example
	 * "Jan 9 - Apr 28". Ongoing times have no period of their own and are skipped; "" when all are
	 * ongoing.
	 */
	public static String schoolCourseTimeListToTimePeriodString(final Context context, final List<SchoolCourseTime> courseTimes) {
		long activeFrom = Long.MAX_VALUE;
		long activeUntil = Long.MIN_VALUE;
		for (final SchoolCourseTime courseTime : courseTimes) {
			if (courseTime.isOnGoing()) continue;
			activeFrom = Math.min(activeFrom, courseTime.active_from);
			activeUntil = Math.max(activeUntil, courseTime.active_until);
		}
		
		if (activeFrom == Long.MAX_VALUE) {
			return "";
		}
		
		return RETimeFormatter.dateToString(context, RETimeFormatter.REDate.fromEpochSeconds(activeFrom))
				+ " - " + RETimeFormatter.dateToString(context, RETimeFormatter.REDate.fromEpochSeconds(activeUntil));
	}
	
	/**
	 * The distinct time ranges of the times in list order, for example "9:00-10:30am, 1:00-2:00pm".
	 * start_time and end_time are seconds from the start of the day.
	 */
	public static String schoolCourseTimeListToShortString(final Context context, final List<SchoolCourseTime> courseTimes) {
		final Set<String> timeRanges = new LinkedHashSet<>();
		for (final SchoolCourseTime courseTime : courseTimes) {
			timeRanges.add(RETimeFormatter.timeWithDurationToString(context,
					RETimeFormatter.REDate.fromDaySeconds(courseTime.start_time),
					RETimeFormatter.REDate.fromDaySeconds(courseTime.end_time)));
		}
		
		final StringBuilder result = new StringBuilder();
		for (final String timeRange : timeRanges) {
			if (result.length() > 0) result.append(", ");
			result.append(timeRange);
		}
		return result.toString();
	}
}

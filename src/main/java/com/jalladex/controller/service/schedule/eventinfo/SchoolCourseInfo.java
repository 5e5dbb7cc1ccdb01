package com.jalladex.controller.service.schedule.eventinfo;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.Comparator;

public class SchoolCourseInfo {
	
	/**
	 * Orders by calendar local_id, highest first; null infos sort last, then infos with a null
	 * calendar, and two such infos compare equal.
	 */
	public static final Comparator<SchoolCourseInfo> COMPARATOR = new Comparator<SchoolCourseInfo>() {
		@Override
		public int compare(SchoolCourseInfo sc1, SchoolCourseInfo sc2) {
			if (sc1 == null && sc2 == null) return 0;
			if (sc1 == null)                return 1;
			if (sc2 == null)                return -1;

			if (sc1.calendar == null && sc2.calendar == null) return 0;
			if (sc1.calendar == null)                         return 1;
			if (sc2.calendar == null)                         return -1;
			
			//use the calendar local IDs as comparison, highest one first
			if (sc1.calendar.local_id > sc2.calendar.local_id) return -1;
			if (sc1.calendar.local_id < sc2.calendar.local_id) return 1;
			return 0;
		}
	};
	
	public final SchoolCourse course;
	public final UserCalendar calendar;
	
	public SchoolCourseInfo(SchoolCourse course, UserCalendar calendar) {
		this.course   = course;
		this.calendar = calendar;
	}
}

package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.Event;

/**
 * Attendance on a campus event for the current user: rating and feedback, or a check-in or check-out.
 */
public class EventPutRequestParamSet extends AbstractAttendancePutRequestParamSet<Event> {
}

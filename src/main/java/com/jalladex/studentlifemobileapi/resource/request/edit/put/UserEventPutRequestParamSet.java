package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * Attendance on a user event (orientation track item) for the current user: rating and feedback, or a check-in
 * or check-out.
 */
public class UserEventPutRequestParamSet extends AbstractAttendancePutRequestParamSet<UserEvent> {
}

package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

/**
 * Deletes one calendar of the session's user by id.
 */
public class UserCalendarDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserCalendar> {
	
	public UserCalendarDeleteRequestParamSet(int id) {
		super(id);
	}
}

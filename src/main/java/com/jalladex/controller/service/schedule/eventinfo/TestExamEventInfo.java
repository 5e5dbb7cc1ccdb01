package com.jalladex.controller.service.schedule.eventinfo;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * Holds the UserEvent reference as given, so later changes to that event show through the getter.
 */
public class TestExamEventInfo {
	private final UserEvent userEvent;
	
	public TestExamEventInfo(UserEvent userEvent) {
		this.userEvent = userEvent;
	}
	
	public UserEvent getUserEvent() {
		return userEvent;
	}
}

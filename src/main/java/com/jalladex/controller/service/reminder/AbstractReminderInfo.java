package com.jalladex.controller.service.reminder;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * The type codes are stored in the reminder table, sent as alarm extras and multiplied into the
 * alarm request code, so renumbering them orphans stored and scheduled reminders.
 */
public abstract class AbstractReminderInfo {
	public static final int REMINDER_TYPE_USER_EVENT = 1;
	public static final int REMINDER_TYPE_USER_TODO = 2;
	public static final int REMINDER_TYPE_EXAM = 3;
	public static final int REMINDER_TYPE_CAMPUS_EVENT = 4;
	
	public final int reminderId;
	public final int reminderType;
	public final String title;
	public final String message;
	private final long initialAlertTimeMillis;
	
	AbstractReminderInfo(int reminderId, int reminderType, String title, String message, long initialAlertTimeMillis) {
		this.reminderId = reminderId;
		this.reminderType = reminderType;
		this.title = title;
		this.message = message;
		this.initialAlertTimeMillis = initialAlertTimeMillis;
	}
	
	public static int getReminderTypeFromUserEvent(UserEvent event) {
		return getReminderTypeFromUserEventType(event.type);
	}
	
	public static int getReminderTypeFromUserEventType(int type) {
		// The to-do test runs first, so a to-do type wins over the exam and campus numbers; any
		// unlisted type falls back to a user event.
		if (UserEvent.UserEventType.isTodo(type))
			return REMINDER_TYPE_USER_TODO;
		else if (type == 12 || type == 36)	// exam event types
			return REMINDER_TYPE_EXAM;
		else if (type == 3)	// campus event type
			return REMINDER_TYPE_CAMPUS_EVENT;
		else
			return REMINDER_TYPE_USER_EVENT;
	}
	
	public abstract long getStartTimeMillis();
	
	public abstract String getRecurringTimeInfoListString();
	
	public abstract boolean isRecurring();

	public long getInitialAlertTimeMillis() {
		return initialAlertTimeMillis;
	}
	
}

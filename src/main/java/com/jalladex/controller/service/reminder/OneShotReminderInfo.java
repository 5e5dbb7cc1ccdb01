package com.jalladex.controller.service.reminder;

/**
 * A reminder that fires once, at a fixed time.
 */
public class OneShotReminderInfo extends AbstractReminderInfo {
	
	private final long startTimeMillis;
	
	public OneShotReminderInfo(int reminderId, int reminderType, String title, String message, long startTimeMillis, long initialAlertTimeMillis) {
		super(reminderId, reminderType, title, message, initialAlertTimeMillis);
		this.startTimeMillis = startTimeMillis;
	}
	
	@Override
	public long getStartTimeMillis() {
		return startTimeMillis;
	}
	
	/**
	 * A one-shot reminder has no recurring time info; null is stored.
	 */
	@Override
	public String getRecurringTimeInfoListString() {
		return null;
	}
	
	@Override
	public boolean isRecurring() {
		return false;
	}
}

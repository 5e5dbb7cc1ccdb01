package com.jalladex.studentlifemobileapi.resource;

/**
 * Read-only view of an attendance record: title, feedback rating as a percent, feedback text, and
 * check-in and check-out epoch times.
 */
public interface AttendanceEntryInterface {

	public String getTitle();
	
	public int getUserFeedbackRatingPercent();
	
	public String getUserFeedbackText();
	
	public long getCheckinTimeEpoch();
	
	public long getCheckoutTimeEpoch();
	
	
	
}

package com.jalladex.view.page.attendance.ratableobjects;

import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.utils.Callback;

/**
 * Per-type rating behaviour: fetching content, submitting a rating, and matching push
 * notifications.
 */
public abstract class RatableItemInterface<T> {
	
	final REController controller;
	private final Integer initialRatingAssignment;
	
	RatableItemInterface(REController controller, Integer initialRatingAssignment) {
		this.controller 			  = controller;
		this.initialRatingAssignment  = initialRatingAssignment;
	}
	
	public abstract boolean canCloseWithoutRating();
	public abstract boolean onPushNotificationIntercepted(PushNotification pushNotif); // return false if the notification use case is ignored
	
	public abstract void fetchContent(final Callback<RatableItemContent<T>> _callback);
	
	public abstract void putRating(int ratingValue, String feedbackText, final Callback<RatableItemContent<T>> _callback);
	
	/**
	 * Any positive picker value enables submit; zero or negative keeps it disabled.
	 */
	public final boolean isSubmitButtonEnabled(int startPickerValue) {
		return startPickerValue > 0;
	}
	
	public abstract int getSubmitFeedbackExtraInt(); 
	
	public abstract AppContext getAnalyticsContext();

	/**
	 * Boxed and stored unchanged, so it may be null.
	 */
	public Integer getInitialRatingAssignment() { return initialRatingAssignment; 							}
}

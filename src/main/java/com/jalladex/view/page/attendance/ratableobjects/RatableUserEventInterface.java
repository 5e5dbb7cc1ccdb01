package com.jalladex.view.page.attendance.ratableobjects;

import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;

/**
 * Rating flow for one user event, fetched by id.
 */
public final class RatableUserEventInterface extends RatableItemInterface<UserEvent> {
	
	private final int userEventId;
	private final boolean userEventAlreadyRated;

	public RatableUserEventInterface(REController controller, int userEventId, Integer initialRatingAssignment, boolean userEventAlreadyRated) {
		super(controller, initialRatingAssignment);
		this.userEventId 		  = userEventId;
		this.userEventAlreadyRated = userEventAlreadyRated;
	}

	/**
	 * Closing without rating is allowed only if the user event was already rated.
	 */
	@Override public boolean canCloseWithoutRating() 		{ return userEventAlreadyRated; }
	
	/**
	 * Each type returns its own value: 0 for events, 1 for providers, 2 here.
	 */
	@Override public int getSubmitFeedbackExtraInt() 		{ return 2; 								}
	
	@Override public AppContext getAnalyticsContext() 		{ return AppContext.USER_EVENT_RATING; 		}

	@Override
	public boolean onPushNotificationIntercepted(PushNotification pushNotif) {
		// Check for null before comparing, or unboxing a null id would throw.
		return pushNotif.type == 404 && pushNotif.related_obj_id != null && pushNotif.related_obj_id == userEventId;
	}

	@Override
	public void fetchContent(final Callback<RatableItemContent<UserEvent>> _callback) {
		controller.getWebserviceAPISubController().getUserEvent(userEventId, new GetRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(UserEvent result) {
				// A null result reaches the callback as null, as does one from putRating.
				_callback.result(result == null ? null : new RatableUserEventContent(result));
			}
		});
	}

	@Override
	public void putRating(int ratingValue, String feedbackText, final Callback<RatableItemContent<UserEvent>> _callback) {
		
		controller.getWebserviceAPISubController().putUserEventAssessmentFeedback(userEventId, ratingValue, feedbackText, new PutRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(UserEvent result) {
				_callback.result(result == null ? null : new RatableUserEventContent(result));
			}
		});
	}

}

package com.jalladex.view.page.attendance.ratableobjects;

import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;

/**
 * Rating flow for one event by id; content comes from the server.
 */
public final class RatableEventInterface extends RatableItemInterface<Event> {
	
	private final int eventId;
	private final boolean eventAlreadyRated;
	
	public RatableEventInterface(REController controller, int eventId, Integer initialRatingAssignment, boolean eventAlreadyRated) {
		super(controller, initialRatingAssignment);
		this.eventId 			= eventId;
		this.eventAlreadyRated 	= eventAlreadyRated;
	}
	
	/**
	 * Closing without rating is allowed only if the event was already rated.
	 */
	@Override public boolean canCloseWithoutRating() 		{ return eventAlreadyRated; 	}
	
	@Override public int getSubmitFeedbackExtraInt() 		{ return 0; 					}
	
	@Override public AppContext getAnalyticsContext() 		{ return AppContext.EVENT_RATING; }

	@Override
	public boolean onPushNotificationIntercepted(PushNotification pushNotif) {
		// The null check must come first: comparing a null boxed id with the int id would unbox it
		// and throw.
		return pushNotif.type == 403 && pushNotif.related_obj_id != null && pushNotif.related_obj_id == eventId;
	}

	@Override
	public void fetchContent(final Callback<RatableItemContent<Event>> _callback) {
		controller.getWebserviceAPISubController().getEvent(eventId, new GetRequestCallBack<Event>() {
			@Override
			protected void requestResult(Event result) {
				// A null result reaches the callback as null; callers must handle it.
				_callback.result(result == null ? null : new RatableEventContent(result));
			}
		});
	}

	@Override
	public void putRating(int ratingValue, String feedbackText, final Callback<RatableItemContent<Event>> _callback) {
		
		controller.getWebserviceAPISubController().putEventAssessmentFeedback(eventId, ratingValue, feedbackText, new PutRequestCallBack<Event>() {
			@Override
			protected void requestResult(Event result) {
				_callback.result(result == null ? null : new RatableEventContent(result));
			}
		});
	}

}

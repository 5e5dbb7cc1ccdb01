package com.jalladex.view.page.attendance.ratableobjects;

import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.Callback;

public final class RatableServiceProviderInterface extends RatableItemInterface<CampusServiceProvider>{
	
	private final CampusServiceProvider campusServiceProvider;
	
	/**
	 * The check-in must be non-null; its user_rating_percent seeds the initial rating.
	 */
	public RatableServiceProviderInterface(REController controller, CampusServiceProvider campusServiceProvider, UserVerifiedCheckin oldestUnratedUserVerifiedCheckin) {
		super(controller, oldestUnratedUserVerifiedCheckin.user_rating_percent);
		this.campusServiceProvider = campusServiceProvider;
	}

	/**
	 * Closing without rating is never allowed for a provider.
	 */
	@Override public boolean canCloseWithoutRating() 		{ return false; 				}
	
	@Override public int getSubmitFeedbackExtraInt() 		{ return 1; 					}
	
	@Override public AppContext getAnalyticsContext() 		{ return AppContext.SERVICE_PROVIDER_RATING; }

	@Override
	public boolean onPushNotificationIntercepted(PushNotification pushNotif) {
		return pushNotif.type == 601 && pushNotif.related_obj_id != null && pushNotif.related_obj_id == campusServiceProvider.id;
	}

	/**
	 * Answers at once from the provider passed in; no request is made.
	 */
	@Override public void fetchContent(final Callback<RatableItemContent<CampusServiceProvider>> _callback) {
		_callback.result(new RatableServiceProviderContent(campusServiceProvider));
	}

	@Override
	public void putRating(int ratingValue, String feedbackText, final Callback<RatableItemContent<CampusServiceProvider>> _callback) {
		
		final UserVerifiedCheckin userVerifiedCheckin = campusServiceProvider.getOldestUnratedUserVerifiedCheckin();
		// Nothing left to rate: reply with the current content without sending a request.
		if (userVerifiedCheckin == null) {
			_callback.result(new RatableServiceProviderContent(campusServiceProvider));
		
		} else {
			controller.getWebserviceAPISubController().putCampusServiceProviderFeedback(campusServiceProvider.id, userVerifiedCheckin.verified_checkin_id, ratingValue, feedbackText, new PutRequestCallBack<CampusServiceProvider>() {
				@Override
				protected void requestResult(CampusServiceProvider result, int errorCode, String redirectUrl) {
					// Success wraps the returned provider; errorCode -1 yields null; any other
					// error replays the provider held here.
					_callback.result(result != null ? new RatableServiceProviderContent(result) : (errorCode == -1 ? null : new RatableServiceProviderContent(campusServiceProvider)));
				}
			});
		}
	}
}

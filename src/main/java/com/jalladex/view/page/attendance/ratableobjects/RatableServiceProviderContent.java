package com.jalladex.view.page.attendance.ratableobjects;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.Utils;

/**
 * Rating and feedback come from the provider's oldest unrated verified check-in, looked up on
 * every call.
 */
public final class RatableServiceProviderContent extends RatableItemContent<CampusServiceProvider>{
	
	public RatableServiceProviderContent(CampusServiceProvider original) {
		super(original);
	}
	
	@Override public String getQuestionText() 		{ return sourceObject.custom_basic_feedback_label; }
	
	@Override public String getUserFeedbackText() 	
	{
		UserVerifiedCheckin userVerifiedCheckin = sourceObject.getOldestUnratedUserVerifiedCheckin();
		return userVerifiedCheckin == null ? "" : userVerifiedCheckin.user_feedback_text; 	
	}
	
	@Override public Integer getUserRatingPercent() 
	{
		UserVerifiedCheckin userVerifiedCheckin = sourceObject.getOldestUnratedUserVerifiedCheckin();
		// With no unrated check-in this returns -1, not null; feedback text falls back to "".
		return userVerifiedCheckin == null ? -1 : userVerifiedCheckin.user_rating_percent; 	
	}
	
	@Override public boolean hasFeedbackHintText() 	{ return Utils.isStringNullOrEmpty(sourceObject.custom_basic_feedback_label); 	}
	
	/**
	 * Uses the service logo when img_url is null or empty.
	 */
	@Override public String getThumbImageUrl() 		{ return Utils.isStringNullOrEmpty(sourceObject.img_url) ? sourceObject.campus_service_logo_url : sourceObject.img_url; 	}
	@Override public String getTitle()				{ return sourceObject.campus_service_name; 														}
	@Override public String getSubTitle()			{ return sourceObject.provider_name; 															}
}

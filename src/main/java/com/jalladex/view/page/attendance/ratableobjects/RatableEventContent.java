package com.jalladex.view.page.attendance.ratableobjects;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.utils.Utils;

/**
 * Wraps an Event for the rating screen; each getter reads the event's fields on every call.
 */
public final class RatableEventContent extends RatableItemContent<Event> {

	public RatableEventContent(Event original) {
		super(original);
	}
	
	@Override public String getQuestionText() 		{ return sourceObject.custom_basic_feedback_label; 	}
	@Override public String getUserFeedbackText() 	{ return sourceObject.user_feedback_text; 			}
	@Override public Integer getUserRatingPercent() { return sourceObject.user_rating_percent; 			}
	
	@Override public boolean hasFeedbackHintText() 	{ return Utils.isStringNullOrEmpty(sourceObject.custom_basic_feedback_label); 		}
	
	@Override public String getThumbImageUrl() 		{ return sourceObject.getThumbImageUrl(); 	}
	@Override public String getTitle()				{ return sourceObject.title; 				}
	/**
	 * Events have no subtitle, so this is always null.
	 */
	@Override public String getSubTitle()			{ return null; 								}
}

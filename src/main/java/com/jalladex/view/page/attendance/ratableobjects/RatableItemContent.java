package com.jalladex.view.page.attendance.ratableobjects;

/**
 * Common view of one ratable object; subclasses map its fields to these getters.
 */
public abstract class RatableItemContent<T> {
	
	final T sourceObject;
	
	RatableItemContent(T sourceObject) {
		this.sourceObject = sourceObject;
	}

	public abstract String getQuestionText();
	public abstract String getUserFeedbackText();
	public abstract Integer getUserRatingPercent();
	
	public abstract boolean hasFeedbackHintText();
	public abstract String getThumbImageUrl();
	public abstract String getTitle();
	public abstract String getSubTitle();
	
	public final T getSourceObject() { return sourceObject; }
}

package com.jalladex.model;

import com.jalladex.model.listener.REModelListener;

/**
 * The part of the model that the controller hands out: the sub-models and the model listeners.
 * Notifications are fired through REModel itself.
 */
public interface REModelInterface {
	
	void addREModelListener(REModelListener listener);
	
	void removeREModelListener(REModelListener listener);
	
	SchoolInfoSubModel getSchoolInfo();
	
	UserContentSubModel getUserContent();
	
	UserRatingChoiceSubModel getUserRatingChoice();
}

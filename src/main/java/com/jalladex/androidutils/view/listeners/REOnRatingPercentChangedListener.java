package com.jalladex.androidutils.view.listeners;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Listener for rating changes made by the user on a RETintableRatingBar, with an analytics
 * action reported through the callback given to the implementation.
 */
public abstract class REOnRatingPercentChangedListener extends REAUIActionListener {

	public REOnRatingPercentChangedListener(IAnalyticsAppAction action) {
		super(action);
	}

	/**
	 * Called by the rating bar with the new rating, between 0 and 100.
	 */
	public final void onRatingPercentChanged(RETintableRatingBar ratingBar, int percent) {
		onRatingPercentChangedImpl(ratingBar, percent, createCallback(ratingBar));
	}

	protected abstract void onRatingPercentChangedImpl(RETintableRatingBar ratingBar, int percent, REAUIActionListenerCallback callback);

}

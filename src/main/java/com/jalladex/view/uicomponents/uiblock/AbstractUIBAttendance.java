package com.jalladex.view.uicomponents.uiblock;

import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.RatingSubPage;
import com.jalladex.view.page.attendance.ratableobjects.RatableEventInterface;
import com.jalladex.view.page.attendance.ratableobjects.RatableUserEventInterface;

import java.util.List;

public interface AbstractUIBAttendance {

	public void locallySetAttendanceDataRun(final EventAttendanceController eventAttendanceController);
	
	/**
	 * Snapshot of an Event's or UserEvent's attendance fields, plus an action that opens the
	 * rating page. Both constructors fill the same fields.
	 */
	public final static class EventAttendanceController {
		final REController controller;
		
		final long eventEndTimeMillis;
		
		final int rating_scale_maximum;
		
		final boolean user_attend_verified;
		final List<Integer> attend_verification_methods;
		
		final String user_feedback_text;
		
		final int user_rating_percent;
		
		final long check_in_time_epoch;
		final long check_out_time_epoch;
		
		final int eventId;
		
		final Runnable editMyRatingActionRunnable;
		
		public EventAttendanceController(final REController controller, final Event event, final Callback<Event> _onRatingPageClosedCallback){
			this.controller = controller;
			eventId = event.id;
			this.attend_verification_methods = event.attend_verification_methods;
			// Seconds to milliseconds. The long literal keeps the product in long arithmetic, so
			// 90 s becomes 90,000 ms.
			this.eventEndTimeMillis = event.end * 1000L;
			this.rating_scale_maximum = event.rating_scale_maximum;
			this.user_rating_percent = event.user_rating_percent;
			// A check-in time of -1 means no check-in was recorded.
			this.user_attend_verified = event.check_in_time_epoch != -1;
			this.check_in_time_epoch = event.check_in_time_epoch;
			this.check_out_time_epoch = event.check_out_time_epoch;
			this.user_feedback_text = event.user_feedback_text;
			
			// Uses the rating and id captured at construction time, not whatever values are
			// current later.
			editMyRatingActionRunnable = new Runnable() {
				@Override
				public void run() {
					final MainView mainView = controller.getMainView();
					// A rating of -1 means the user has not rated yet.
					final boolean alreadyHasModifiableRating = user_rating_percent != -1;
					mainView.openPageAsAutomaticAction(new RatingSubPage<Event>(mainView, new RatableEventInterface(controller, eventId, user_rating_percent, alreadyHasModifiableRating)){
						@Override
						public synchronized void kill() {
							super.kill();
							
							// Runs each time the page is killed. The callback must be non-null.
							_onRatingPageClosedCallback.result(getUpdatedContent());
						}
					});
				}
			};
		}
		
		public EventAttendanceController(final REController controller, final UserEvent userEvent, final Callback<UserEvent> _onRatingPageClosedCallback){
			this.controller = controller;
			eventId = userEvent.id;
			this.attend_verification_methods = userEvent.attend_verification_methods;
			this.eventEndTimeMillis = userEvent.end * 1000L;
			this.rating_scale_maximum = userEvent.rating_scale_maximum;
			this.user_feedback_text = userEvent.user_feedback_text;
			this.user_rating_percent = userEvent.user_rating_percent;
			this.user_attend_verified = userEvent.check_in_time_epoch != -1;
			this.check_in_time_epoch = userEvent.check_in_time_epoch;
			this.check_out_time_epoch = userEvent.check_out_time_epoch;
			
			editMyRatingActionRunnable = new Runnable() {
				@Override
				public void run() {
					final MainView mainView = controller.getMainView();
					final boolean alreadyHasModifiableRating = user_rating_percent != -1;
					mainView.openPageAsAutomaticAction(new RatingSubPage<UserEvent>(mainView, new RatableUserEventInterface(controller, eventId, user_rating_percent, alreadyHasModifiableRating)){
						@Override
						public synchronized void kill() {
							super.kill();
							
							_onRatingPageClosedCallback.result(getUpdatedContent());
						}
					});
				}
			};
		}
	}
}

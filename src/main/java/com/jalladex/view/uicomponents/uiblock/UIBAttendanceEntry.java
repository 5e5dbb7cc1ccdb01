package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;

/**
 * Entry row. It overrides the two view ids so the inherited rating bar and feedback text resolve
 * inside this layout.
 */
public class UIBAttendanceEntry extends UIBAttendanceFeedback {
	
	private TextView titleTextView;
	private TextView subTitleTextView;
	
	private TextView sideTextView;
	
	UIBAttendanceEntry(Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_attendance_entry;
	}
	
	@Override
	protected int getRatingBarLayoutResId() {
		return R.id.component_ui_block_attendance_entry_rating_bar;
	}

	@Override
	protected int getFeedbackTextViewLayoutResId() {
		return R.id.component_ui_block_attendance_entry_textview;
	}
	
	@Override
	protected void initView(View _view) {
		// This must run first. It binds the rating bar and feedback view that setMyRating and
		// setMyRatingText use.
		super.initView(_view);
		
		titleTextView    = (TextView) _view.findViewById(R.id.component_ui_block_attendance_entry_title_textview);
		subTitleTextView = (TextView) _view.findViewById(R.id.component_ui_block_attendance_entry_subtitle_textview);
		sideTextView     = (TextView) _view.findViewById(R.id.component_ui_block_attendance_entry_side_textview);
	}
	
	public void setAttendanceData(AttendanceEntryInterface _attendanceEntry) {
		
		// Layout depends on the entry type. UserEvent shows the title, an "attended" subtitle and
		// the times of day. UnifiedAttendanceLog shows the title, a date subtitle and the
		// abbreviated duration. Any other type puts the date range in the title and has no
		// subtitle.
		if (_attendanceEntry instanceof UserEvent) {
			setTextViewTextWithVisibily(titleTextView, _attendanceEntry.getTitle());

			final String timeSpent = UIBAttendanceTimeSpent.getAttendanceDurationText(context, _attendanceEntry.getCheckinTimeEpoch(), _attendanceEntry.getCheckoutTimeEpoch(), false);
			// The duration is null when there is no checkout or the checkout is before the
			// check-in. Passing it straight in avoids formatting "attended null".
			if (timeSpent == null) {
				setTextViewTextWithVisibily(subTitleTextView, null);
			} else {
				setTextViewTextWithVisibily(subTitleTextView, context.getString(R.string.attended_x, timeSpent));
			}
			setTextViewTextWithVisibily(sideTextView, UIBAttendanceGlobalLog.getTimesOfDayString(context, _attendanceEntry.getCheckinTimeEpoch(), _attendanceEntry.getCheckoutTimeEpoch()));
		
		} else if (_attendanceEntry instanceof UnifiedAttendanceLog) {
			// A checkout of -1 means not checked out, so only the date is shown. Otherwise the
			// text becomes "<date> - <checkout time>".
			String checkoutText = _attendanceEntry.getCheckoutTimeEpoch() == -1 ? "" : " - "+RETimeFormatter.timeOfDayToString(context, REDate.fromEpochSeconds(_attendanceEntry.getCheckoutTimeEpoch()));
			setTextViewTextWithVisibily(titleTextView, _attendanceEntry.getTitle());
			setTextViewTextWithVisibily(subTitleTextView, RETimeFormatter.dateToString(context, REDate.fromEpochSeconds(_attendanceEntry.getCheckinTimeEpoch()), false)+checkoutText);
			
			setTextViewTextWithVisibily(sideTextView, UIBAttendanceTimeSpent.getAttendanceDurationText(context, _attendanceEntry.getCheckinTimeEpoch(), _attendanceEntry.getCheckoutTimeEpoch(), true));
			
		} else {
			String checkoutText = _attendanceEntry.getCheckoutTimeEpoch() == -1 ? "" : " - "+RETimeFormatter.timeOfDayToString(context, REDate.fromEpochSeconds(_attendanceEntry.getCheckoutTimeEpoch()));
			setTextViewTextWithVisibily(titleTextView, RETimeFormatter.dateToString(context, REDate.fromEpochSeconds(_attendanceEntry.getCheckinTimeEpoch()), false)+checkoutText);
			setTextViewTextWithVisibily(subTitleTextView, null);
			
			setTextViewTextWithVisibily(sideTextView, UIBAttendanceTimeSpent.getAttendanceDurationText(context, _attendanceEntry.getCheckinTimeEpoch(), _attendanceEntry.getCheckoutTimeEpoch(), true));
		}
		
		// A null or -1 rating hides the bar, and empty feedback text hides the text view.
		setMyRating(_attendanceEntry.getUserFeedbackRatingPercent());
		setMyRatingText(_attendanceEntry.getUserFeedbackText());
	}
	
}

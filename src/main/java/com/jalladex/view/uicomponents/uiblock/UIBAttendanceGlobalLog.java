package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;

/**
 * Row for one UnifiedAttendanceLog, showing its related object.
 */
public class UIBAttendanceGlobalLog extends AbstractUIB<UIBAttendanceGlobalLog.Params> {

	public static final class Params extends AbstractUIBParams<UIBAttendanceGlobalLog> {
		
		public Params(Context _context) {
			super(_context);
		}
		
	}
	
	private TextView headerSeparatorTextView;
	
	private UIBVThumbImage avatarImageView;
	
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView timeTextView;
	
	private RETintableRatingBar ratingBar;
	private TextView            ratingTextView;
	
	UIBAttendanceGlobalLog(Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_attendance_global_log;
	}
	
	@Override
	protected void initView(View _view) {
		headerSeparatorTextView = (TextView)          _view.findViewById(R.id.component_ui_block_attendance_global_separator_textview);
		
		avatarImageView = (UIBVThumbImage) _view.findViewById(R.id.component_ui_block_attendance_global_thumb_image);
		
		titleTextView      = (TextView) _view.findViewById(R.id.component_ui_block_attendance_global_title_textview);
		subtitleTextView   = (TextView) _view.findViewById(R.id.component_ui_block_attendance_global_subtitle_textview);
		timeTextView       = (TextView) _view.findViewById(R.id.component_ui_block_attendance_global_time_textview);
		
		ratingBar          = (RETintableRatingBar) _view.findViewById(R.id.component_ui_block_attendance_global_log_rating_bar);
		ratingTextView     = (TextView) _view.findViewById(R.id.component_ui_block_attendance_global_log_textview);
	}
	
	/**
	 * Does nothing. Content is set through setAttendanceData.
	 */
	@Override
	public void setParams(Params _params) {
		
	}
	
	
	/**
	 * Both _attLog and its related_obj are dereferenced without checks, so they must be non-null.
	 */
	public void setAttendanceData(String _headerSeparator, UnifiedAttendanceLog _attLog) {
		
		setTextViewTextWithVisibily(headerSeparatorTextView, _headerSeparator);
		
		avatarImageView.setParams(new UIBThumbImage.Params(context).setImage(new AndroidImageLoaderUtils.RELoadableImage(_attLog.related_obj.img_thumb_url)));
		
		setTextViewTextWithVisibily(titleTextView, _attLog.related_obj.title);
		
		setTextViewTextWithVisibily(subtitleTextView, _attLog.related_obj.parent_name);
		
		setTextViewTextWithVisibily(timeTextView, getTimesOfDayString(context, _attLog.checkin_epoch, _attLog.checkout_epoch));
		
		setRating(_attLog.user_rating_percent);
		setTextViewTextWithVisibily(ratingTextView, _attLog.user_feedback_text);
	}
	
	
	/**
	 * Epoch values are seconds. A checkout of -1 shows only the check-in time of day. Otherwise it
	 * shows the time with its duration. UIBAttendanceEntry also uses this.
	 */
	static String getTimesOfDayString(Context _context, long _checkinTimeEpoch, long _checkoutTimeEpoch) {
		if (_checkoutTimeEpoch == -1)
			return RETimeFormatter.timeOfDayToString(_context, REDate.fromEpochSeconds(_checkinTimeEpoch));
		else
			return RETimeFormatter.timeWithDurationToString(_context, REDate.fromEpochSeconds(_checkinTimeEpoch), REDate.fromEpochSeconds(_checkoutTimeEpoch));
	}
	
	/**
	 * Same rule as UIBAttendanceFeedback.setMyRating: null or -1 hides the bar.
	 */
	private void setRating(Integer _ratingPercent) {
		if (_ratingPercent == null || _ratingPercent.intValue() == -1) {
			ratingBar.setVisibility(View.GONE);
		} else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRatingPercent(_ratingPercent);
		}
	}
	
}

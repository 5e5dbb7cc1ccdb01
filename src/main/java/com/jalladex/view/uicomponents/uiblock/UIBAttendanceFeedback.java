package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.utils.Utils;

/**
 * Rating and feedback block. Subclasses swap the layout and the two view ids through the id
 * getters below.
 */
public class UIBAttendanceFeedback extends AbstractUIB<UIBAttendanceFeedback.Params> implements AbstractUIBAttendance {
	
	public static final class Params extends AbstractUIBParams<UIBAttendanceFeedback> {
		
		public Params(Context _context) {
			super(_context);
		}
		
	}
	
	private RETintableRatingBar feedbackRatingBar;
	private TextView            feedbackTextView;
	
	UIBAttendanceFeedback(Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_attendance_feedback;
	}
	
	int getRatingBarLayoutResId() {
		return R.id.component_ui_block_attendance_feedback_rating_bar;
	}

	int getFeedbackTextViewLayoutResId() {
		return R.id.component_ui_block_attendance_feedback_textview;
	}
	
	@Override
	protected void initView(View _view) {
		feedbackRatingBar = (RETintableRatingBar) _view.findViewById(getRatingBarLayoutResId());
		feedbackTextView  = (TextView)            _view.findViewById(getFeedbackTextViewLayoutResId());
	}

	/**
	 * Does nothing. Content comes from locallySetAttendanceDataRun or from setMyRating and
	 * setMyRatingText.
	 */
	@Override
	public void setParams(Params _params) {
		
	}


	/**
	 * Keeps the edit-rating prompt to at most one run per block instance, however often the data
	 * is refreshed.
	 */
	private boolean autoAssessmentPromptDone;
	
	@Override
	public void locallySetAttendanceDataRun(EventAttendanceController _ctrl) {
		
		// verification methods 2 and 3 are the ones involving a user rating
		final boolean displayAttendancePart = _ctrl.controller.getModel().getSchoolInfo().isAttendanceEnabled() && 
											  (_ctrl.attend_verification_methods.contains(Integer.valueOf(2)) || _ctrl.attend_verification_methods.contains(Integer.valueOf(3))) &&
											  _ctrl.rating_scale_maximum > 0;
		
		Integer feedbackRatingToShow = null;
		// Shown only after the event has ended and verification is enabled. A null verified flag
		// counts as not verified.
		if (System.currentTimeMillis() > _ctrl.eventEndTimeMillis && 
			displayAttendancePart && 
			Boolean.TRUE.equals(_ctrl.user_attend_verified)) {
			
			feedbackRatingToShow = _ctrl.user_rating_percent;
			
			// -1 means not rated yet. The block is still shown, but with the bar hidden.
			if (_ctrl.user_rating_percent == -1 && !autoAssessmentPromptDone) {
				autoAssessmentPromptDone = true;
				_ctrl.editMyRatingActionRunnable.run();
			}
		}
		// Null hides the whole block, not just its children.
		if (feedbackRatingToShow == null) {
			getInflatedView().setVisibility(View.GONE);
			
		} else {
			getInflatedView().setVisibility(View.VISIBLE);
			
			
			setMyRating(feedbackRatingToShow);
			setMyRatingText(_ctrl.user_feedback_text);
		}
	}

	void setMyRating(Integer _ratingPercent) {
		if (_ratingPercent == null || _ratingPercent.intValue() == -1) {
			feedbackRatingBar.setVisibility(View.GONE);
		} else {
			feedbackRatingBar.setVisibility(View.VISIBLE);
			feedbackRatingBar.setRatingPercent(_ratingPercent);
		}
	}
	
	void setMyRatingText(String _feedbackText) {
		if (Utils.isStringNullOrEmpty(_feedbackText)) {
			feedbackTextView.setVisibility(View.GONE);
		} else {
			feedbackTextView.setVisibility(View.VISIBLE);
			feedbackTextView.setText(_feedbackText);
		}
	}
	
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.utils.Utils;

/**
 * Shows a class's start and end dates side by side; the whole block is hidden when neither date is
 * present.
 */
public class UIBEnrollmentClassDates extends AbstractUIB<UIBEnrollmentClassDates.Params> {

	private TextView startDateView;
	private TextView endDateView;

	UIBEnrollmentClassDates(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_class_dates;
	}

	@Override
	protected void initView(View inflatedView) {
		startDateView = (TextView) inflatedView.findViewById(R.id.enrollment_start_date_value);
		endDateView   = (TextView) inflatedView.findViewById(R.id.enrollment_end_date_value);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params);

		// The setters turn blank strings into null, so this also hides the block when both dates
		// were given but blank.
		if (params.startDate == null && params.endDate == null) {
			getInflatedView().setVisibility(View.GONE);
		} else {

			startDateView.setText(params.startDate);
			endDateView.setText(params.endDate);
		}
	}


	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDates> {

		private String startDate;
		private String endDate;

		public Params(Context context) {
			super(context);
		}

		Params setStartDate(String startDate) {
			// Null or whitespace-only input is stored as null so setParams treats it as absent.
			this.startDate = Utils.isTrimmedStringNullOrEmpty(startDate) 
					? null 
					: startDate;
			return this;
		}

		Params setEndDate(String endDate) {
			this.endDate = Utils.isTrimmedStringNullOrEmpty(endDate) 
					? null 
					: endDate;
			return this;
		}
	}
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

/**
 * Text block for an enrollment description; the detail-view flag enlarges its padding and line
 * limit.
 */
public class UIBEnrollmentDescription extends AbstractUIBText<UIBEnrollmentDescription.Params> {
	
	UIBEnrollmentDescription(Context context) {
		super(context); 
	}

	@Override
	protected int getLayoutResId() { 
		return R.layout.component_ui_block_enrollment_description;
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.enrollment_description; 
	}

	@Override
	public void setParams(UIBEnrollmentDescription.Params params) {
		super.setParams(params); 
		// isDetailView stays null until setIsDetailView is called, and this comparison treats null
		// as false without unboxing it.
		if (Boolean.TRUE.equals(params.isDetailView)) {
			int paddingHorizontal = (int) AndroidUtils.dipToPixels(context, 16); 
			int paddingVertical = (int) AndroidUtils.dipToPixels(context, 4);
			// These padding and line-limit changes are applied only in detail view; this method
			// never reverts them.
			TextView enrollmentDescription = (TextView) getInflatedView().findViewById(R.id.enrollment_description); 
			enrollmentDescription.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			enrollmentDescription.setMaxLines(120);
		}
	}

	public static final class Params extends AbstractUIBText.Params<UIBEnrollmentDescription> {

		private Boolean isDetailView;
		
		public Params(Context context) {
			super(context);
		}
		
		Params setIsDetailView() {
			this.isDetailView = true;
			return this;
		}
		
	}

}

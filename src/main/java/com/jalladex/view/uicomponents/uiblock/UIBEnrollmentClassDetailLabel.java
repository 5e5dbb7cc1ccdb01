package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Text block used for field captions such as "Start Date:" above each value in the class detail
 * view.
 */
public class UIBEnrollmentClassDetailLabel extends AbstractUIBText {
	
	UIBEnrollmentClassDetailLabel(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_class_detail_label;
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_enrollment_class_detail_label_text;
	}
	
	
	public static final class Params extends AbstractUIBText.Params<UIBEnrollmentClassDetailLabel> {
		
		public Params(Context context) {
			super(context);
		}
	}
	
}

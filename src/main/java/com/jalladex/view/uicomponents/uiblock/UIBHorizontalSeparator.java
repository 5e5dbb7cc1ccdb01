package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AccessibilityUtils;

/**
 * Plain separator line defined entirely by its layout.
 */
public class UIBHorizontalSeparator extends AbstractUIB<UIBHorizontalSeparator.Params> {

	UIBHorizontalSeparator(Context context) {
		super(context); 
	}

	@Override 
	protected int getLayoutResId() {
		return R.layout.component_ui_block_horizontal_separator;
	}

	@Override
	protected void initView(View view) {
		// The separator carries no content, so accessibility services are told to skip it.
		AccessibilityUtils.setViewVisibleToAccessibility(view, AccessibilityUtils.AccessibilityVisibility.NO);
	}

	/**
	 * Nothing to configure; Params carries only the context.
	 */
	@Override
	public void setParams(UIBHorizontalSeparator.Params params) {
		
	}

	public static final class Params extends AbstractUIBParams<UIBHorizontalSeparator> {

		public Params(Context context) {
			super(context);
		}

	}

}

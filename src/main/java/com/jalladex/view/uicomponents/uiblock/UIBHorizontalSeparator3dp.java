package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AccessibilityUtils;

/**
 * Separator block using the 3dp layout variant.
 */
public class UIBHorizontalSeparator3dp extends AbstractUIB<UIBHorizontalSeparator3dp.Params> {

	UIBHorizontalSeparator3dp(Context context) {
		super(context); 
	}

	@Override 
	protected int getLayoutResId() {
		return R.layout.component_ui_block_horizontal_separator_3dp;
	}

	@Override
	protected void initView(View view) {
		// Excluded from accessibility services because the line carries no content.
		AccessibilityUtils.setViewVisibleToAccessibility(view, AccessibilityUtils.AccessibilityVisibility.NO);
	}

	/**
	 * Empty because the layout alone defines this block; Params carries only the context.
	 */
	@Override
	public void setParams(UIBHorizontalSeparator3dp.Params params) {}

	public static final class Params extends AbstractUIBParams<UIBHorizontalSeparator3dp> {

		public Params(Context context) {
			super(context);
		}

	}

}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;

/**
 * Spinner block whose behaviour lies entirely in its layout. There are no views to bind, and
 * params are ignored.
 */
public class UIBWaitIndicator extends AbstractUIB<UIBWaitIndicator.Params> {
	
	UIBWaitIndicator(Context context) {
		super(context);
	}
	
	@Override
	protected void initView(View root) {}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_wait_indicator;
	}
	
	@Override
	public void setParams(Params newParams) {}
	
	public static final class Params extends AbstractUIBParams<UIBWaitIndicator> {
		public Params(Context context) {
			super(context);
		}
	}
}

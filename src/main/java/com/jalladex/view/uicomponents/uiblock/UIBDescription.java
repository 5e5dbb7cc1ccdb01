package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Plain text block. Only the layout and the text view id are given here; text handling is
 * inherited from AbstractUIBText.
 */
public class UIBDescription extends AbstractUIBText {
	
	public static final class Params extends AbstractUIBText.Params<UIBDescription> {
			
		public Params(Context context) {
			super(context);
		}
	}
	
	UIBDescription(Context context) {
		super(context);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_description;
	}
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_description_textview;
	}
}

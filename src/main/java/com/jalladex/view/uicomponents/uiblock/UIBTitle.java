package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Title text block. Only the layout and text view ids are fixed here; text handling is inherited
 * from AbstractUIBText.
 */
public class UIBTitle extends AbstractUIBText<UIBTitle.Params> {

	UIBTitle(Context context) {
		super(context);
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_title_textview;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_title;
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////
	
	public static final class Params extends AbstractUIBText.Params<UIBTitle> {
		
		public Params(Context context) {
			super(context);
		}
		
	}
}

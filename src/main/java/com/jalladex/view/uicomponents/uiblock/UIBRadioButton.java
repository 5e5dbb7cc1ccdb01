package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;

/**
 * A block showing a radio button whose checked state comes only from params.
 */
public class UIBRadioButton extends AbstractUIB<UIBRadioButton.Params> {
	private RERadioButton mRadioButton;

	UIBRadioButton(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_radio_button;
	}

	@Override
	protected void initView(View view) {
		mRadioButton = (RERadioButton) view.findViewById(R.id.component_ui_block_radio_button);
		// The button ignores touches, so taps go to the block itself and its state changes only
		// through setParams.
		mRadioButton.setClickable(false);
		mRadioButton.setLongClickable(false);
		mRadioButton.setFocusable(false);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params);
		
		mRadioButton.setChecked(params.selected);
	}
	
	public static final class Params extends AbstractUIBParams<UIBRadioButton> {
		/**
		 * This defaults to false, so the button shows unchecked unless setSelected(true) is
		 * called.
		 */
		boolean selected;

		public Params(Context context) {
			super(context);
		}

		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
	}

}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Inflatable view hosting a UIBRadioButton block, for code or XML use.
 */
public class UIBVRadioButton extends AbstractUIBView<UIBRadioButton.Params, UIBRadioButton> {
	
	public UIBVRadioButton (Context context) {
		super(context);
	}
	
	public UIBVRadioButton (Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
}

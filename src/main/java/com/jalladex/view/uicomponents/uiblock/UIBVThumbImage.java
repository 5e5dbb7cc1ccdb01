package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Inflatable view hosting a UIBThumbImage block, for code or XML use.
 */
public class UIBVThumbImage extends AbstractUIBView<UIBThumbImage.Params, UIBThumbImage> {
	
	public UIBVThumbImage (Context context) {
		super(context);
	}

	public UIBVThumbImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Inflatable view hosting a UIBLocationString block, for code or XML use.
 */
public class UIBVLocationString extends AbstractUIBView<UIBLocationString.Params, UIBLocationString> {

	public UIBVLocationString(Context context) {
		super(context);
	}

	public UIBVLocationString(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

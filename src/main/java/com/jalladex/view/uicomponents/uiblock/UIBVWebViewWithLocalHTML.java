package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Inflatable view hosting a UIBWebViewWithLocalHTML block, for code or XML use.
 */
public class UIBVWebViewWithLocalHTML extends AbstractUIBView<UIBWebViewWithLocalHTML.Params, UIBWebViewWithLocalHTML> {

	public UIBVWebViewWithLocalHTML(Context context) {
		super(context);
	}

	public UIBVWebViewWithLocalHTML(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

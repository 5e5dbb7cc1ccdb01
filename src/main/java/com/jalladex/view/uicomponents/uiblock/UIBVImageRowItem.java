package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Inflatable view hosting a UIBImageRowItem block, for code or XML use.
 */
public class UIBVImageRowItem extends AbstractUIBVRowItem<UIBImageRowItem.Params, UIBImageRowItem> {

	public UIBVImageRowItem (Context context) {
		super(context);
	}

	public UIBVImageRowItem (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Inflatable view hosting a UIBBaseRowItem block, for code or XML use.
 */
public class UIBVBaseRowItem extends AbstractUIBVRowItem<UIBBaseRowItem.Params, UIBBaseRowItem> {
	
	public UIBVBaseRowItem (Context context) {
		super(context);
	}
	
	public UIBVBaseRowItem (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

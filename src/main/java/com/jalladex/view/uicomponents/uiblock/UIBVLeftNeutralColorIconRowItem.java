package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

public class UIBVLeftNeutralColorIconRowItem extends AbstractUIBVRowItem<UIBLeftNeutralColorIconRowItem.Params, UIBLeftNeutralColorIconRowItem> {
	
	public UIBVLeftNeutralColorIconRowItem (Context context) {
		super(context);
	}
	
	public UIBVLeftNeutralColorIconRowItem (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Attribute indexes 0, 1 and 2 must match the order in the styleable array. A missing icon (0)
	 * or title (null) leaves the params default untouched. Background defaults to white.
	 */
	@Override
	protected void updateParamsWithViewAttributes(UIBLeftNeutralColorIconRowItem.Params params, TypedArray styledAttributes) {
		super.updateParamsWithViewAttributes(params, styledAttributes);
		
		params.setBackgroundColor(styledAttributes.getColor(0, Color.WHITE));
		
		int iconImageResId = styledAttributes.getResourceId(1, 0);
		if (iconImageResId != 0)
			params.setIconImageResId(iconImageResId);
		
		CharSequence title = styledAttributes.getText(2);
		if (title != null)
			params.setTitle(title.toString());		
	}
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jalladex.R;

public class UIBVThumbIcon extends AbstractUIBView<UIBThumbIcon.Params, UIBThumbIcon> {
	
	public UIBVThumbIcon (Context context) {
		super(context);
	}
	
	public UIBVThumbIcon (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int[] getStyleableTypedArrayRes() {
		return R.styleable.UIBVThumbIcon;
	}
	
	/**
	 * Index 0 is the icon and index 1 the color, as declared in R.styleable.UIBVThumbIcon. A value
	 * of 0 counts as unset, so a fully transparent color 0 cannot be applied from XML.
	 */
	@Override
	protected void updateParamsWithViewAttributes(UIBThumbIcon.Params params, TypedArray styledAttributes) {
		super.updateParamsWithViewAttributes(params, styledAttributes);
		
		int iconImageResId = styledAttributes.getResourceId(0, 0);
		if (iconImageResId != 0)
			params.setIconImageResId(iconImageResId);
		
		int iconColor = styledAttributes.getColor(1, 0);
		if (iconColor != 0)
			params.setIconColor(iconColor);
	}
}

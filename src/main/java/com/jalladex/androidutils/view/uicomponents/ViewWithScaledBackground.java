package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn scaled to fit inside the view bounds, keeping its aspect ratio
 * and centered. It is the base of the tinted icon views.
 */
public class ViewWithScaledBackground extends ImageView {
	
	public ViewWithScaledBackground(final Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
	
	public ViewWithScaledBackground(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
	
	public ViewWithScaledBackground(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_CENTER);
	}
	
	/**
	 * Applies the XML attributes. The base has none of its own and only restores the fit-center
	 * scaling; subclasses call super and then read their styleable.
	 */
	public void initWithAttrs(final Context context, final AttributeSet attrs) {
		setScaleType(ScaleType.FIT_CENTER);
	}
	
}

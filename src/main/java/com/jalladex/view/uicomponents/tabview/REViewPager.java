package com.jalladex.view.uicomponents.tabview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off. Pages can still be changed from code (and through the
 * tabs) while swiping is off.
 */
public class REViewPager extends ViewPager {
	
	private boolean swipeable = true;
	
	public REViewPager(final Context context) {
		super(context);
	}
	
	public REViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSwipeable(final boolean swipeable) {
		this.swipeable = swipeable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		return swipeable && super.onInterceptTouchEvent(event);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return swipeable && super.onTouchEvent(event);
	}
}

package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Registers itself on construction. viewSizeChanged fires only when the measured size differs from
 * the last one seen.
 */
public abstract class OnViewSizeChangedListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View view;
	/**
	 * Starting at -1 makes the first layout pass always report, even a 0x0 size.
	 */
	private int oldW = -1;
	private int oldH = -1;
	
	public OnViewSizeChangedListener(View view) {
		this.view = view;
		this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout() {
		int newW = view.getMeasuredWidth();
		int newH = view.getMeasuredHeight();
		
		if(oldW != newW || oldH != newH) {
			oldW = newW;
			oldH = newH;
			
			viewSizeChanged(newW, newH);
		}
	}

	protected abstract void viewSizeChanged(int newW, int newH);
}

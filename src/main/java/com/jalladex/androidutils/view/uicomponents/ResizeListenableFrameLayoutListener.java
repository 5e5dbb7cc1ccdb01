package com.jalladex.androidutils.view.uicomponents;

/**
 * Receives the size changes of a ResizeListenableFrameLayout.
 */
public interface ResizeListenableFrameLayoutListener {
	
	void sizeChanged(int w, int h, int oldw, int oldh);
	
}

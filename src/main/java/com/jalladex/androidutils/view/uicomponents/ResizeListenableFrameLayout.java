package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports each size change to one listener. Setting a listener replaces the
 * previous one, and null removes it.
 */
public class ResizeListenableFrameLayout extends FrameLayout {
		
	private ResizeListenableFrameLayoutListener listener;


	public ResizeListenableFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ResizeListenableFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeListenableFrameLayout(final Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener runs after the superclass has handled the new size.
		if (listener != null)
			listener.sizeChanged(w, h, oldw, oldh);
	}
	
	public void setOnResizeListener(final ResizeListenableFrameLayoutListener listener) {
		this.listener = listener;
	}

}

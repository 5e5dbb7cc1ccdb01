package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A view that supports drawing the backgrounds rotated by 360 degrees over 2 seconds and looping around.
 */
public class ViewWithRotatableFlatScaledBackground extends ViewWithFlatScaledBackground {
	
	private static final long FULL_ROTATIONS_TIME_MILLIS = 2000;
	
	private boolean rotateAnimationOn;
	
	public ViewWithRotatableFlatScaledBackground(final Context context) {
		super(context);
	}
	
	public ViewWithRotatableFlatScaledBackground(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewWithRotatableFlatScaledBackground(final Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);
	}
	
	@Override
	public void draw(final Canvas canvas) {
		if (!rotateAnimationOn) {
			super.draw(canvas);
			return;
		}
		
		canvas.save();
		// The angle follows the wall clock. For example, 500 ms into a cycle gives 500 * 360 /
		// 2000 = 90 degrees, rotated about the center.
		final float degrees = ((float) (System.currentTimeMillis() % FULL_ROTATIONS_TIME_MILLIS)) * 360 / FULL_ROTATIONS_TIME_MILLIS;
		canvas.rotate(degrees, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
		super.draw(canvas);
		canvas.restore();
			
		// Requesting the next frame keeps the animation going. Once it is off, the early return
		// stops re-posting.
		postInvalidate();
	}
	
	public void setRotateAnimationOn(final boolean rotateAnimationOn) {
		this.rotateAnimationOn = rotateAnimationOn;
		// Redraws so the change applies at once, whether starting or stopping.
		postInvalidate();
	}
	
}

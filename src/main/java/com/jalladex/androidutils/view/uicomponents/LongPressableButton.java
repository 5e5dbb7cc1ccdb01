package com.jalladex.androidutils.view.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A button that must be held down for LONG_PRESS_DURATION_MILLIS before it acts. While it is held,
 * a fill grows from left to right; releasing early empties it again. The listener is called once
 * per completed hold.
 */
public class LongPressableButton extends TextView {
	
	private static final long LONG_PRESS_DURATION_MILLIS = 1500;
	
	public interface OnLongPressAchievedListener {
		void onLongPressAchieved();
	}
	
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private OnLongPressAchievedListener onLongPressAchievedListener = null;
	
	/**
	 * Time the current hold started, or -1 while the button is not held.
	 */
	private long pressStartTimeMillis = -1;
	private boolean longPressAchieved = false;
	
	public LongPressableButton(final Context context) {
		super(context);
		init();
	}
	
	public LongPressableButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LongPressableButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setClickable(true);
		// Half-transparent black darkens whatever background the button has.
		progressPaint.setColor(Color.argb(64, 0, 0, 0));
		progressPaint.setStyle(Paint.Style.FILL);
	}
	
	public void setOnLongPressAchievedListener(final OnLongPressAchievedListener listener) {
		this.onLongPressAchievedListener = listener;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pressStartTimeMillis = System.currentTimeMillis();
				longPressAchieved = false;
				setPressed(true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Leaving the button cancels the hold, as a normal button cancels its click.
				if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
					cancelPress();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				cancelPress();
				return true;
			default:
				return true;
		}
	}
	
	private void cancelPress() {
		pressStartTimeMillis = -1;
		setPressed(false);
		invalidate();
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		if (pressStartTimeMillis >= 0 && !longPressAchieved) {
			final long elapsed = System.currentTimeMillis() - pressStartTimeMillis;
			final float progress = Math.min(1f, elapsed / (float) LONG_PRESS_DURATION_MILLIS);
			canvas.drawRect(0, 0, getWidth() * progress, getHeight(), progressPaint);
			
			if (progress >= 1f) {
				// The hold is reported once; the finger must be lifted before another one starts.
				longPressAchieved = true;
				post(new Runnable() {
					@Override
					public void run() {
						if (onLongPressAchievedListener != null) {
							onLongPressAchievedListener.onLongPressAchieved();
						}
					}
				});
			}
			else {
				postInvalidateOnAnimation();
			}
		}
		
		super.onDraw(canvas);
	}
	
}

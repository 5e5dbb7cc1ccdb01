package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;

/**
 * Draws a rounded gray track with a white fill inset by the outline. Progress is a fraction: 0
 * leaves only a round knob and 1 fills up to the right outline.
 */
public class REHorizontalProgressBar extends View {
	
	private static final int OUTLINE_THICKNESS_DIP = 2;
	private static final int PREFERRED_HEIGHT_DIP  = 12;
	
	private float progress;
	private int outlineThickness;
	private int preferredHeight;
	
	private Paint outterColorPaint;
	private Paint innerColorPaint;
	
	public REHorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public REHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public REHorizontalProgressBar(Context context) {
		super(context);
		init();
	}
	
	private static Paint createPaintWithColor(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		return paint;
	}
	
	private void init() {
		progress = 0;
		
		outlineThickness = (int) AndroidUtils.dipToPixels(getContext(), OUTLINE_THICKNESS_DIP);
		preferredHeight  = (int) AndroidUtils.dipToPixels(getContext(), PREFERRED_HEIGHT_DIP);
		
		innerColorPaint = createPaintWithColor(Color.WHITE);
		outterColorPaint = createPaintWithColor(AndroidUtils.getColor(getContext(), R.color.dark_gray3));
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// The bar keeps its preferred height and is centered vertically, whatever the view's
		// height.
		int top    = (getHeight() - preferredHeight)/2;
		int bottom = top + preferredHeight;
		int radius = preferredHeight/2;
		RectF oval = new RectF(0, top, getWidth(), bottom);
		
		canvas.drawRoundRect(oval, radius, radius, outterColorPaint);
		
		int innerOvalPreferredWidth = preferredHeight - outlineThickness*2;
		// With height 24 px and outline 4 px, inner is 16; at width 200 and progress 0.5 this
		// gives 4 + 16 + 0.5 * (200 - 16 - 8) = 108.
		int ovalLen = (int) (outlineThickness + innerOvalPreferredWidth + (progress) * (getWidth() - innerOvalPreferredWidth - outlineThickness*2));
		
		oval = new RectF(outlineThickness, 
				         top + outlineThickness, 
				         ovalLen, 
				         bottom - outlineThickness);
		
		canvas.drawRoundRect(oval, radius, radius, innerColorPaint);
	}
	
	public void setProgress(float progress) {
		this.progress = progress;
		
		// postInvalidate lets progress be set from a non-UI thread.
		postInvalidate();
	}
}

package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalladex.androidutils.R;

/**
 * A FrameLayout view that draws a rounded rect shadow, around its content.
 */
public class RoundedRectShadowFrameLayout extends FrameLayout {

	/**
	 * Alpha out of 255 for the innermost shadow and the fill.
	 */
	private static final int SHADOW_MAX_ALPHA = 40;
			
	private float cornerRadius;
	private Paint drawingPaint;
	
	public RoundedRectShadowFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RoundedRectShadowFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedRectShadowFrameLayout(final Context context) {
		super(context);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RoundedRectShadowFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void drawRoundedRect(final Canvas canvas, final int totalWidth, final int totalHeight, final int x1, final int y1, final int y2, final int k) {
		// Each step k insets the rect by k on every side. The top starts at top plus bottom
		// padding, and the right edge mirrors the left padding.
		canvas.drawRoundRect(new RectF(x1 + k, y1 + y2 + k, totalWidth - k - x1, totalHeight - k), cornerRadius, cornerRadius, drawingPaint);
	}

	private void init() {
		// A FrameLayout skips its own drawing by default. Without this call the shadow would never
		// be painted.
		setWillNotDraw(false);
		cornerRadius = getContext().getResources().getDimension(R.dimen.rounded_rect_radius);
		
		drawingPaint = new Paint();
		drawingPaint.setColor(Color.BLACK);
		drawingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	public void draw(final Canvas canvas) {
		final int totalWidth = getMeasuredWidth();
		final int totalHeight = getMeasuredHeight();
				
		final int x1 = getPaddingLeft();
		final int y1 = getPaddingTop();
		final int x2 = getPaddingRight();
		final int y2 = getPaddingBottom();
		
		// One stroked ring per pixel of the smaller of the bottom and right padding.
		final int n = Math.min(y2, x2);

    	drawingPaint.setStyle(Paint.Style.STROKE);
		// Alpha ramps up from 0 at the outermost ring. For example, n = 4 gives 0, 10, 20, 30,
		// then the fill at 40.
		for (int k=0; k<n; k++) {
			final float normAlpha = (((float) k) / n);
			final int alpha = (int) (normAlpha * SHADOW_MAX_ALPHA);
			drawingPaint.setAlpha(alpha);
			drawRoundedRect(canvas, totalWidth, totalHeight, x1, y1, y2, k);
		}
		
		drawingPaint.setAlpha(SHADOW_MAX_ALPHA);
		drawingPaint.setStyle(Paint.Style.FILL);
		// The solid fill sits just inside the last ring. With no padding, n = 0 and only the fill
		// is drawn, with no inset.
		drawRoundedRect(canvas, totalWidth, totalHeight, x1, y1, y2, n);
		
		// Drawn last so the children appear on top of the shadow.
		super.draw(canvas);
	}
	
}

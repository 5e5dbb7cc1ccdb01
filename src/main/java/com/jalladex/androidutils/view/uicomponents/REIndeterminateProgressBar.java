package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.AppBranding;

/**
 * A spinner arc. Each 1500 ms cycle holds a short arc for 150 ms, expands it for 500, holds it for
 * 350 and shrinks it for 500, while the canvas turns once every 3000 ms.
 */
public class REIndeterminateProgressBar extends View {
	
	private static final float  ARC_SHRINKED_ANGLE = 20f;
	private static final float  ARC_EMPTY_ANGLE    = 90f;
	private static final float  ARC_EXPANDED_ANGLE = 270f;
	
	private static final long   ARC_FULL_ANIMATION_DURATION 	   		  	  = 1500;
	private static final long   ARC_STILL_ANIMATION_DURATION  	  		  	  = 150;
	private static final long   ARC_SHRINK_ANIMATION_DURATION 	  		  	  = 500;
	private static final long   ARC_EXPAND_ANIMATION_DURATION             	  = 500;
	private static final long   ARC_EXPANDED_STILL_ANIMATION_DURATION  	  	  = 350;
	private static final long   ROTATE_ANIMATION_DURATION 	  			  	  = 3000;
	
	private boolean usingBrandingColor;
	
	private final Paint drawPaint;
	private int drawingCircleColor;
	
	private float specificRadius;
	private float lineWidth;
	
	private boolean isAnimationStart;
	private float relativeRotateAngle;

	private RectF circleBoundsRect;
	
	public REIndeterminateProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		drawPaint            = new Paint();
		usingBrandingColor   = false;
		specificRadius 	     = 0;
		lineWidth 		     = 0;
		isAnimationStart     = false;
		relativeRotateAngle  = 0;
		circleBoundsRect     = null;
		
		TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.REIndeterminateProgressBar, 0, 0);
		try {
			drawingCircleColor 	 = attrArray.getColor(R.styleable.REIndeterminateProgressBar_reIndeterminateProgressBarColor, 0);
			// A missing or 0 color attribute selects the branding color, which
			// refreshBrandingColor can update later.
			usingBrandingColor   = drawingCircleColor == 0;
			if (usingBrandingColor) {
				drawingCircleColor = AppBranding.getBrandingColorForUIControl(context);
			}
			
			specificRadius       = attrArray.getDimension(R.styleable.REIndeterminateProgressBar_reIndeterminateProgressBarRadius, 0);
			lineWidth			 = attrArray.getDimension(R.styleable.REIndeterminateProgressBar_reIndeterminateProgressBarLineWidth, 0);
		} finally {
			attrArray.recycle();
		}
	}
	
	private RectF getCircleBoundsRect(float outlineWidth) {
		float drawWidth  = getWidth()  - outlineWidth;
		float drawHeight = getHeight() - outlineWidth;
		
		if (circleBoundsRect == null || drawWidth != circleBoundsRect.right || drawHeight != circleBoundsRect.bottom) {
			// Insetting by half the stroke keeps the stroke inside the view; a nonzero
			// specificRadius draws a centered circle of that radius instead.
			float offset = outlineWidth/2;
			if (specificRadius == 0) {
				circleBoundsRect = new RectF(offset, offset, drawWidth  + offset, drawHeight + offset);
			} else {
				float halfWidth = drawWidth/2;
				float halfHeight = drawHeight/2;
				circleBoundsRect = new RectF(halfWidth - specificRadius + offset, halfHeight - specificRadius + offset, halfWidth + specificRadius + offset,
						                     halfHeight + specificRadius + offset);
			}
		}
		
		return circleBoundsRect;
	}
	
	/**
	 * Eases 0..1 onto 0..1 as 1 - cos(pi*p/2): 0 gives 0, 0.5 about 0.29, 1 gives 1.
	 */
	private static float getInterpolatedPercentageFromPercentage(float percentage) {
		return (float) Math.cos(Math.PI*percentage/2 + Math.PI*(-1)) + 1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The default stroke is an eighth of the smaller side, by integer division, and at least 1
		// px: 100 x 80 gives 10.
		float outlineWidth = lineWidth == 0 ? Math.max(Math.min(getWidth(), getHeight())/8,1) : lineWidth;

		long currentTimestamp = System.currentTimeMillis();

		float startAngle = 0;
		float sweepAngle = 0;
		
		long animationTimestamp  = currentTimestamp % (ARC_FULL_ANIMATION_DURATION);
		if (animationTimestamp < ARC_STILL_ANIMATION_DURATION) {
			// The flag makes the 90 degree step back happen once per cycle, not on every frame of
			// the still phase.
			if (!isAnimationStart) {
				isAnimationStart    = true;
				relativeRotateAngle -= ARC_EMPTY_ANGLE;
			}
			
			startAngle = relativeRotateAngle;
			sweepAngle = ARC_SHRINKED_ANGLE;
		} else if (animationTimestamp < ARC_STILL_ANIMATION_DURATION + ARC_EXPAND_ANIMATION_DURATION) {
			if (isAnimationStart) {
				isAnimationStart    = false;
			}
			
			float animationPercentage = (float) (animationTimestamp - ARC_STILL_ANIMATION_DURATION)/ARC_EXPAND_ANIMATION_DURATION;
			startAngle = relativeRotateAngle;
			sweepAngle = ARC_SHRINKED_ANGLE + ARC_EXPANDED_ANGLE*getInterpolatedPercentageFromPercentage(animationPercentage);
		} else if (animationTimestamp < ARC_STILL_ANIMATION_DURATION + ARC_EXPAND_ANIMATION_DURATION + ARC_EXPANDED_STILL_ANIMATION_DURATION) {

			startAngle = relativeRotateAngle;
			sweepAngle = ARC_SHRINKED_ANGLE + ARC_EXPANDED_ANGLE;
		} else {
			// The arc's end stays at relativeRotateAngle - 70, which is where the hold phase ended
			// modulo 360, while its start advances to relativeRotateAngle - 90, where the next
			// cycle begins.
			startAngle = relativeRotateAngle - ARC_EMPTY_ANGLE + ARC_SHRINKED_ANGLE;
			float animationPercentage = (float) (animationTimestamp - ARC_STILL_ANIMATION_DURATION - ARC_EXPAND_ANIMATION_DURATION - ARC_EXPANDED_STILL_ANIMATION_DURATION)/ARC_SHRINK_ANIMATION_DURATION;
			sweepAngle  = ARC_SHRINKED_ANGLE + (ARC_EXPANDED_ANGLE - ARC_SHRINKED_ANGLE)*getInterpolatedPercentageFromPercentage(1-animationPercentage);
			startAngle  -= sweepAngle;
		}
		
		// A remainder of 750 ms gives 90 degrees.
		float rotateAngle = (float) (currentTimestamp % ROTATE_ANIMATION_DURATION)/ROTATE_ANIMATION_DURATION*360;
		canvas.rotate(rotateAngle, getWidth()/2, getHeight()/2);
		
		drawPaint.setAntiAlias(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeWidth(outlineWidth);
		drawPaint.setColor(drawingCircleColor);

		canvas.drawArc(getCircleBoundsRect(outlineWidth), startAngle, sweepAngle, false, drawPaint);
		
		// Invalidating from onDraw keeps the animation running as long as the view is drawn.
		this.invalidate();
	}
	
	public void refreshBrandingColor() {
		if (!usingBrandingColor) {
			return;
		}
		
		drawingCircleColor = AppBranding.getBrandingColorForUIControl(getContext());
	}
	
	public void setDrawingCircleColor(int drawingCircleColor) {
		this.drawingCircleColor = drawingCircleColor;
	}
	
	public void setSpecificRadius(float specificRadius) {
		this.specificRadius = specificRadius;
	}
}

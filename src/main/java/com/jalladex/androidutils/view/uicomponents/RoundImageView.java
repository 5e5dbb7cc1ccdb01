package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;

/**
 * It's used as base class for RoundedImageView and can be used as substitute for CircularImageView.
 */
public class RoundImageView extends ImageView {
	
	/**
	 * A null color or a width of 0 means no outline is drawn.
	 */
	private Integer outlineColor = null;
	private float outlineWidth = 0;
	
	public RoundImageView(final Context context) {
		super(context);	
		initWithAttrs(context, null);
	}

	public RoundImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initWithAttrs(context, attrs);
	}
	
	public RoundImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initWithAttrs(context, attrs);
	}
	
	 /**
	 * Draw a rounded rect outline inside the rectangle that bounds this view.
	 * @param canvas
	 * @param width Width of the canvas.
	 * @param height Height of the canvas.
	 * @param roundingRadius The corner radius in pixel.
	 * @param p Paint used to draw the outline.
	 */
	private void drawOutline(final Canvas canvas, final int width, final int height, final float roundingRadius, final Paint p) {
		// The stroke is centered on the path, so the rect is inset by half the stroke to keep it
		// inside the canvas. For example, a 4 px stroke on a 100 px width spans 2..98.
		final float halfStrokeWidth = p.getStrokeWidth() / 2;
		final RectF boundsRect = new RectF(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth);
		canvas.drawRoundRect(boundsRect, roundingRadius, roundingRadius, p);
	}
	
	private void initWithAttrs(final Context context, final AttributeSet attrs) {
		// Views built without attributes keep the defaults, which means no outline.
		if (attrs == null)
			return;
		
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
	    try {
	    	final int outlineColor = a.getColor(R.styleable.RoundImageView_outlineColor, 0);
	    	// -1 marks the width as not set in XML.
	    	final float outlineWidth = a.getDimension(R.styleable.RoundImageView_outlineWidth, -1f);
	    	
	    	// A color of 0 counts as unset. A color with no width gets 1 dip. A width given
	    	// without a color is stored but stays invisible until setOutlineColor.
	    	if (outlineColor != 0) {
	    		this.outlineColor = outlineColor;
	    		
	    		if (outlineWidth == -1f)
	    			this.outlineWidth = AndroidUtils.dipToPixels(context, 1); // default value: 1 dip
	    	}
	    	
	    	if (outlineWidth != -1f) {
	    		this.outlineWidth = outlineWidth;
	    	}
		} finally {
			a.recycle();
		}
	    
	}
	
	@Override
	public void draw(final Canvas canvas) {
		final int w = AndroidUtils.getCanvasWidth(canvas);
		final int h = AndroidUtils.getCanvasHeight(canvas);
		final float radius = getRoundingRadius(w, h);
		
		// Clip only outline (half on the outside and half inside the path)
		final float clipOutset = (outlineWidth > 0f) ? outlineWidth / 2f : 0f;
		
		// Save and restore keep the clip limited to the content, so the outline drawn afterwards
		// is not clipped.
		canvas.save();
        AndroidUtils.clipCanvasPathToRoundedRect(canvas, radius, clipOutset);
        super.draw(canvas);
        canvas.restore();
        
		if (outlineColor != null && outlineWidth > 0f) {
			final Paint outlinePaint = new Paint();
			outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setStrokeWidth(outlineWidth);
			outlinePaint.setColor(outlineColor);
			drawOutline(canvas, w, h, radius, outlinePaint);
		}
	}
	
	/**
	 * @param w The width of the imageview
	 * @param h The height of the imageview
	 * @return The corner radius in pixel.
	 */
	float getRoundingRadius(final int w, final int h) {
		// Half the shorter side gives a full circle. For example, 80x120 gives a radius of 40.
		return Math.min(w, h) / 2f;
	}

	public void setOutlineColor(final Integer outlineColor) {
		this.outlineColor = outlineColor;
	}

	public void setOutlineWidthDip(final int outlineWidthInDip) {
		// Converted to pixels when called. The stored width is always in pixels.
		outlineWidth = AndroidUtils.dipToPixels(getContext(), outlineWidthInDip);
	}
	
}

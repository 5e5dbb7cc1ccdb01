package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;

/**
 * A View that tints its scaled background with a flat color depending on its pressed and enabled state,
 * optionally drawing a circle outline.
 */
public class ViewWithFlatScaledBackground extends ViewWithScaledBackground {
	
	private int paintColor;
	private int paintDisabledColor;
	private int paintPressedColor;
	
	private boolean circleOutline; // Defines if it's adding a stroked circle around the view, with the current paint color
	private int circleRadius; // Forces a custom circle radius (only used when circleOutline is enabled), instead of automatic one, based on view bounds
	private float circleOutlineStrokeWidth; // outline stroke width as a fixed constant
		
	/**
	 * Offscreen buffer the size of the view. It is reallocated only when the view size changes.
	 */
	private Canvas sourceBackgroundCanvas;
	private Bitmap bufferBitmap;
	private int lastWidth;
	private int lastHeight;

	
	public ViewWithFlatScaledBackground(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		paintColor = Color.TRANSPARENT;
		paintPressedColor = paintColor;
		paintDisabledColor = paintColor;
		circleOutline = false;
		sourceBackgroundCanvas = null;
		bufferBitmap = null;
		lastWidth = 0;
		lastHeight = 0;
		initAttrs(context, attrs);
	}
	
	public ViewWithFlatScaledBackground(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		paintColor = Color.TRANSPARENT;
		paintPressedColor = paintColor;
		paintDisabledColor = paintColor;
		circleOutline = false;
		sourceBackgroundCanvas = null;
		bufferBitmap = null;
		lastWidth = 0;
		lastHeight = 0;
		initAttrs(context, attrs);
	}
	
	public ViewWithFlatScaledBackground(final Context context) {
		super(context);
		paintColor = Color.TRANSPARENT;
		paintPressedColor = paintColor;
		paintDisabledColor = paintColor;
		circleOutline = false;
		sourceBackgroundCanvas = null;
		bufferBitmap = null;
		lastWidth = 0;
		lastHeight = 0;
		initAttrs(context, null);
	}
	
	private void createBitmapIfNeeded() {
		final int tmpWidth = getWidth();
		final int tmpHeight = getHeight();
		
		// The size is recorded before the checks below, so an unchanged size never reallocates,
		// even after a zero size or a failed allocation.
		if (lastWidth == tmpWidth && lastHeight == tmpHeight)
			return;
		
		lastWidth = tmpWidth;
		lastHeight = tmpHeight;
		
		// A bitmap cannot be created with a zero dimension. draw() then shows nothing until the
		// size changes.
		if (lastWidth < 1 || lastHeight < 1) 
			return;
		
		// The old buffer is released before the new one is allocated, so both are never held at
		// once.
		if (bufferBitmap != null)
			bufferBitmap.recycle();
		
		try {
			bufferBitmap = Bitmap.createBitmap(lastWidth, lastHeight, Bitmap.Config.ARGB_8888);
			sourceBackgroundCanvas = new Canvas(bufferBitmap);
		} catch (final Throwable e) {
			// Allocating the offscreen bitmap may fail, e.g. with an OutOfMemoryError; the
			// recycled buffer is then dropped so that draw() shows nothing.
			bufferBitmap = null;
			sourceBackgroundCanvas = null;
			e.printStackTrace();
		}
	}

	private void initAttrs(final Context context, final AttributeSet attrs) {
		// Fixed 2 dip stroke, converted to pixels once at construction.
		circleOutlineStrokeWidth = AndroidUtils.dipToPixels(getContext(), 2);
		
		initWithAttrs(context, attrs);
	}
	
	@Override
	public void draw(final Canvas canvas) {		
		final boolean pressed = isPressed();
		final boolean enabled = isEnabled();
		
		final Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
			
		createBitmapIfNeeded();
		// Nothing is drawn until a buffer exists, for example before the first layout.
		if (bufferBitmap == null || sourceBackgroundCanvas == null) {
			return;
		}
		
		// Draw the normal background into the offscreen canvas
		sourceBackgroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		sourceBackgroundCanvas.save();
		// Renders the normal view into the buffer instead of the screen, so it can be tinted as a
		// whole.
		super.draw(sourceBackgroundCanvas);
		sourceBackgroundCanvas.restore();
		
		// Setup alpha and color based on state
		int paintColor;
		// The disabled color takes precedence over the pressed color.
		if (enabled) {
			paintColor = pressed ? paintPressedColor : this.paintColor;
		} else {
			paintColor = paintDisabledColor;
		}

		// Add custom background over the normal background that has been drawn above into the source canvas (exploit transparent hole if normal background has so)
		if (paintColor != Color.TRANSPARENT) {									
			// The paint color's alpha is applied to the whole buffer when it is drawn to the
			// screen.
			p.setAlpha(Color.alpha(paintColor));

			if (circleOutline) {
				final int w = AndroidUtils.getCanvasWidth(sourceBackgroundCanvas);
				final int h = AndroidUtils.getCanvasHeight(sourceBackgroundCanvas);
				final int cX = w / 2;
				final int cY = h / 2;
				// A custom radius wins only when it is above 0. The circle is drawn at r minus the
				// stroke width. For example, 100x60 gives r = 30, and a 4 px stroke gives a 26 px
				// circle.
				final int r = circleRadius > 0 ? circleRadius : Math.min(cX, cY);
				
				p.setColor(paintColor);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(circleOutlineStrokeWidth);
				sourceBackgroundCanvas.drawCircle(cX, cY, r - circleOutlineStrokeWidth, p);
			}
						
			// Replace the color of the drawn pixels with the paint color, keeping their alpha
			final LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.BLACK, paintColor);
			p.setColorFilter(lightingColorFilter);
		}
		
		// Draw computed background
		canvas.drawBitmap(bufferBitmap, 0, 0, p);
		
		// Restore opacity back to 100%
		p.setAlpha(255);
	}
	
	public int getPaintColor() {
		return paintColor;
	}

	@Override
	public void initWithAttrs(final Context context, final AttributeSet attrs) {
		// The base attributes are read first. Without attrs, the values set by the constructor
		// remain.
		super.initWithAttrs(context, attrs);
		
		if (attrs == null)
			return;
		
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewWithFlatScaledBackground, 0, 0);
	    try {
	    	paintColor = a.getColor(R.styleable.ViewWithFlatScaledBackground_paintColor, Color.TRANSPARENT);
	    	// Pressed and disabled default to the normal color, so setting only paintColor tints
	    	// every state alike.
	    	paintPressedColor = a.getColor(R.styleable.ViewWithFlatScaledBackground_paintPressedColor, paintColor);
	    	paintDisabledColor = a.getColor(R.styleable.ViewWithFlatScaledBackground_paintDisabledColor, paintColor);
	    	circleOutline = a.getBoolean(R.styleable.ViewWithFlatScaledBackground_circleOutline, false);
	    	circleRadius = a.getDimensionPixelSize(R.styleable.ViewWithFlatScaledBackground_circleRadius, 0);
	    } finally {
	    	a.recycle();
	    }
	}
	
	/**
	 * Sets all the colors (color, press color and disabled color) to the same given value.
	 */
	public void setAllPaintColors(final int paintColor) {
		this.paintColor = paintColor;
		paintPressedColor = paintColor;
		paintDisabledColor = paintColor;
		postInvalidate();
	}

	/**
	 * Sets whether a stroked circle is drawn around the view, using the current paint color as the outline color.
	 */
	public void setCircleOutline(final boolean circleOutline) {
		this.circleOutline = circleOutline;
	}

	/**
	 * Forces the given circle radius for any circle drawn around the views (depending on whether is used), instead of automatic one, based on view bounds.
	 */
	public void setCircleRadius(final int circleRadius) {
		this.circleRadius = circleRadius;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		postInvalidate();
	}

	public void setPaintColor(final int paintColor) {
		this.paintColor = paintColor;
		postInvalidate();
	}

	public void setPaintDisabledColor(final int paintDisabledColor) {
		this.paintDisabledColor = paintDisabledColor;
		postInvalidate();
	}

	public void setPaintPressedColor(final int paintPressedColor) {
		this.paintPressedColor = paintPressedColor;
		postInvalidate();
	}

	/**
	 * Call this and the view will highlight based on the state.
	 */
	@Override
	public void setPressed(final boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}
	
}

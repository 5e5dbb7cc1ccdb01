package com.jalladex.androidutils.view.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.jalladex.androidutils.AndroidUtils;

/**
 * Ripple feedback background: a square, rounded or oval shape with an optional fill and outline,
 * on which a ripple grows from the touch point while the view is pressed and fades out when it is
 * released. The ripple is clipped to the shape.
 * 
 * The create methods build one for a view and set it as the view's background:
 * - "LightBg" is for content on a light background: dark gray ripple, no fill unless given.
 * - "DarkBg" is for content on a dark or colored background: white ripple.
 * - Round is a rectangle with rounded corners; oval fills the bounds.
 * The showGestureExclusion flag makes a disabled view, which takes no gestures, show it: its fill
 * and outline are then drawn faded.
 */
public class RERFBGDrawable extends Drawable {

	private enum Shape {
		SQUARE,
		ROUND,
		OVAL
	}

	private static final float ROUND_CORNER_RADIUS_DIP = 6;
	private static final float DEFAULT_OUTLINE_THICKNESS_DIP = 1;
	private static final float DEFAULT_RIPPLE_MIN_RADIUS_DIP = 16;
	private static final float DEFAULT_RIPPLE_MAX_ALPHA = .3f;
	/** Alpha factor applied to fill and outline of a disabled view showing gesture exclusion **/
	private static final float DISABLED_ALPHA = .4f;

	private static final long RIPPLE_GROW_DURATION_MS = 350;
	private static final long RIPPLE_FADE_DURATION_MS = 250;

	private static final int LIGHT_BG_RIPPLE_COLOR = Color.DKGRAY;
	private static final int DARK_BG_RIPPLE_COLOR = Color.WHITE;
	private static final int GRAY_FILL_COLOR = 0xFFE0E0E0;
	private static final int GRAY_BORDER_COLOR = 0xFFBDBDBD;
	private static final int RED_FILL_COLOR = 0xFFE53935;

	private final Shape shape;
	private final float density;
	private final boolean showGestureExclusion;

	private int backgroundColor = Color.TRANSPARENT;
	private int backgroundOutlineColor = Color.TRANSPARENT;
	private float backgroundOutlineThickness = 0;

	private int rippleColor;
	private float rippleMaxAlpha = DEFAULT_RIPPLE_MAX_ALPHA;
	private float rippleMinRadius;
	/** null: the ripple grows until it covers the whole shape **/
	private Float rippleMaxRadius = null;

	private int alpha = 255;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF shapeRect = new RectF();
	private final Path shapePath = new Path();

	private boolean enabled = true;
	private boolean pressed = false;

	/** Last touch point reported by the view, in bounds coordinates **/
	private float hotspotX;
	private float hotspotY;
	private boolean hasHotspot = false;

	private boolean rippleActive = false;
	private float rippleX;
	private float rippleY;
	private long rippleStartTime;
	/** -1 while the view is still pressed **/
	private long rippleReleaseTime = -1;

	private RERFBGDrawable(View view, Shape shape, boolean darkBg, boolean showGestureExclusion) {
		this.shape = shape;
		this.density = view.getResources().getDisplayMetrics().density;
		this.showGestureExclusion = showGestureExclusion;
		this.rippleColor = darkBg ? DARK_BG_RIPPLE_COLOR : LIGHT_BG_RIPPLE_COLOR;
		this.rippleMinRadius = DEFAULT_RIPPLE_MIN_RADIUS_DIP * density;

		fillPaint.setStyle(Paint.Style.FILL);
		outlinePaint.setStyle(Paint.Style.STROKE);
		ripplePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Builds the drawable, applies the optional colors and sets it as the view's background. A
	 * border color gives a 1dp outline.
	 */
	private static RERFBGDrawable create(View view, Shape shape, boolean darkBg, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		final RERFBGDrawable drawable = new RERFBGDrawable(view, shape, darkBg, showGestureExclusion);
		if (backgroundColor != null) {
			drawable.backgroundColor = backgroundColor;
		}
		if (borderColor != null) {
			drawable.backgroundOutlineColor = borderColor;
			drawable.backgroundOutlineThickness = DEFAULT_OUTLINE_THICKNESS_DIP * drawable.density;
		}
		AndroidUtils.setBackgroundDrawable(view, drawable);
		return drawable;
	}

	//========== Pre-defined styles ==========

	public static RERFBGDrawable createSquareLightBgNoBorder(View view) {
		return create(view, Shape.SQUARE, false, true, null, null);
	}

	public static RERFBGDrawable createSquareDarkBgNoBorder(View view) {
		return create(view, Shape.SQUARE, true, true, null, null);
	}

	public static RERFBGDrawable createSquareLightBgBorder(View view) {
		return create(view, Shape.SQUARE, false, true, null, GRAY_BORDER_COLOR);
	}

	public static RERFBGDrawable createRoundLightBgNoBorder(View view) {
		return create(view, Shape.ROUND, false, true, null, null);
	}

	public static RERFBGDrawable createRoundLightBgBorder(View view) {
		return create(view, Shape.ROUND, false, true, null, GRAY_BORDER_COLOR);
	}

	public static RERFBGDrawable createRoundLightBgBorder(View view, int borderColor) {
		return create(view, Shape.ROUND, false, true, null, borderColor);
	}

	/**
	 * No fill: the view's own drawing, or what is behind it, shows through.
	 */
	public static RERFBGDrawable createRoundDarkBgNoBorder(View view, boolean showGestureExclusion) {
		return create(view, Shape.ROUND, true, showGestureExclusion, null, null);
	}

	public static RERFBGDrawable createRoundDarkBgNoBorder(View view, boolean showGestureExclusion, int backgroundColor) {
		return create(view, Shape.ROUND, true, showGestureExclusion, backgroundColor, null);
	}

	public static RERFBGDrawable createOvalGrayBgNoBorder(View view) {
		return create(view, Shape.OVAL, false, true, GRAY_FILL_COLOR, null);
	}

	public static RERFBGDrawable createOvalTransparentBgGrayBorder(View view) {
		return create(view, Shape.OVAL, false, true, null, GRAY_BORDER_COLOR);
	}

	public static RERFBGDrawable createOvalRedBgNoBorder(View view) {
		return create(view, Shape.OVAL, true, true, RED_FILL_COLOR, null);
	}

	//========== Styles with custom colors (null: no fill / no border) ==========

	public static RERFBGDrawable createRoundDarkBg(View view, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		return create(view, Shape.ROUND, true, showGestureExclusion, backgroundColor, borderColor);
	}

	public static RERFBGDrawable createRoundLightBg(View view, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		return create(view, Shape.ROUND, false, showGestureExclusion, backgroundColor, borderColor);
	}

	public static RERFBGDrawable createSquareDarkBg(View view, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		return create(view, Shape.SQUARE, true, showGestureExclusion, backgroundColor, borderColor);
	}

	public static RERFBGDrawable createSquareLightBg(View view, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		return create(view, Shape.SQUARE, false, showGestureExclusion, backgroundColor, borderColor);
	}

	public static RERFBGDrawable createOvalDarkBg(View view, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		return create(view, Shape.OVAL, true, showGestureExclusion, backgroundColor, borderColor);
	}

	public static RERFBGDrawable createOvalLightBg(View view, boolean showGestureExclusion, Integer backgroundColor, Integer borderColor) {
		return create(view, Shape.OVAL, false, showGestureExclusion, backgroundColor, borderColor);
	}

	//========== Settings ==========

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		invalidateSelf();
	}

	public void setBackgroundOutlineColor(int backgroundOutlineColor) {
		this.backgroundOutlineColor = backgroundOutlineColor;
		invalidateSelf();
	}

	/**
	 * 0 removes the outline.
	 */
	public void setBackgroundOutlineThicknessDip(float thicknessDip) {
		this.backgroundOutlineThickness = thicknessDip * density;
		invalidateSelf();
	}

	/**
	 * The ripple is drawn in this color at up to the ripple max alpha. Transparent hides it.
	 */
	public void setRippleColor(int rippleColor) {
		this.rippleColor = rippleColor;
		invalidateSelf();
	}

	/**
	 * Opacity of the ripple at its strongest, from 0 to 1.
	 */
	public void setRippleMaxAlpha(float rippleMaxAlpha) {
		this.rippleMaxAlpha = rippleMaxAlpha;
		invalidateSelf();
	}

	/**
	 * Radius the ripple starts with at the touch point.
	 */
	public void setRippleMinRadiusDip(float radiusDip) {
		this.rippleMinRadius = radiusDip * density;
	}

	/**
	 * Radius the ripple stops growing at, even if the shape is not covered yet.
	 */
	public void setRippleMaxRadiusDip(float radiusDip) {
		this.rippleMaxRadius = radiusDip * density;
	}

	/**
	 * Drops the pressed feedback at once, without the fade-out.
	 */
	public void cancelPressedState() {
		pressed = false;
		rippleActive = false;
		rippleReleaseTime = -1;
		invalidateSelf();
	}

	//========== State and touch ==========

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean newPressed = false;
		boolean newEnabled = false;
		for (int s : state) {
			if (s == android.R.attr.state_pressed) {
				newPressed = true;
			} else if (s == android.R.attr.state_enabled) {
				newEnabled = true;
			}
		}

		boolean changed = false;
		if (newEnabled != enabled) {
			enabled = newEnabled;
			changed = true;
		}
		if (newPressed != pressed) {
			pressed = newPressed;
			if (pressed) {
				startRipple();
			} else if (rippleActive) {
				rippleReleaseTime = SystemClock.uptimeMillis();
			}
			changed = true;
		}
		if (changed) {
			invalidateSelf();
		}
		return changed;
	}

	@Override
	public void setHotspot(float x, float y) {
		hotspotX = x;
		hotspotY = y;
		hasHotspot = true;
	}

	/**
	 * The ripple starts at the last touch point, or at the center when the press did not come
	 * from a touch.
	 */
	private void startRipple() {
		final Rect bounds = getBounds();
		rippleX = hasHotspot ? hotspotX : bounds.exactCenterX();
		rippleY = hasHotspot ? hotspotY : bounds.exactCenterY();
		rippleStartTime = SystemClock.uptimeMillis();
		rippleReleaseTime = -1;
		rippleActive = true;
	}

	@Override
	public void jumpToCurrentState() {
		// A released ripple still fading is ended right away.
		if (!pressed) {
			rippleActive = false;
			rippleReleaseTime = -1;
		}
		invalidateSelf();
	}

	//========== Drawing ==========

	@Override
	protected void onBoundsChange(Rect bounds) {
		shapeRect.set(bounds);
		shapePath.reset();
		addShapeToPath(shapePath, shapeRect);
	}

	private void addShapeToPath(Path path, RectF rect) {
		if (shape == Shape.SQUARE) {
			path.addRect(rect, Path.Direction.CW);
		} else if (shape == Shape.ROUND) {
			final float radius = ROUND_CORNER_RADIUS_DIP * density;
			path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		} else {
			path.addOval(rect, Path.Direction.CW);
		}
	}

	private void drawShape(Canvas canvas, RectF rect, Paint paint) {
		if (shape == Shape.SQUARE) {
			canvas.drawRect(rect, paint);
		} else if (shape == Shape.ROUND) {
			final float radius = ROUND_CORNER_RADIUS_DIP * density;
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			canvas.drawOval(rect, paint);
		}
	}

	private static int scaleAlpha(int color, float factor) {
		return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
	}

	@Override
	public void draw(Canvas canvas) {
		final float drawableAlpha = alpha / 255f;
		final float shapeAlpha = (!enabled && showGestureExclusion) ? drawableAlpha * DISABLED_ALPHA : drawableAlpha;

		if (Color.alpha(backgroundColor) != 0) {
			fillPaint.setColor(scaleAlpha(backgroundColor, shapeAlpha));
			drawShape(canvas, shapeRect, fillPaint);
		}

		if (rippleActive) {
			drawRipple(canvas, drawableAlpha);
		}

		if (backgroundOutlineThickness > 0 && Color.alpha(backgroundOutlineColor) != 0) {
			outlinePaint.setColor(scaleAlpha(backgroundOutlineColor, shapeAlpha));
			outlinePaint.setStrokeWidth(backgroundOutlineThickness);
			// The stroke is centered on the shape's edge, so the shape is inset by half of it to
			// keep the whole outline inside the bounds.
			final float inset = backgroundOutlineThickness / 2f;
			final RectF outlineRect = new RectF(shapeRect.left + inset, shapeRect.top + inset, shapeRect.right - inset, shapeRect.bottom - inset);
			drawShape(canvas, outlineRect, outlinePaint);
		}
	}

	private void drawRipple(Canvas canvas, float drawableAlpha) {
		final long now = SystemClock.uptimeMillis();

		// Decelerating growth from the min radius to the max radius.
		final float growProgress = Math.min(1f, (now - rippleStartTime) / (float) RIPPLE_GROW_DURATION_MS);
		final float easedGrow = 1f - (1f - growProgress) * (1f - growProgress);

		float fade = 0f;
		if (rippleReleaseTime != -1) {
			fade = Math.min(1f, (now - rippleReleaseTime) / (float) RIPPLE_FADE_DURATION_MS);
		}

		final float maxRadius = rippleMaxRadius != null ? rippleMaxRadius : getCoveringRadius();
		final float radius = rippleMinRadius + (Math.max(rippleMinRadius, maxRadius) - rippleMinRadius) * easedGrow;

		ripplePaint.setColor(scaleAlpha(rippleColor, rippleMaxAlpha * (1f - fade) * drawableAlpha));

		canvas.save();
		canvas.clipPath(shapePath);
		canvas.drawCircle(rippleX, rippleY, radius, ripplePaint);
		canvas.restore();

		if (fade >= 1f) {
			rippleActive = false;
			rippleReleaseTime = -1;
		} else if (growProgress < 1f || rippleReleaseTime != -1) {
			// Still animating: draw the next frame.
			invalidateSelf();
		}
	}

	/**
	 * Distance from the ripple center to the farthest corner of the bounds.
	 */
	private float getCoveringRadius() {
		final Rect bounds = getBounds();
		final float dx = Math.max(rippleX - bounds.left, bounds.right - rippleX);
		final float dy = Math.max(rippleY - bounds.top, bounds.bottom - rippleY);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
		outlinePaint.setColorFilter(colorFilter);
		ripplePaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}

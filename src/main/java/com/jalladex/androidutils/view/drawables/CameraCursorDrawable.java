package com.jalladex.androidutils.view.drawables;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * The aiming frame drawn over a camera preview: four white corner brackets at the corners of
 * the bounds, with the middle left clear.
 */
public class CameraCursorDrawable extends Drawable {

	private static final float STROKE_WIDTH_DIP = 4;
	private static final float CORNER_LENGTH_DIP = 32;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float strokeWidth;
	private final float cornerLength;

	public CameraCursorDrawable(Resources res) {
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DIP, res.getDisplayMetrics());
		cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_LENGTH_DIP, res.getDisplayMetrics());

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		// The stroke is centered on the path, so the path is inset by half of it to keep the
		// brackets inside the bounds.
		final float inset = strokeWidth / 2f;
		final float left = bounds.left + inset;
		final float top = bounds.top + inset;
		final float right = bounds.right - inset;
		final float bottom = bounds.bottom - inset;
		// On a small frame the brackets are shortened so they never meet.
		final float length = Math.min(cornerLength, Math.min(bounds.width(), bounds.height()) / 3f);

		final Path path = new Path();
		path.moveTo(left, top + length);
		path.lineTo(left, top);
		path.lineTo(left + length, top);

		path.moveTo(right - length, top);
		path.lineTo(right, top);
		path.lineTo(right, top + length);

		path.moveTo(right, bottom - length);
		path.lineTo(right, bottom);
		path.lineTo(right - length, bottom);

		path.moveTo(left + length, bottom);
		path.lineTo(left, bottom);
		path.lineTo(left, bottom - length);

		canvas.drawPath(path, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}

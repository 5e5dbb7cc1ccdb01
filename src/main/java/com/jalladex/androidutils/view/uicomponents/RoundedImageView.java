package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.androidutils.R;

/**
 * Just like a RoundImageView but with custom corner radius.
 */
public class RoundedImageView extends RoundImageView {

	/**
	 * Fixed corner radius in pixels, independent of the view size.
	 */
	private float radius;

	public RoundedImageView(final Context context) {
		super(context);
		init();
	}
	
	public RoundedImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Default radius comes from the shared dimension resource.
		radius = getResources().getDimension(R.dimen.rounded_rect_radius);
	}

	@Override
	float getRoundingRadius(final int w, final int h) {
		// Ignores w and h, so the corners stay the same size whatever the view dimensions.
		return radius;
	}

	public void setRadius(final float radius) {
		// Used from the next draw. This setter does not invalidate.
		this.radius = radius;
	}
	
}

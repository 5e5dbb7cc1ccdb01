package com.jalladex.androidutils.view.uicomponents.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REOnRatingPercentChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of STAR_COUNT stars. Each star stands for an equal share of 100 percent, and
 * tapping a star sets the rating to that star's share.
 */
public class RETintableRatingBar extends LinearLayout {
	
	private static final int STAR_COUNT = 5;
	
	private static final int DEFAULT_DRAWABLE_UNFILLED = com.jalladex.androidutils.R.drawable.ic_starunfilled_sml;
	private static final int DEFAULT_DRAWABLE_FILLED = com.jalladex.androidutils.R.drawable.ic_starfilled_sml;
	
	private int drawableResIdFilled;
	private int drawableResIdUnfilled;
	
	/**
	 * False until setEnabled is called, so a newly built bar ignores all touches.
	 */
	private boolean enabled;
	
	private REOnRatingPercentChangedListener onRatingBarChangeListener = null;
	
	/**
	 * With five stars, 20 starts the bar with only the first star filled.
	 */
	private int ratingPercent = 20;
	
	private final List<ImageView> starImageViews = new ArrayList<>();
	
	public RETintableRatingBar(Context context) {
		super(context);
		init(null);
	}
	
	public RETintableRatingBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public RETintableRatingBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private void init(final AttributeSet attrs) {
	    setOrientation(HORIZONTAL);
	    
		// attrs is null for the code-only constructor, so the defaults set below stay in place.
		final TypedArray a         = getContext().getTheme().obtainStyledAttributes(attrs, com.jalladex.androidutils.R.styleable.RETintableRatingBar, 0, 0);
		drawableResIdUnfilled      = DEFAULT_DRAWABLE_UNFILLED;
		drawableResIdFilled        = DEFAULT_DRAWABLE_FILLED;
		
		try {
			drawableResIdUnfilled = a.getResourceId(com.jalladex.androidutils.R.styleable.RETintableRatingBar_unfilledStarDrawable, drawableResIdUnfilled);
			drawableResIdFilled   = a.getResourceId(com.jalladex.androidutils.R.styleable.RETintableRatingBar_filledStarDrawable, drawableResIdFilled);
		}
		catch (final Throwable th) {
			th.printStackTrace();
		}
		finally {
			// In finally so the TypedArray is recycled even when reading it throws.
			a.recycle();
		}
		
		for (int i = 0; i < STAR_COUNT; i++) {
			final ImageView imageView = new ImageView(getContext());
			// Integer thresholds: with 5 stars they are 20, 40, 60, 80, 100. Each click listener
			// captures its own threshold.
			final int ratingPercent = (i + 1) * 100 / STAR_COUNT;
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					setRatingPercent(ratingPercent);
					
					if (onRatingBarChangeListener != null) {
						// Only taps reach the listener, after the new value is stored.
						// setRatingPercent never notifies it.
						onRatingBarChangeListener.onRatingPercentChanged(RETintableRatingBar.this, ratingPercent);
					}
					
					refreshUI();
				}
			});
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			starImageViews.add(imageView);
		}
		
		refreshUI();
	}
	
	private void refreshUI() {
		for (int i = 0; i < starImageViews.size(); i++) {
			final ImageView imageView = starImageViews.get(i);
			final int starRatingPercent = (i + 1) * 100 / STAR_COUNT;
			// A star is filled when its threshold is at most ratingPercent. For 50, stars 20 and
			// 40 fill and 60 does not, so off-threshold values round down.
			final int drawableResId = starRatingPercent > ratingPercent ? drawableResIdUnfilled : drawableResIdFilled;
			
			AndroidImageLoaderUtils.loadImageIntoImageView(getContext(), imageView, drawableResId);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		if (!enabled) {
			return false;
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	public int getRatingPercent() {
		return ratingPercent;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		
		this.enabled = enabled;
	}
	
	public void setOnRatingBarChangeListener(final REOnRatingPercentChangedListener onRatingBarChangeListener) {
		this.onRatingBarChangeListener = onRatingBarChangeListener;
	}
	
	/**
	 * No range check. 0 or less fills no star, and 100 or more fills all of them.
	 */
	public void setRatingPercent(final int ratingPercent) {
		this.ratingPercent = ratingPercent;
		
		refreshUI();
	}
}

package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside a SlidingTabLayout. It draws a bottom border and, under the selected
 * tab, an indicator that follows the pager while it is being swiped. Subclasses may draw their own
 * indicator in onDraw from mSelectedPosition and mSelectionOffset.
 */
public class SlidingTabStrip extends LinearLayout {
	
	private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
	private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
	
	private final int mBottomBorderThickness;
	private final Paint mBottomBorderPaint;
	
	private final int mSelectedIndicatorThickness;
	final Paint mSelectedIndicatorPaint;
	
	/**
	 * Index of the tab the pager shows, and how far (0 to 1) it is scrolled toward the next one.
	 */
	int mSelectedPosition;
	float mSelectionOffset;
	
	private int[] mIndicatorColors = new int[] { DEFAULT_SELECTED_INDICATOR_COLOR };
	
	public SlidingTabStrip(final Context context) {
		this(context, null);
	}
	
	public SlidingTabStrip(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// A LinearLayout skips onDraw unless this is cleared, and the indicator is drawn there.
		setWillNotDraw(false);
		
		final float density = getResources().getDisplayMetrics().density;
		
		mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
		mBottomBorderPaint = new Paint();
		mBottomBorderPaint.setColor(Color.argb(0x26, 0, 0, 0));
		
		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mSelectedIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * One color per tab, repeated when there are more tabs than colors.
	 */
	void setSelectedIndicatorColors(final int... colors) {
		mIndicatorColors = colors;
		invalidate();
	}
	
	void onViewPagerPageChanged(final int position, final float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		
		if (childCount > 0 && mSelectedPosition >= 0 && mSelectedPosition < childCount) {
			final View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = getIndicatorColor(mSelectedPosition);
			
			if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
				final int nextColor = getIndicatorColor(mSelectedPosition + 1);
				if (color != nextColor) {
					color = blendColors(nextColor, color, mSelectionOffset);
				}
				
				// The indicator slides and resizes between the two tabs with the scroll offset.
				final View nextTitle = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}
			
			mSelectedIndicatorPaint.setColor(color);
			mSelectedIndicatorPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
		}
		
		if (mBottomBorderThickness > 0) {
			canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
		}
	}
	
	private int getIndicatorColor(final int position) {
		return mIndicatorColors[position % mIndicatorColors.length];
	}
	
	/**
	 * ratio 1 gives color1, 0 gives color2.
	 */
	private static int blendColors(final int color1, final int color2, final float ratio) {
		final float inverseRation = 1f - ratio;
		final float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRation);
		final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
		final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
		final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
		return Color.argb((int) a, (int) r, (int) g, (int) b);
	}
}

package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView.ItemDecoration} implementation that draws a divider after each item
 * of a {@link RecyclerView}.
 */
public class REDividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Current orientation. Either {@link #HORIZONTAL} or {@link #VERTICAL}
	 */
	private int mOrientation; 

	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

	public static final int VERTICAL = LinearLayout.VERTICAL;

	/**
	 * Reused for every child on each draw, so it only ever holds the bounds of the child being
	 * drawn.
	 */
	private final Rect mBounds = new Rect();
	
	//Divider color : -2171170
	private final Drawable mDefaultDivider = new ColorDrawable(-2171170) {
		// The ColorDrawable reports no intrinsic size of its own, so these overrides give the
		// default divider a 1 px thickness. Both the offsets and the drawing use that thickness.
		@Override
		public int getIntrinsicHeight() {
			return 1;
		}
		@Override
		public int getIntrinsicWidth() {
			return 1;
		}
	}; 

	/**
	 * Creates a vertical divider {@link RecyclerView.ItemDecoration}.
	 */
	public REDividerItemDecoration() {
		this(VERTICAL);
	}

	/**
	 * Creates a divider {@link RecyclerView.ItemDecoration}.
	 * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
	 */
	public REDividerItemDecoration(final int orientation) {
		setOrientation(orientation);
	}

	/**
	 * Sets the orientation for this divider.
	 * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
	 */
	public void setOrientation(final int orientation) {
		// Only the two LinearLayout constants are accepted. Any other value throws instead of
		// silently drawing nothing.
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
		}
		mOrientation = orientation;
	}

	/**
	 * Draws each divider at the right edge of its child, inside the space that getItemOffsets
	 * reserved. For example, a decorated right edge of 300 and a width of 1 give the span 299 to
	 * 300.
	 */
	private void drawHorizontal(final Canvas c, final RecyclerView _parent) {
		c.save();
		final int top;
		final int bottom;

		//noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
		if (_parent.getClipToPadding()) {
			top = _parent.getPaddingTop();
			bottom = _parent.getHeight() - _parent.getPaddingBottom();
			c.clipRect(_parent.getPaddingLeft(), top,
					_parent.getWidth() - _parent.getPaddingRight(), bottom);
		} else {
			top = 0;
			bottom = _parent.getHeight();
		}

		final RecyclerView.LayoutManager layoutManager = _parent.getLayoutManager();
		if(layoutManager != null) {
			final int childCount = _parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = _parent.getChildAt(i);
				final Drawable dividerDrawable = getUsedDividerDrawable(_parent, child);
				if(dividerDrawable != null) {
					layoutManager.getDecoratedBoundsWithMargins(child, mBounds);
					// Adding the translation makes dividers follow items while they animate.
					final int decoratedRight = mBounds.right + Math.round(child.getTranslationX());
					final int decoratedLeft = decoratedRight - dividerDrawable.getIntrinsicWidth();
					dividerDrawable.setBounds(decoratedLeft, top, decoratedRight, bottom);
					dividerDrawable.draw(c);
				}
			}
		}
		// Pairs with save() so the padding clip does not affect later drawing on the canvas.
		c.restore();
	}

	private void drawVertical(final Canvas c, final RecyclerView _parent) {
		c.save();
		final int left;
		final int right;
		//noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
		if (_parent.getClipToPadding()) {
			left = _parent.getPaddingLeft();
			right = _parent.getWidth() - _parent.getPaddingRight();
			c.clipRect(left, _parent.getPaddingTop(), right,
					_parent.getHeight() - _parent.getPaddingBottom());
		} else {
			left = 0;
			right = _parent.getWidth();
		}

		final int childCount = _parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = _parent.getChildAt(i);
			final Drawable dividerDrawable = getUsedDividerDrawable(_parent, child);
			if (dividerDrawable != null) {
				_parent.getDecoratedBoundsWithMargins(child, mBounds);
				// For example, a bottom of 500, a translation of 0 and a height of 1 draw the
				// divider from 499 to 500.
				final int decoratedBottom = mBounds.bottom + Math.round(child.getTranslationY());
				final int decoratedTop = decoratedBottom - dividerDrawable.getIntrinsicHeight();
				dividerDrawable.setBounds(left, decoratedTop, right, decoratedBottom);
				dividerDrawable.draw(c);
			}
		}
		c.restore();
	}

	/**
	 * A null result means no divider for this item. Adapters other than RERecyclerViewAdapter
	 * always get the default divider.
	 */
	private Drawable getUsedDividerDrawable(final RecyclerView recyclerView, final View item) {
		final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();

		if(!(adapter instanceof RERecyclerViewAdapter<?>)) {
			return mDefaultDivider;
		}
		else {
			final RERecyclerViewAdapter<?> reAdapter = (RERecyclerViewAdapter<?>) adapter;
			return reAdapter.getDividerDrawable(recyclerView, item, mDefaultDivider);
		}
	}

	@Override
	public void getItemOffsets(final Rect rect, final View view, final RecyclerView _parent, final RecyclerView.State state) {
		final Drawable dividerDrawable = getUsedDividerDrawable(_parent, view);
		// Reserve no space when the item draws no divider.
		if (dividerDrawable == null) {
			rect.set(0, 0, 0, 0);
			return;
		}
		// Vertical lists reserve space below each item, and horizontal lists reserve it to the
		// right.
		if (mOrientation == VERTICAL) {
			rect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
		} else {
			rect.set(0, 0, dividerDrawable.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
		if (parent.getLayoutManager() == null) {
			return;
		}
		if (mOrientation == VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}
}

package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.widget.AbsListView;

/**
 * Turns ListView scroll callbacks into pixel amounts. While the first item is visible the exact
 * distance from the top is reported; further down only the change since the last callback is
 * known, and it is reported as a delta (positive when the content moves up).
 */
public abstract class REListOnScrollDiffListener implements AbsListView.OnScrollListener {
	
	private int lastFirstVisibleItem = -1;
	private int lastFirstVisibleItemTop = 0;
	private int lastFirstVisibleItemHeight = 0;
	
	public abstract void onScrollChangedBy(int dy);
	
	public abstract void onScrollFromTopChanged(int scrollY);
	
	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// only positions matter
	}
	
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if (visibleItemCount == 0) return;
		final View firstChild = view.getChildAt(0);
		if (firstChild == null) return;
		
		final int top = firstChild.getTop();
		final int height = firstChild.getHeight();
		
		if (firstVisibleItem == 0) {
			onScrollFromTopChanged(view.getPaddingTop() - top);
		}
		else if (lastFirstVisibleItem == firstVisibleItem) {
			final int dy = lastFirstVisibleItemTop - top;
			if (dy != 0) onScrollChangedBy(dy);
		}
		else if (lastFirstVisibleItem >= 0) {
			final int dy;
			if (firstVisibleItem > lastFirstVisibleItem) {
				// The previous first row went out at the top: it moved by its remaining visible
				// part, and the new first row by what is hidden of it.
				dy = (lastFirstVisibleItemTop + lastFirstVisibleItemHeight) - top;
			}
			else {
				// A row came in above the previous first one.
				dy = lastFirstVisibleItemTop - (top + height);
			}
			if (dy != 0) onScrollChangedBy(dy);
		}
		
		lastFirstVisibleItem = firstVisibleItem;
		lastFirstVisibleItemTop = top;
		lastFirstVisibleItemHeight = height;
	}
	
}

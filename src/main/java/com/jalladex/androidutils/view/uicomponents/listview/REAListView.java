package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.logs.RELogsManager;
import com.jalladex.utils.EventFireer;

/**
 * Custom ListView that dispatches scroll events to any number of added listeners
 * and reports user scrolling to analytics.
 */

public class REAListView extends ListView {

	private final EventFireer<OnScrollListener> onScrollFireer = new EventFireer<>();
	
	private final ListViewScrollTracker scrollTracker = new ListViewScrollTracker();
	
	public REAListView(Context _context) {
		super(_context);
		init();
	}
	public REAListView(Context _context, AttributeSet _attrs, int _defStyleAttr) {
		super(_context, _attrs, _defStyleAttr);
		init();
	}
	public REAListView(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		init();
	}
	
	private void fireOnScrollEvent(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		for (OnScrollListener _listener : onScrollFireer.getListeners()) {
			_listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	private void fireOnScrollStateChanged(final AbsListView view, final int scrollState) {
		for (OnScrollListener _listener : onScrollFireer.getListeners()) {
			_listener.onScrollStateChanged(view, scrollState);
		}
	}
	
	private void init() {
		// The divider is replaced only when the style supplied one, so a list with no divider
		// keeps none.
		setSelector(android.R.color.transparent);

		if (getDivider() != null) {
			setDivider(new ColorDrawable(0xFFDEDEDE));
			setDividerHeight(1);
		}
		
		overrideOnScrollListener();
	}

	private void overrideOnScrollListener() {
		// This is the only listener the superclass ever gets, so the tracker sees each event
		// before the added listeners.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollTracker.onScroll(view, firstVisibleItem, visibleItemCount);
				
				fireOnScrollEvent(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollTracker.onScrollStateChanged(view, scrollState);
				
				fireOnScrollStateChanged(view, scrollState);
			}
		});
	}

	public void addOnScrollListener(OnScrollListener listener) {
		onScrollFireer.addListener(listener);
	}
	
	public void addOnScrollListenerHidingSoftKeyboard(final View _view) {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					AndroidUtils.hideSoftKeyboard(getContext(), _view);
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// An IndexOutOfBoundsException from drawing is printed and swallowed, so that frame's
		// drawing stops where it was thrown.
		try {
			super.dispatchDraw(canvas);
		}
		catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Time of the last change to a non-idle state. It is 0 until the first scroll.
	 */
	public long getLastScrollStartTime() {
		return scrollTracker.lastScrollStartTime;
	}
	
	public void removeOnScrollListener(OnScrollListener listener) {
		onScrollFireer.removeListener(listener);
	}

	/**
	 * This does not replace the internal listener; it only logs a warning.
	 */
	@Deprecated
	@Override
	public void setOnScrollListener(OnScrollListener l) { //the internal OnScrollListener is kept; use addOnScrollListener() instead.
		RELogsManager.logPrintln(RELogsManager.LogCategory.MISC, "WARNING - Using REAListView.setOnScrollListener which doesn't do anything. Should be using OLLAListView.addOnScrollListener instead!", true);
	}
	
	
	
	/**
	 * Measures vertical distance from a touch scroll until the next idle state, including any
	 * fling that follows, and logs it once if it is nonzero.
	 */
	private static final class ListViewScrollTracker {
		
		private final ListViewVScrollDiffCalculator mVScrollDiffCalculator = new ListViewVScrollDiffCalculator();
		private boolean isUserScrolling = false;
		
		private long lastScrollStartTime = 0;
		
		private int currentVScrollBuffer = 0;

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount) {
			// Only idle clears the flag, so a fling after a touch still counts, while scrolls not
			// started by a touch are ignored.
			if (!isUserScrolling) return; //ignoring all non-user initiated scrolling events
			currentVScrollBuffer = mVScrollDiffCalculator.getVScrollDiff(view, firstVisibleItem, visibleItemCount);
		}

		void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch and fling both update the time, so a fling after a touch moves it later.
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE)
				lastScrollStartTime = System.currentTimeMillis();

			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mVScrollDiffCalculator.reset(view);
				isUserScrolling = true;
			}
			else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				isUserScrolling = false;
				// The buffer holds the running total since reset, not the last step, which is why
				// onScroll assigns rather than adds.
				if (currentVScrollBuffer != 0) {
					AnalyticsHandler.recordNewAppEvent(view, AnalyticsHandler.getVerticalScrollAppAction(), currentVScrollBuffer);
					currentVScrollBuffer = 0;
				}
			}
		}
	}
	
	// Accumulates the vertical scroll distance from the positions of the visible children
	private static final class ListViewVScrollDiffCalculator {
		
		private boolean resetComplete = false;
		private int currentVScroll = 0;
		private int oldFirstVisibleItemIndex = 0;
		private int oldFirstVisibleItemTop = 0;
		private int oldLastVisibleItemIndex = 0;
		private int oldLastVisibleItemBottom = 0;

		//also returns the current scroll
		int getVScrollDiff(AbsListView view, int newFirstVisibleItemIndex, int visibleItemCount) {
			if (!resetComplete) {
				reset(view);
				// A reset on an empty list stays incomplete, so the next call retries it and the
				// tracker's buffer drops to 0.
				return 0; //can't calculate diff before reset...  Should not happen..
			}
			
			int vscrollDiff = 0;

			int childCount = view.getChildCount();
			if (childCount < 1) return 0;

			int newFirstVisibleItemTop = view.getChildAt(0).getTop();
			
			// A visibleItemCount of 0 makes the last index equal to the first.
			int newLastVisibleItemIndex = newFirstVisibleItemIndex + Math.max(0, visibleItemCount-1); //last index comes from visibleItemCount + newFirstVisibleItemIndex (basically)
			int newLastVisibleItemBottom = view.getChildAt(childCount - 1).getBottom();
			
			boolean hasDiff = false;
			
			// Example: the old first item 5 had top -20. The new first is 3, so item 5 is child 2;
			// if its top is now 180, the diff is -20 - 180 = -200.
			if (newFirstVisibleItemIndex <= oldFirstVisibleItemIndex && oldFirstVisibleItemIndex <= newLastVisibleItemIndex) { // First index still visible (after scrolling up)
				int listTopIndex = oldFirstVisibleItemIndex - newFirstVisibleItemIndex;
				if (listTopIndex >= 0 && listTopIndex < childCount) {
					int oldFirstVisibleItemTopTemp = oldFirstVisibleItemTop;
					int newFirstVisibleItemTopTemp = view.getChildAt(listTopIndex).getTop();
					
					vscrollDiff = oldFirstVisibleItemTopTemp - newFirstVisibleItemTopTemp;
					hasDiff = true;
				}
			}
			else if (newFirstVisibleItemIndex <= oldLastVisibleItemIndex && oldLastVisibleItemIndex <= newLastVisibleItemIndex)  { // Last index still visible (after scrolling down)
				// Example: 6 children, new last 12, old last 10 gives child 5 - 2 = 3.
				int listBottomIndex = (childCount - 1) - (newLastVisibleItemIndex - oldLastVisibleItemIndex);
				if (listBottomIndex >= 0 && listBottomIndex < childCount) {
					int oldLastVisibleItemBottomTemp = oldLastVisibleItemBottom;
					int newLastVisibleItemBottomTemp = view.getChildAt(listBottomIndex).getBottom();

					vscrollDiff = oldLastVisibleItemBottomTemp - newLastVisibleItemBottomTemp;
					hasDiff = true;
				}
			}

			if (hasDiff)
				currentVScroll += vscrollDiff;
			
			oldFirstVisibleItemIndex = newFirstVisibleItemIndex;
			oldFirstVisibleItemTop = newFirstVisibleItemTop;
			oldLastVisibleItemIndex = newLastVisibleItemIndex;
			oldLastVisibleItemBottom = newLastVisibleItemBottom;

			return currentVScroll;
		}
		
		void reset(AbsListView view) {
			resetComplete = false;
			
			int childCount = view.getChildCount();
			// With no children, the old positions and total are kept and resetComplete stays
			// false.
			if (childCount < 1) return;
			
			currentVScroll = 0;

			oldFirstVisibleItemIndex = view.getFirstVisiblePosition();
			oldFirstVisibleItemTop = view.getChildAt(0).getTop();
			
			oldLastVisibleItemIndex = view.getLastVisiblePosition();
			oldLastVisibleItemBottom = view.getChildAt(childCount - 1).getBottom();
			
			resetComplete = true;
		}
	}
	
}

package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;

/**
 * Recycler view with a divider decoration and a vertical LinearLayoutManager by default; records
 * user scroll distances for analytics.
 */
public class RERecyclerView extends RecyclerView {

	private long    lastScrollStartTime    = 0l;

	private boolean isUserScrolling        = false;
	private int     currentHScrollBuffer   = 0;
	private int     currentVScrollBuffer   = 0;

	public RERecyclerView(Context context) {
		super(context);
		init();
	}

	public RERecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		addItemDecoration(new REDividerItemDecoration());
		
		setLayoutManager(new LinearLayoutManager(getContext()));
		
		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Accumulates every scroll step, including flings and programmatic scrolls; only a
				// drag that ends in idle reports and resets these totals.
				currentHScrollBuffer += dx;
				currentVScrollBuffer += dy;
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Both dragging and settling count as a start, so a fling or a smooth scroll also
				// updates the timestamp.
				if(newState != RecyclerView.SCROLL_STATE_IDLE) {
					lastScrollStartTime = System.currentTimeMillis();
				}

				if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					isUserScrolling = true;
				}else if(newState == RecyclerView.SCROLL_STATE_IDLE){
					if(isUserScrolling) {
						isUserScrolling = false;
						// Each axis is reported only when its net distance is non-zero; scrolling
						// down 300 then up 300 reports nothing.
						if(currentHScrollBuffer != 0) {
							AnalyticsHandler.recordNewAppEvent(RERecyclerView.this, AnalyticsHandler.getHorizontalScrollAppAction(), currentHScrollBuffer);
							currentHScrollBuffer = 0;
						}
						if(currentVScrollBuffer != 0) {
							AnalyticsHandler.recordNewAppEvent(RERecyclerView.this, AnalyticsHandler.getVerticalScrollAppAction(), currentVScrollBuffer);
							currentVScrollBuffer = 0;
						}
					}
				}
			}
		});
	}

	/**
	 * Will hide keyboard when scrolling starts
	 */
	public void addOnScrollListenerHidingSoftKeyboard(final View _view){
		addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					// Fires only when a drag starts, not on flings or programmatic scrolls.
					AndroidUtils.hideSoftKeyboard(getContext(), _view);
				}
			}
		});

	}

	public long getLastScrollStartTime() {
		return lastScrollStartTime;
	}
}

package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.AndroidUtilsViewConstants;

/**
 * SwipeRefreshLayout holding one full-size REAListView. Every refresh gesture is recorded to
 * analytics before the caller's listener is notified.
 */
public class PullToRefreshListViewContainer extends SwipeRefreshLayout {
	
	private REAListView listView;  
	private OnRefreshListener onRefreshListener = null;
	
	private boolean pullToRefreshEnabled = true;
	private boolean pullingToRefresh = false;
	private long lastPullToRefreshStartTime = 0;
	
	public PullToRefreshListViewContainer(Context _context) {
		super(_context);
		init(_context, null);
	}
	public PullToRefreshListViewContainer(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		init(_context, _attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		listView = createListView(context, attrs);
		
		addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setColorSchemeColors(AndroidUtilsViewConstants.pullToRefreshColors);
		
		// The superclass listener is set only here. The overridden setOnRefreshListener just
		// stores the caller's listener, so analytics always runs first, and a null listener only
		// skips the callback.
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				AnalyticsHandler.recordNewAppEvent(PullToRefreshListViewContainer.this, AnalyticsHandler.getPullDownToRefreshAppAction());
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			}
		});
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected REAListView createListView(Context context, AttributeSet attrs) {
		return new REAListView(context, attrs);
	}
	
	public long getLastPullToRefreshStartTime() {
		return lastPullToRefreshStartTime;
	}
	
	public REAListView getListView() {
		return listView;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent _motionEvent) {
		// While disabled, no touch is intercepted, so the list gets every gesture and a pull can
		// never start.
		return pullToRefreshEnabled && super.onInterceptTouchEvent(_motionEvent);
	}
	
	public void onRefreshComplete() {
		setRefreshing(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		// The start time is taken only on the first touch event of a pull. The flag is cleared
		// only in stopNestedScroll.
		if (!pullingToRefresh)
			lastPullToRefreshStartTime = System.currentTimeMillis();
		pullingToRefresh = true;
		return super.onTouchEvent(_event);
	}
	
	public void setAdapter(ListAdapter _adapter) {
		listView.setAdapter(_adapter);
	}
	@Override
	public void setOnRefreshListener(OnRefreshListener _onRefreshListener) {
		this.onRefreshListener = _onRefreshListener;
	}
	public void setPullToRefreshMotionEnabled(boolean _enabled) {
		this.pullToRefreshEnabled = _enabled;
	}
	@Override
	public void stopNestedScroll() {
		pullingToRefresh = false;
		super.stopNestedScroll();
	}
}

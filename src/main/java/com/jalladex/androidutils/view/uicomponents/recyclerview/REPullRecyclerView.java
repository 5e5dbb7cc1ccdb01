package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.AndroidUtilsViewConstants;

/**
 * Pull-to-refresh layout wrapping a single RERecyclerView, created in init and sized to fill this
 * layout.
 */
public class REPullRecyclerView extends SwipeRefreshLayout {
	
    interface OnRefreshListener {
    	
        public void performRefresh(final Runnable onRefreshCompleteRunnable);

    }

    private RERecyclerView recyclerView;

    private OnRefreshListener onRefreshListener    = null;
    private boolean           pullToRefreshEnabled = true;

    private boolean pullingToRefresh = false;

    private long lastPullToRefreshStartTime = 0l;

    public REPullRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public REPullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        recyclerView = createRecyclerView(context, attrs);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setColorSchemeColors(AndroidUtilsViewConstants.pullToRefreshColors);

        // The refresh wiring goes through super because the overload taking
        // SwipeRefreshLayout.OnRefreshListener is final and ignores its argument, so this handler
        // can never be replaced.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                AnalyticsHandler.recordNewAppEvent(REPullRecyclerView.this, AnalyticsHandler.getPullDownToRefreshAppAction());

                // With no listener set, nothing here ends the refresh; a listener must run the
                // given Runnable to hide the spinner.
                if(onRefreshListener != null)
                    onRefreshListener.performRefresh(new Runnable() {

                        @Override
                        public void run() {
                            onRefreshComplete();
                        }
                    });
            }
        });
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected RERecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        return new RERecyclerView(context, attrs);
    }

    public long getLastPullToRefreshStartTime() {
        return lastPullToRefreshStartTime;
    }

    public RERecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, this layout never intercepts, so touches go straight to the recycler view
        // and no pull can start.
        return pullToRefreshEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nor does the recycler view's own scrolling pull when disabled.
        return pullToRefreshEnabled && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first touch event of a gesture sets the start time; the flag is cleared again
        // in stopNestedScroll.
        if (!pullingToRefresh) 
            lastPullToRefreshStartTime = System.currentTimeMillis();

        pullingToRefresh = true;
        return super.onTouchEvent(ev);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    @Deprecated
    final public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setPullToRefreshMotionEnabled(boolean _pullToRefreshEnabled) {
        pullToRefreshEnabled = _pullToRefreshEnabled;
    }

    @Override
    public void stopNestedScroll() {
        pullingToRefresh = false;
        super.stopNestedScroll();
    }
}

package com.jalladex.androidutils.view.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;

/**
 * Records one vertical-scroll analytics event per gesture, carrying the net Y distance since the
 * last report. It waits until both the touch and any fling have ended.
 */
@SuppressLint("ClickableViewAccessibility")
public class REAScrollView extends ScrollView {

  private static final int DELAY_MILLIS = 100;

  private boolean scrollingDisabled = false;

  private boolean flinging = false;
  private boolean touching = false;
  private boolean pendingChanges = false;
  private int flingCheckScrollY = 0;

  private Runnable scrollChecker = null;
  private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

  private int lastScrollY = 0;

  public REAScrollView(Context context) {
    super(context);
    init();
  }

  public REAScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public REAScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void checkForScrollChange() {
    if (onScrollChangedListener != null) {
      onScrollChangedListener.onScrollChanged();
    }

    // pendingChanges is set only on ACTION_DOWN, so each touch gesture reports at most once.
    if (!flinging && !touching && pendingChanges) {
      pendingChanges = false;
      int oldScrollY = lastScrollY;
      lastScrollY = getScrollY();
      int delta = lastScrollY - oldScrollY;

      // A gesture that ends where it started records nothing.
      if (delta == 0) {
        return;
      }

      AnalyticsHandler.recordNewAppEvent(this, AnalyticsHandler.getVerticalScrollAppAction(), delta);
    }
  }

  private void handleTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      touching = true;
      pendingChanges = true;
    }
    else if (ev.getAction() == MotionEvent.ACTION_UP) {
      touching = false;
      postCheckForScrollChange();
    }
  }

  private void init() {
    scrollChecker = new Runnable() {
      public void run() {
        int newEl = getScrollY();
        // The fling counts as over once scrollY has not moved during one 100 ms poll.
        if (flingCheckScrollY - newEl == 0) {//has stopped
          flinging = false;
          removeCallbacks(scrollChecker);
          postCheckForScrollChange();
        }
        else {
          flingCheckScrollY = getScrollY();
          postDelayed(scrollChecker, DELAY_MILLIS);
        }
      }
    };
  }

  private void postCheckForScrollChange() {
    post(new Runnable() {
      @Override public void run() {
        checkForScrollChange();
      }
    });
  }

  @Override
  public void fling(int velocityY) {
    super.fling(velocityY);
    // The posted checker runs later on the UI thread, so it already sees flinging as true.
    post(scrollChecker);
    flinging = true;
  }

  @Override	public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When disabled, touches are neither intercepted nor handled, so there is no scrolling and no
    // analytics.
    if (scrollingDisabled) {
      return false;
    }

    handleTouchEvent(ev);
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Posted, so the check runs after this callback returns.
    postCheckForScrollChange();
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    if (scrollingDisabled) {
      return false;
    }

    handleTouchEvent(ev);
    return super.onTouchEvent(ev);
  }

  public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener oListener) {
    onScrollChangedListener = oListener;
  }

  public void setScrollingDisabled(boolean sd) {
    scrollingDisabled = sd;
  }
}

package com.jalladex.androidutils.view.uicomponents.vdrawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalladex.androidutils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical drawer that rises from the bottom of this view over whatever lies below it (a map, for
 * example). Closed, it shows the top COLLAPSED_HEIGHT_DIP of its list; open, it shows the whole
 * view height or only the list content height, depending on the ExpandedLimit given with the
 * adapter. It is dragged by its top part, or by the list once the list is scrolled to its top.
 * Touches outside the drawer reach the views below.
 */
public class VDrawer extends FrameLayout {
	
	public enum AnimationType {
		ANIMATION_NONE,
		ANIMATION_FADE,
		/** the new content comes in from the right, the old one leaves to the left */
		ANIMATION_SLIDE_LEFT,
		/** the new content comes in from the left, the old one leaves to the right */
		ANIMATION_SLIDE_RIGHT
	}
	
	public enum ExpandedLimit {
		EXPANDED_LIMIT_FULL,
		EXPANDED_LIMIT_WRAP_CONTENT
	}
	
	private static final int COLLAPSED_HEIGHT_DIP = 160;
	private static final int HANDLE_HEIGHT_DIP = 20;
	private static final long SETTLE_ANIMATION_DURATION_MILLIS = 250;
	private static final long SWITCH_ANIMATION_DURATION_MILLIS = 150;
	/** Flings faster than this (dip per second) decide the direction whatever the position. */
	private static final int FLING_MIN_VELOCITY_DIP = 400;
	
	private final List<VDrawerListener> listeners = new ArrayList<>();
	
	private DrawerContainer drawerContainer;
	private View topSeparatorLine;
	private ListView listView;
	private View currentHeaderView = null;
	
	private ExpandedLimit expandedLimit = ExpandedLimit.EXPANDED_LIMIT_FULL;
	private boolean drawerOpen = false;
	
	/**
	 * Drawer translations when open and when closed, computed by updateTranslationLimits when the
	 * size or the content changes, so that drags do not measure the content.
	 */
	private int openTranslation = 0;
	private int closedTranslation = 0;
	
	public VDrawer(final Context context) {
		super(context);
		initUI(context);
	}
	
	public VDrawer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}
	
	public VDrawer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}
	
	private int dip(final float value) {
		return (int) AndroidUtils.dipToPixels(getContext(), value);
	}
	
	private void initUI(final Context context) {
		drawerContainer = new DrawerContainer(context);
		drawerContainer.setOrientation(LinearLayout.VERTICAL);
		drawerContainer.setBackgroundColor(Color.WHITE);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			drawerContainer.setElevation(dip(8));
		}
		
		// The handle: a short grey bar centered in the drag area.
		final FrameLayout handleContainer = new FrameLayout(context);
		final View handleBar = new View(context);
		final GradientDrawable handleBarDrawable = new GradientDrawable();
		handleBarDrawable.setColor(Color.LTGRAY);
		handleBarDrawable.setCornerRadius(dip(2));
		AndroidUtils.setBackgroundDrawable(handleBar, handleBarDrawable);
		handleContainer.addView(handleBar, new FrameLayout.LayoutParams(dip(32), dip(4), Gravity.CENTER));
		handleContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				setDrawerOpen(!drawerOpen);
			}
		});
		drawerContainer.addView(handleContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(HANDLE_HEIGHT_DIP)));
		
		topSeparatorLine = new View(context);
		topSeparatorLine.setBackgroundColor(Color.LTGRAY);
		drawerContainer.addView(topSeparatorLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dip(0.5f))));
		
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		drawerContainer.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		
		addView(drawerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void addVDrawerListener(final VDrawerListener listener) {
		listeners.add(listener);
	}
	
	public void setTopSeparatorLineVisible(final boolean visible) {
		topSeparatorLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void smoothScrollListToTop() {
		listView.smoothScrollToPosition(0);
	}
	
	public void switchListAdapter(final ListAdapter adapter, final ExpandedLimit limit, final AnimationType animationType) {
		switchListAdapter(null, adapter, limit, animationType);
	}
	
	/**
	 * The header scrolls with the list and replaces the previous header. The drawer keeps its open
	 * or closed state, and its height is recomputed for the new content.
	 */
	public void switchListAdapter(final View headerView, final ListAdapter adapter, final ExpandedLimit limit, final AnimationType animationType) {
		final Runnable switchRunnable = new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(null);
				if (currentHeaderView != null) {
					listView.removeHeaderView(currentHeaderView);
				}
				currentHeaderView = headerView;
				if (headerView != null) {
					// The header may still sit in a previous parent, or carry layout params a list
					// cannot use.
					if (headerView.getParent() instanceof ViewGroup) {
						((ViewGroup) headerView.getParent()).removeView(headerView);
					}
					headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					listView.addHeaderView(headerView, null, false);
				}
				listView.setAdapter(adapter);
				expandedLimit = limit;
				
				// Posted so that a drawer not laid out yet has its size first. The drawer then
				// moves to the height of the new content.
				post(new Runnable() {
					@Override
					public void run() {
						updateTranslationLimits();
						settle(drawerOpen, true);
					}
				});
			}
		};
		
		listView.animate().cancel();
		final int width = getWidth();
		switch (animationType) {
			case ANIMATION_FADE:
				listView.animate().alpha(0f).setDuration(SWITCH_ANIMATION_DURATION_MILLIS).withEndAction(new Runnable() {
					@Override
					public void run() {
						switchRunnable.run();
						listView.animate().alpha(1f).setDuration(SWITCH_ANIMATION_DURATION_MILLIS).start();
					}
				}).start();
				break;
			case ANIMATION_SLIDE_LEFT:
			case ANIMATION_SLIDE_RIGHT:
				final int direction = animationType == AnimationType.ANIMATION_SLIDE_LEFT ? -1 : 1;
				listView.animate().translationX(direction * width).setDuration(SWITCH_ANIMATION_DURATION_MILLIS).withEndAction(new Runnable() {
					@Override
					public void run() {
						switchRunnable.run();
						listView.setTranslationX(-direction * width);
						listView.animate().translationX(0f).setDuration(SWITCH_ANIMATION_DURATION_MILLIS).start();
					}
				}).start();
				break;
			default:
				listView.setAlpha(1f);
				listView.setTranslationX(0f);
				switchRunnable.run();
				break;
		}
	}
	
	public void setDrawerOpen(final boolean open) {
		settle(open, true);
	}
	
	/**
	 * Drawer height when open: the whole view, or for EXPANDED_LIMIT_WRAP_CONTENT the handle,
	 * separator, header and rows, capped at the whole view.
	 */
	private int getExpandedHeight() {
		final int fullHeight = getHeight();
		if (expandedLimit == ExpandedLimit.EXPANDED_LIMIT_FULL) {
			return fullHeight;
		}
		
		int contentHeight = dip(HANDLE_HEIGHT_DIP) + (topSeparatorLine.getVisibility() == View.VISIBLE ? topSeparatorLine.getLayoutParams().height : 0);
		final ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			final int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getWidth()), MeasureSpec.EXACTLY);
			final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// The adapter seen here is the list's own, which includes the header row.
			for (int i = 0; i < adapter.getCount() && contentHeight < fullHeight; i++) {
				final View row = adapter.getView(i, null, listView);
				if (row.getLayoutParams() == null) {
					row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
				row.measure(widthSpec, heightSpec);
				contentHeight += row.getMeasuredHeight();
			}
		}
		return Math.min(fullHeight, contentHeight);
	}
	
	private void updateTranslationLimits() {
		final int expandedHeight = getExpandedHeight();
		openTranslation = getHeight() - expandedHeight;
		closedTranslation = getHeight() - Math.min(dip(COLLAPSED_HEIGHT_DIP), expandedHeight);
	}
	
	private void settle(final boolean open, final boolean animated) {
		final boolean stateChanged = open != drawerOpen;
		drawerOpen = open;
		
		final float target = open ? openTranslation : closedTranslation;
		drawerContainer.animate().cancel();
		if (animated) {
			drawerContainer.animate().translationY(target).setDuration(SETTLE_ANIMATION_DURATION_MILLIS).start();
		}
		else {
			drawerContainer.setTranslationY(target);
		}
		
		if (stateChanged) {
			for (final VDrawerListener listener : new ArrayList<>(listeners)) {
				if (open) listener.drawerOpened();
				else listener.drawerClosed();
			}
		}
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				updateTranslationLimits();
				settle(drawerOpen, false);
			}
		});
	}
	
	/**
	 * The sliding part. It takes vertical drags before its children when the drawer is not fully
	 * open, or when it is open, the drag goes down and the list is at its top.
	 */
	private final class DrawerContainer extends LinearLayout {
		
		private final int touchSlop;
		private VelocityTracker velocityTracker = null;
		private float downRawY;
		private float downTranslationY;
		private boolean dragging = false;
		
		DrawerContainer(final Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}
		
		private boolean isFullyOpen() {
			return drawerOpen && Math.abs(getTranslationY() - openTranslation) < 1;
		}
		
		@Override
		public boolean onInterceptTouchEvent(final MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startGesture(event);
					return false;
				case MotionEvent.ACTION_MOVE:
					trackVelocity(event);
					final float dy = event.getRawY() - downRawY;
					if (!dragging && Math.abs(dy) > touchSlop) {
						dragging = !isFullyOpen() || (dy > 0 && !listView.canScrollVertically(-1));
					}
					return dragging;
				default:
					return false;
			}
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startGesture(event);
					return true;
				case MotionEvent.ACTION_MOVE:
					trackVelocity(event);
					final float dy = event.getRawY() - downRawY;
					if (!dragging && Math.abs(dy) > touchSlop) {
						dragging = true;
					}
					if (dragging) {
						final float translation = downTranslationY + dy;
						setTranslationY(Math.max(openTranslation, Math.min(closedTranslation, translation)));
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					trackVelocity(event);
					if (dragging) {
						endDrag();
					}
					dragging = false;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					return true;
				default:
					return true;
			}
		}
		
		private void startGesture(final MotionEvent event) {
			drawerContainer.animate().cancel();
			downRawY = event.getRawY();
			downTranslationY = getTranslationY();
			dragging = false;
			if (velocityTracker != null) velocityTracker.recycle();
			velocityTracker = VelocityTracker.obtain();
			trackVelocity(event);
		}
		
		/**
		 * Raw coordinates are used, because the view moves under the finger while it is dragged.
		 */
		private void trackVelocity(final MotionEvent event) {
			if (velocityTracker == null) return;
			final MotionEvent rawEvent = MotionEvent.obtain(event);
			rawEvent.setLocation(event.getRawX(), event.getRawY());
			velocityTracker.addMovement(rawEvent);
			rawEvent.recycle();
		}
		
		/**
		 * A fast fling decides by its direction, otherwise the nearest end wins.
		 */
		private void endDrag() {
			float velocityY = 0;
			if (velocityTracker != null) {
				velocityTracker.computeCurrentVelocity(1000);
				velocityY = velocityTracker.getYVelocity();
			}
			
			final boolean open;
			if (Math.abs(velocityY) > dip(FLING_MIN_VELOCITY_DIP)) {
				open = velocityY < 0;
			}
			else {
				open = getTranslationY() < (openTranslation + closedTranslation) / 2f;
			}
			settle(open, true);
		}
	}
}

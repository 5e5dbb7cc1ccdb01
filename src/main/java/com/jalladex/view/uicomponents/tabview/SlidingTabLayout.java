package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal strip of tabs bound to a ViewPager. A tab is made for each page from the adapter's
 * page titles; clicking a tab selects its page, and the strip scrolls so that the selected tab
 * stays visible. Subclasses can change the strip drawing (createSlidingTabStrip) and the tab views
 * (createTabView).
 */
public class SlidingTabLayout extends HorizontalScrollView {
	
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
	
	/**
	 * Gives the accessibility text of each tab, from its index and the number of tabs.
	 */
	public static abstract class ClickableTabContentDescriptionManager {
		protected abstract String getContentDescriptionForTabWithIndex(int tabIndex, int tabsCount);
	}
	
	private final int mTitleOffset;
	
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private final InternalViewPagerListener mInternalViewPagerListener = new InternalViewPagerListener();
	
	private ClickableTabContentDescriptionManager mContentDescriptionManager = null;
	
	/**
	 * Title colors of the selected and the other tabs; null leaves the tab views' own colors.
	 */
	private Integer mSelectedTabColor = null;
	private Integer mUnselectedTabColor = null;
	
	protected final SlidingTabStrip mTabStrip;
	
	public SlidingTabLayout(final Context context) {
		this(context, null);
	}
	
	public SlidingTabLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		setHorizontalScrollBarEnabled(false);
		// The strip fills the width when its tabs are narrower than the view.
		setFillViewport(true);
		
		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
		
		mTabStrip = createSlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Called from the constructor, so overrides run before the subclass's fields are initialized.
	 */
	protected SlidingTabStrip createSlidingTabStrip(final Context context) {
		return new SlidingTabStrip(context);
	}
	
	public void setSelectedIndicatorColors(final int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}
	
	/**
	 * The indicator takes the selected color too. Titles are recolored at once and on every page
	 * change.
	 */
	public void setTabsColors(final int selectedTabColor, final int unSelectedTabColor) {
		mSelectedTabColor = selectedTabColor;
		mUnselectedTabColor = unSelectedTabColor;
		mTabStrip.setSelectedIndicatorColors(selectedTabColor);
		updateTabsTextColors();
	}
	
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}
	
	public void setClickableTabContentDescriptionManager(final ClickableTabContentDescriptionManager manager) {
		mContentDescriptionManager = manager;
		updateTabsContentDescriptions();
	}
	
	/**
	 * Tabs are inflated from layoutResId, and the page title goes into its textViewId.
	 */
	public void setCustomTabView(final int layoutResId, final int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}
	
	/**
	 * Can be called again with the same pager after its pages changed; the tabs are rebuilt each
	 * time.
	 */
	public void setViewPager(final ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mInternalViewPagerListener);
		}
		
		mTabStrip.removeAllViews();
		
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mInternalViewPagerListener);
			populateTabStrip();
		}
	}
	
	public void removeTabViewByIndex(final int index) {
		mTabStrip.removeViewAt(index);
		updateTabsContentDescriptions();
		updateTabsTextColors();
	}
	
	/**
	 * Default tab: a bold, all caps title with padding, used when no custom layout is set.
	 */
	private TextView createDefaultTabView(final Context context) {
		final TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setAllCaps(true);
		
		final int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		
		return textView;
	}
	
	View createTabView(final PagerAdapter adapter, final OnClickListener onClickListener, final int tabIndex) {
		View tabView = null;
		TextView tabTitleView = null;
		
		if (mTabViewLayoutId != 0) {
			tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
			tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
		}
		
		if (tabView == null) {
			tabView = createDefaultTabView(getContext());
		}
		
		if (tabTitleView == null && TextView.class.isInstance(tabView)) {
			tabTitleView = (TextView) tabView;
		}
		
		if (tabTitleView != null) {
			tabTitleView.setText(adapter.getPageTitle(tabIndex));
		}
		tabView.setOnClickListener(onClickListener);
		
		return tabView;
	}
	
	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) return;
		
		for (int i = 0; i < adapter.getCount(); i++) {
			final int tabIndex = i;
			final View tabView = createTabView(adapter, new OnClickListener() {
				@Override
				public void onClick(final View v) {
					mViewPager.setCurrentItem(tabIndex);
				}
			}, tabIndex);
			mTabStrip.addView(tabView);
		}
		
		updateTabsContentDescriptions();
		
		final int currentItem = mViewPager.getCurrentItem();
		mTabStrip.onViewPagerPageChanged(currentItem, 0f);
		updateTabsTextColors();
		scrollToTab(currentItem, 0);
	}
	
	private void updateTabsContentDescriptions() {
		if (mContentDescriptionManager == null) return;
		
		final int tabsCount = mTabStrip.getChildCount();
		for (int i = 0; i < tabsCount; i++) {
			mTabStrip.getChildAt(i).setContentDescription(mContentDescriptionManager.getContentDescriptionForTabWithIndex(i, tabsCount));
		}
	}
	
	private void updateTabsTextColors() {
		if (mSelectedTabColor == null || mUnselectedTabColor == null || mViewPager == null) return;
		
		final int selectedIndex = mViewPager.getCurrentItem();
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			final View tabView = mTabStrip.getChildAt(i);
			final View titleView = mTabViewTextViewId != 0 ? tabView.findViewById(mTabViewTextViewId) : tabView;
			if (titleView instanceof TextView) {
				((TextView) titleView).setTextColor(i == selectedIndex ? mSelectedTabColor : mUnselectedTabColor);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (mViewPager != null) {
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}
	
	/**
	 * Keeps the tab at mTitleOffset from the left edge, except for the first tab which stays at 0.
	 */
	private void scrollToTab(final int tabIndex, final int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		
		final View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			
			if (tabIndex > 0 || positionOffset > 0) {
				targetScrollX -= mTitleOffset;
			}
			
			scrollTo(targetScrollX, 0);
		}
	}
	
	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState;
		
		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			final int tabStripChildCount = mTabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}
			
			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			
			final View selectedTitle = mTabStrip.getChildAt(position);
			final int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);
			
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(final int state) {
			mScrollState = state;
			
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
		
		@Override
		public void onPageSelected(final int position) {
			// A page set from code gives no scroll callbacks, so the strip is moved here.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			updateTabsTextColors();
			
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}
}

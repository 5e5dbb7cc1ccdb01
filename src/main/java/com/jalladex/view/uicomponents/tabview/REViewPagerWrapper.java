package com.jalladex.view.uicomponents.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnPageChangeListener;
import com.jalladex.androidutils.view.uicomponents.REAScrollView;
import com.jalladex.androidutils.view.uicomponents.REListOnScrollDiffListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class REViewPagerWrapper extends FrameLayout {
	/**
	 * These values match the integer read from the pager style attribute.
	 */
	private static final int PAGER_WRAPPER_STYLE_NO_TABS = 0;
	private static final int PAGER_WRAPPER_STYLE_TOP_TEXT_TABS = 1;
	private static final int PAGER_WRAPPER_STYLE_BOTTOM_CIRCLE_TABS_GRADIENT = 2;
	private static final int PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_WITH_SLIDING_HEADER = 3;
	private static final int PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_FULL_WIDTH = 4;
	private static final int PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_WITH_SLIDING_HEADER_FULL_WIDTH = 5;
	private static final int PAGER_WRAPPER_STYLE_BOTTOM_CIRCLE_TABS_PLAIN = 6;
	
	
	private REViewPager viewPager;
	private SlidingTabLayout stl;
	
	private FrameLayout headerView;
	private final List<View> headerViews = new ArrayList<>();
	
	private MainPagerAdapter pagerAdapter;
	private final List<String> titlesList = new ArrayList<>();
	private final Map<Integer, Runnable> onPageChangeRunnablesMap = new HashMap<>();
	
	private ViewPager.OnPageChangeListener onPageChangeListener = null;
	
	
	private REViewPagerWrapperScrollNotifier onScrollNotifier;
	
	private boolean headerRelatedUpdatesDone = false;
	private View tabsLayoutContainer = null;
	
	
	private interface REViewPagerWrapperScrollNotifier {
		void scrollFromTop(int scrollY);
		void scrollBy(int dy);
	}
	
	public REViewPagerWrapper(final Context _context, final AttributeSet attrs) {
		super(_context, attrs);
		initUI(_context, attrs);
	}
	
	public REViewPagerWrapper(final Context _context) {
		super(_context);
		initUI(_context, null);
	}
	
	private void initUI(final Context _context, final AttributeSet attrs) {
		// A FrameLayout skips onDraw unless this is cleared, and onDraw drives the header layout.
		setWillNotDraw(false);
		
		final int pagerStyle;
		final int selectorDefaultColor;
		final int selectorUnselectedColor;
		final float bodyMarginsEnd;
		final float bodyMarginsStart;
		// Attributes are read by their position in the REViewPagerWrapper styleable array, so
		// these indices must follow its declared order.
		final TypedArray attributeSet = _context.getTheme().obtainStyledAttributes(attrs, R.styleable.REViewPagerWrapper, 0, 0);
		try {
			// A missing style attribute falls back to the no-tabs layout.
			pagerStyle = attributeSet.getInteger(4, PAGER_WRAPPER_STYLE_NO_TABS);
			selectorDefaultColor = attributeSet.getColor(2, AppBranding.getBrandingColorForUIControl(_context));
			selectorUnselectedColor = attributeSet.getColor(3, Color.GRAY);
			bodyMarginsStart = attributeSet.getDimension(0, 0f);
			bodyMarginsEnd = attributeSet.getDimension(1, 0f);
		}
		finally {
			attributeSet.recycle();
		}
		
		if (pagerStyle == PAGER_WRAPPER_STYLE_TOP_TEXT_TABS || pagerStyle == PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_FULL_WIDTH) {
			final int layoutID = pagerStyle == PAGER_WRAPPER_STYLE_TOP_TEXT_TABS ? R.layout.component_view_pager_top_tabs : R.layout.component_view_pager_top_tabs_full_width;
			AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(layoutID, this, true);
			
			viewPager = (REViewPager) findViewById(R.id.component_view_pager_wrapper_viewpager);
			// A generated id lets the pager's children be restored after rotation.
			viewPager.setId(AndroidUtils.generateViewId());
			pagerAdapter = createAdapter();
			viewPager.setAdapter(pagerAdapter);
			
			stl = (RESlidingTabLayout) findViewById(R.id.component_view_pager_wrapper_tablayout);
			stl.setViewPager(viewPager);
		}
		else if (pagerStyle == PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_WITH_SLIDING_HEADER || pagerStyle == PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_WITH_SLIDING_HEADER_FULL_WIDTH) {
			final int layoutID = pagerStyle == PAGER_WRAPPER_STYLE_TOP_TEXT_TABS_WITH_SLIDING_HEADER ? 
					R.layout.component_view_pager_top_tabs_sliding : R.layout.component_view_pager_top_tabs_sliding_full_width;
			AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(layoutID, this, true);
			
			viewPager = (REViewPager) findViewById(R.id.component_view_pager_wrapper_viewpager);
			viewPager.setId(AndroidUtils.generateViewId());
			pagerAdapter = createAdapter();
			viewPager.setAdapter(pagerAdapter);
			
			stl = (RESlidingTabLayout) findViewById(R.id.component_view_pager_wrapper_tablayout);
			stl.setViewPager(viewPager);
			
			headerView = new FrameLayout(getContext());
			final FrameLayout.LayoutParams tmpLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			tmpLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			addView(headerView, tmpLayoutParams);
			
			tabsLayoutContainer = findViewById(R.id.component_view_pager_wrapper_tablayout_container);
			// we need to ensure tabsLayoutContainer is on top of the headerView's sibling in z order
			tabsLayoutContainer.bringToFront();
			
			onScrollNotifier = new REViewPagerWrapperScrollNotifier() {
				@Override
				public void scrollFromTop(final int scrollY) {
					updateHeaderMargin(tabsLayoutContainer, scrollY, true);
				}
				
				@Override
				public void scrollBy(final int dy) {
					updateHeaderMargin(tabsLayoutContainer, dy, false);
				}
			};
		}
		else if (pagerStyle == PAGER_WRAPPER_STYLE_BOTTOM_CIRCLE_TABS_PLAIN || pagerStyle == PAGER_WRAPPER_STYLE_BOTTOM_CIRCLE_TABS_GRADIENT) {
			if (pagerStyle == PAGER_WRAPPER_STYLE_BOTTOM_CIRCLE_TABS_PLAIN) {
				AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_view_pager_bottom_circle_tabs_plain, this, true);
			}
			else {
				AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_view_pager_bottom_circle_tabs_gradient, this, true);
			}

			viewPager = (REViewPager) findViewById(R.id.component_view_pager_wrapper_viewpager);
			viewPager.setId(AndroidUtils.generateViewId());  // this view pager needs an Id for it's children views to be properly restored in activity rotation
			pagerAdapter = createAdapter();
			viewPager.setAdapter(pagerAdapter);

			final RECircleSlidingTabLayout rstl = (RECircleSlidingTabLayout) findViewById(R.id.component_view_pager_wrapper_tablayout);
			rstl.setSelectorSelectedColor(selectorDefaultColor);
			rstl.setSelectorUnselectedColor(selectorUnselectedColor);
			stl = rstl;
		}
		else {
			AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_view_pager_no_tabs, this, true);
			
			viewPager = (REViewPager) findViewById(R.id.component_view_pager_wrapper_viewpager);
			viewPager.setId(AndroidUtils.generateViewId());  // this view pager needs an Id for it's children views to be properly restored in activity rotation
			pagerAdapter = createAdapter();
			viewPager.setAdapter(pagerAdapter);

			stl = (RESlidingTabLayout) findViewById(R.id.component_view_pager_wrapper_tablayout);
			
			headerView = null;
		}
		
		// The start and end margins from the attributes are applied to the tab strip, whose layout
		// params must be margin params.
		final ViewGroup.MarginLayoutParams tmpLayoutParams = (ViewGroup.MarginLayoutParams) stl.getLayoutParams();
		tmpLayoutParams.leftMargin  = (int)bodyMarginsStart;
		tmpLayoutParams.rightMargin = (int)bodyMarginsEnd;
		stl.setLayoutParams(tmpLayoutParams);
		
		stl.setClickableTabContentDescriptionManager(new SlidingTabLayout.ClickableTabContentDescriptionManager() {
			@Override
			protected String getContentDescriptionForTabWithIndex(final int tabIndex, final int tabsCount) {
				return _context.getString(R.string.accessibility_navigate_to_page_x_out_of_y, tabIndex + 1, tabsCount);
			}
		});
		
		stl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(final int state) {
				if (onPageChangeListener == null) return;
				onPageChangeListener.onPageScrollStateChanged(state);
			}
			
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				if (onPageChangeListener == null) return;
				onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			
			@Override
			public void onPageSelected(final int position) {
				// The page's runnable runs even while setCurrentPageByIndex has detached the outer
				// listener, and it runs before that listener.
				final Runnable onVisibleRunnable = onPageChangeRunnablesMap.get(position);
				if (onVisibleRunnable != null) {
					onVisibleRunnable.run();
				}
				
				if (onPageChangeListener == null) return;
				onPageChangeListener.onPageSelected(position);
			}
		});
		
		
		// The default outer listener receives this wrapper. Callers may replace it with
		// setOnPageChangeListener.
		setOnPageChangeListener(new REAOnPageChangeListener(REViewPagerWrapper.this));
	}

	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener viewPagerWrapperPageeChangeListener) {
		onPageChangeListener = viewPagerWrapperPageeChangeListener;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		int inflatedViewsCount = getChildCount();
		// Beyond the inflated layout, plus the header frame when present, any extra children were
		// declared in XML as pages.
		if ((headerView == null && inflatedViewsCount > 1) || (headerView != null && inflatedViewsCount > 2)) {
			// we are going to initialize the view lists manually from the inflated views
			initViewListsFromInflatedViews();
			pagerAdapter.notifyDataSetChanged();
			stl.setViewPager(viewPager);
		}
		
		// Keeps every page alive offscreen, with at least 1 when there are no pages.
		viewPager.setOffscreenPageLimit(Math.max(1, pagerAdapter.getCount()));  
	}
    
    public View getInflatedPageView(final int pageIndex) {
    	return pagerAdapter.getView(pageIndex);
    }
	
	private void initViewListsFromInflatedViews() {
		// we will remove all the view pager wrapper's items and put them back in the correct lists - we assume all non wrapper's views were inflated
		
		final List<String> inflatedViewsTabTitlesList = new ArrayList<>();
		final List<View>   inflatedViewsViewsList     = new ArrayList<>();
		
		int childCount = getChildCount();
		
		// Child 0 is the layout inflated in initUI and is kept. Walking backwards keeps the
		// remaining indices valid while removing. Inserting at 0 keeps the XML order.
		for (int i = childCount - 1; i >= 1; i--) {
			final View subView = getChildAt(i);
			if (subView == headerView) continue;
			removeView(subView);
			
			final Object tabTitle = subView.getTag();
			// The view's tag becomes its tab title, and a missing tag gives an empty title.
			inflatedViewsTabTitlesList.add     (0, tabTitle == null ? "" : tabTitle.toString());
			inflatedViewsViewsList	  .add     (0, subView);
		}
		
		for (int i = 0; i < inflatedViewsViewsList.size(); i++) {
			final String inflatedTabTitle = inflatedViewsTabTitlesList.get(i);
			final View   inflatedView     = inflatedViewsViewsList    .get(i);
			// The adapter is not refreshed per page, because onFinishInflate notifies once after
			// all pages are added.
			addTabView(i, inflatedView, inflatedTabTitle, false);
		}
	}
	
	/**
	 * Only RESlidingTabLayout supports text, so the circle tab styles ignore this. setTabCounter
	 * below behaves the same way.
	 */
	public void setTabText(final Activity activity, final int tabIndex, final String title) {
		if (stl instanceof RESlidingTabLayout) {
			((RESlidingTabLayout)stl).setTabText(activity, tabIndex, title);
		}
	}
	
	public void setTabCounter(final Activity activity, final int tabIndex, final int count) {
		if (stl instanceof RESlidingTabLayout) {
			((RESlidingTabLayout)stl).setTabCounter(activity, tabIndex, count);
		}
	}
	
	@Override
	public void setPressed(final boolean isPressed) {
		// pressed state is intentionally ignored
	}
	
	public void setSwipeable(final boolean swipeable) {
		viewPager.setSwipeable(swipeable);
	}

	public void addTabView(final View view) {
		addTabView(view, "");
	}
	
	public void addTabView(final View view, final String tabTitle) {
		addTabView(null, view, tabTitle, true);
	}
	
	private MainPagerAdapter createAdapter() {
		return new MainPagerAdapter() {
			@Override
			public CharSequence getPageTitle(final int pageIndex) {
				return titlesList.get(pageIndex);
			}
		};
	}
	
	public void removeTabViewByIndex(final int index) {
		removeTabViewByIndex(index, true);
	}
	
	public void clearAllTabViews() {
		// Removes from the end so earlier indices stay valid, and the pager is notified once at
		// the end.
		for (int i = pagerAdapter.getCount() - 1; i >= 0; i--) {
			removeTabViewByIndex(i, false);
		}
		pagerAdapter.notifyDataSetChanged();
	}
	
	public int getCurrentPageByIndex() {
		// Returns 0 before a pager exists.
		if (viewPager == null) return 0;
		return viewPager.getCurrentItem();
	}
	
	public void setCurrentPageByIndex(final Integer pageIndex) {
		setCurrentPageByIndex(pageIndex, false);
	}
	
	public void setCurrentPageByIndex(final Integer pageIndex, final boolean forceCallBackActiveListener) {
		final int pagesCount = pagerAdapter.getCount();
		// With no pages, nothing is selected and the listener is left untouched.
		if (pagesCount < 1) return;
		
		// The outer listener is detached so a programmatic page change does not report to it,
		// unless forceCallBackActiveListener is set. It is restored afterwards.
		final ViewPager.OnPageChangeListener prevOPCL = onPageChangeListener;
		if (!forceCallBackActiveListener) {
			setOnPageChangeListener(null);
		}
		
		// Clamps to the valid range. With 5 pages, 7 becomes 4, and -2 or null becomes 0.
		int finalPageIndex = (pageIndex == null || pageIndex < 0) ? 0 : pageIndex > pagesCount - 1 ? pagesCount - 1 : pageIndex;
		viewPager.setCurrentItem(finalPageIndex);
		
		if (!forceCallBackActiveListener){
			setOnPageChangeListener(prevOPCL);
		}
	}
	
	public int getPagesCount() {
		return pagerAdapter.getCount();
	}
	
	public void setTabsColors(final int selectedTabColor, final int unSelectedTabColor) {
		stl.setTabsColors(selectedTabColor, unSelectedTabColor);
	}
	
	public void setTabsVisible(final boolean visible) {
		stl.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setPageMargin(final int pageMargin) {
		viewPager.setPageMargin(pageMargin);
	}
	
	private void addTabView(final Integer index, final View view, final String title, final boolean refreshAdapter) {
		// Clearing this makes the next onDraw re-apply header margins to all pages.
		headerRelatedUpdatesDone = false;
		
		// This is the count before insertion, which is the position an appended view takes.
		final int positionIndex = pagerAdapter.getCount();
		if (index == null) {
			titlesList.add(title);
			pagerAdapter.addView(view);
		}
		else {
			titlesList.add(index, title);
			pagerAdapter.addView(view, index);
		}
		
		// register to the inflated view's onScroll events so that we can update the header UI elements if any
		if (headerView != null) {
			prepareTabViewForHeader(view, index != null ? index : positionIndex);
		}
		
		if (refreshAdapter) {
			if (viewPager.getAdapter() != null) {  // notify the adapter so the pager refreshes its pages
				viewPager.getAdapter().notifyDataSetChanged();
			}
			viewPager.setOffscreenPageLimit(Math.max(1, titlesList.size()));  // keep every page alive
			stl.setViewPager(viewPager);
		}
	}
	
	private void prepareTabViewForHeader(final View tabView, final int tabIndex) {
		final REAListView onScrollListView;
		final REAScrollView onScrollScrollView;
		final Runnable onPageVisibleRunnable;
		
		final View foundView = AndroidUtils.getViewFromTree(tabView, new Class[] {PullToRefreshListViewContainer.class, REAListView.class, REAScrollView.class});
		
		if (foundView instanceof PullToRefreshListViewContainer) {
			onScrollListView = ((PullToRefreshListViewContainer)foundView).getListView();
			onScrollScrollView = null;
			createListOnScrollDiffListener(tabView, onScrollListView);
			onPageVisibleRunnable = createOnPageVisibleRunnableForListView(onScrollListView);
		}
		else if (foundView instanceof REAListView) {
			onScrollListView = (REAListView)foundView;
			onScrollScrollView = null;
			createListOnScrollDiffListener(tabView, onScrollListView);
			onPageVisibleRunnable = createOnPageVisibleRunnableForListView(onScrollListView);
		}
		else if (foundView instanceof REAScrollView) {
			onScrollListView = null;
			onScrollScrollView = (REAScrollView)foundView;
			createScrollViewOnScrollDiffListener(tabView, onScrollScrollView);
			onPageVisibleRunnable = createOnPageVisibleRunnableForScrollView(onScrollScrollView);
		}
		else {
			onScrollListView = null;
			onScrollScrollView = null;
			onPageVisibleRunnable = null;
		}

		if (onPageVisibleRunnable != null) {
			onPageChangeRunnablesMap.put(tabIndex, onPageVisibleRunnable);
		}
	}
	
	
	/**
	 * Page-visible runnables are keyed by position, so those after the removed page move down one
	 * key. Removing index 1 of 4 moves key 2 to 1 and key 3 to 2.
	 */
	private void removeTabViewByIndex(final int index, final boolean refreshAdapter) {
		// we need to fix the offscreen redraws Runnables indexes because they are now 1 position 
		// shifted and would update the wrong tab view
		for (int i = index + 1; i < pagerAdapter.getCount(); i++) {
			final Runnable runnable = onPageChangeRunnablesMap.remove(i);
			if (runnable != null) {
				onPageChangeRunnablesMap.put(i - 1, runnable);
			}
		}
		
		final View viewToRemove = pagerAdapter.getView(index);
		
		stl.removeTabViewByIndex(index);
		pagerAdapter.removeView(viewPager, viewToRemove);
		titlesList.remove(index);
		
		if (refreshAdapter) {
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void createListOnScrollDiffListener(final View _tabView, REAListView listView) {
		final REListOnScrollDiffListener listOnScrollDiffListener = new REListOnScrollDiffListener() {
			@Override
			public void onScrollChangedBy(final int dy) {
				// Every page is kept alive offscreen, so only the displayed page's scrolling may
				// move the header.
				if(isTabViewCurrentlyDisplayed(_tabView)) {
					onScrollNotifier.scrollBy(dy);
				}
			}
			
			@Override
			public void onScrollFromTopChanged(final int scrollY) {
				if(isTabViewCurrentlyDisplayed(_tabView)) {
					onScrollNotifier.scrollFromTop(scrollY);
				}
			}
		};
		listView.addHeaderView(createMarginView());
		listView.addOnScrollListener(listOnScrollDiffListener);
	}
	
	private void createScrollViewOnScrollDiffListener(final View _tabView, final REAScrollView scrollView) {
		scrollView.setOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if(isTabViewCurrentlyDisplayed(_tabView)) {
					onScrollNotifier.scrollFromTop(scrollView.getScrollY());
				}
			}
		});
		
		final View firstScrollViewChild = scrollView.getChildAt(0);
		// The spacer is inserted only when the scroll view's first child is a LinearLayout.
		// Otherwise content is not offset.
		if (!(firstScrollViewChild instanceof LinearLayout)) return;
		
		((LinearLayout)firstScrollViewChild).addView(createMarginView(), 0);
	}
	
	private boolean isTabViewCurrentlyDisplayed(final View _tabView) {
		return pagerAdapter.getView(getCurrentPageByIndex()) == _tabView;
	}
	
	private View createMarginView() {
		final View marginView = new View(getContext()) {
			@Override
			protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
				// This one-pixel-wide spacer always measures to the header's height, so page
				// content starts below the header. It needs headerView, and it is only created
				// when a header exists.
				setMeasuredDimension(1, headerView.getMeasuredHeight());  // always as tall as the header
			}
		};
		headerViews.add(marginView);  
		return marginView;
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		if (headerView == null) return;
		
		// Header layout is applied once per draw cycle. addTabView clears the flag so added pages
		// get the spacer height and refresh offset.
		if (headerRelatedUpdatesDone) {
			return;
		}
		headerRelatedUpdatesDone = true;
		
		updateHeaderMargin();
	}
	
	private void updateHeaderMargin() {
		// This places the tabs fully below the header on the first draw. Example: tab strip 48,
		// header 200 gives diff -248, a margin of 448, clamped to 200.
		final int diffHeader = -stl.getMeasuredHeight() - headerView.getMeasuredHeight();
		updateHeaderMargin(tabsLayoutContainer, diffHeader, true);
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			final View view = pagerAdapter.getView(i);
			updateViewsWithHeader(view);
		}
	}
	
	/**
	 * With fromTop, diff is a scroll offset from the top. Otherwise it is a delta added to the
	 * current margin. The tab strip's margin is clamped to 0..header height. Example: header 200,
	 * scrollY 50 gives a tab margin of 150. A further scrollBy(30) gives 120.
	 */
	private void updateHeaderMargin(final View view, final int diff, final boolean fromTop) {
		if (view == null) return;
		
		final int measuredHeight = headerView.getMeasuredHeight();
		final FrameLayout.LayoutParams tlcLayoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
		if (fromTop) {
			tlcLayoutParams.topMargin = measuredHeight - diff;
		}
		else {
			tlcLayoutParams.topMargin -= diff;
		}
		tlcLayoutParams.topMargin = Math.max(0, tlcLayoutParams.topMargin);
		tlcLayoutParams.topMargin = Math.min(measuredHeight, tlcLayoutParams.topMargin);
		view.setLayoutParams     (tlcLayoutParams);

		final FrameLayout.LayoutParams headerViewLP = (FrameLayout.LayoutParams)headerView.getLayoutParams();
		// The header's margin is the tab margin minus its height, so it ranges from -height to 0
		// and its bottom edge stays on the tab strip's top. With header 200 and tab margin 150,
		// the header margin is -50.
		headerViewLP.topMargin = tlcLayoutParams.topMargin - measuredHeight;
		headerView.setLayoutParams     (headerViewLP);
		
		for (final View headerView : headerViews) {
			final ViewGroup.LayoutParams headerLayoutParams = headerView.getLayoutParams();
			if(headerLayoutParams != null) {
				headerLayoutParams.height = this.headerView.getMeasuredHeight();
				headerView.setLayoutParams(headerLayoutParams);
				headerView.measure(1, this.headerView.getMeasuredHeight());
			}
		}
	}
	
	private void updateViewsWithHeader(final View view) {
		final View foundView = AndroidUtils.getViewFromTree(view, PullToRefreshListViewContainer.class);
		if (foundView == null) return;
		
		if (foundView instanceof PullToRefreshListViewContainer) {
			final PullToRefreshListViewContainer plv = (PullToRefreshListViewContainer)foundView;
			updatePullListViewsWithHeader(plv);
		}
	}
	private void updatePullListViewsWithHeader(PullToRefreshListViewContainer plv) {
		// The refresh indicator starts at header height minus the tab strip height and ends 16dp
		// below the header.
		plv.setProgressViewOffset(false, headerView.getMeasuredHeight() - stl.getMeasuredHeight(), (int) (headerView.getMeasuredHeight() + AndroidUtils.dipToPixels(getContext(), 16f)));
	}
	
	private Runnable createOnPageVisibleRunnableForScrollView(final REAScrollView scrollView) {
		return new Runnable() {
			@Override
			public void run() {
				// This only acts while the page is scrolled less than the tab strip's height and
				// part of the header is hidden.
				if (!(scrollView.getScrollY() <= stl.getMeasuredHeight() && !isHeaderFullyVisible())) {
					return;
				}
				
				// The header margin is between -height and 0, so this is the number of hidden
				// header pixels.
				final int topMargin = -((FrameLayout.LayoutParams)headerView.getLayoutParams()).topMargin;
				
				scrollView.scrollTo(0, topMargin);
				
				// If the content is too short to reach that offset, the margin becomes height plus
				// that amount, clamped to height, so the header shows fully.
				if (scrollView.getScrollY() != topMargin) {
					updateHeaderMargin(tabsLayoutContainer, -topMargin, true);
				}
			}
		};
	}
	
	private Runnable createOnPageVisibleRunnableForListView(final ListView listView) {
		return new Runnable() {
			@Override
			public void run() {
				// Count above 1 because the spacer row added by createListOnScrollDiffListener is
				// item 0. The first visible position below 1 means the list is still at its top.
				if (!(listView.getCount() > 1 && listView.getFirstVisiblePosition() < 1 && !isHeaderFullyVisible())) {
					return;
				}

				final int topMargin = ((FrameLayout.LayoutParams)headerView.getLayoutParams()).topMargin;
				listView.setSelectionFromTop(0, topMargin);
				onScrollNotifier.scrollFromTop(-topMargin);
			}
		};
	}
	
	private boolean isHeaderFullyVisible() {
		// The header is fully shown exactly when its top margin is 0.
		return headerView != null && ((FrameLayout.LayoutParams)headerView.getLayoutParams()).topMargin == 0;
	}
	
	
	/**
	 * Each page object is the page View itself, so isViewFromObject compares references.
	 */
	class MainPagerAdapter extends PagerAdapter {
		private final ArrayList<View> views = new ArrayList<>();
		
		@Override
		public boolean isViewFromObject(final View view, final Object objectView) {
			return view == objectView;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public int getItemPosition(final Object object) {
			final int index = views.indexOf(object);
			// POSITION_NONE makes the pager drop a view that is no longer in the list when the
			// data set changes.
			return index == -1 ? PagerAdapter.POSITION_NONE : index;
		}
		
		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			// The view is looked up by position, so the list must still hold it when the pager
			// destroys the item.
			container.removeView(views.get(position));
		}
		
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final View v = views.get(position);
			container.addView(v);
			return v;
		}

		public View getView(int index) {
			return views.get(index);
		}
		
		public void addView(final View v) {addView(v, views.size());}
		public void addView(final View v, final int position) {views.add(position, v);}
		
		public void removeView(final ViewPager viewPager, final View v) {removeView(viewPager, views.indexOf(v));}
		/**
		 * The adapter is detached before the list shrinks, because detaching makes the pager call
		 * destroyItem for its live pages, and destroyItem looks views up by position in the
		 * still-complete list. Reattaching makes the pager rebuild its pages from the shortened
		 * list.
		 */
		public void removeView(final ViewPager viewPager, final int position) {
			viewPager.setAdapter(null);
			views.remove(position);
			viewPager.setAdapter(this);
		}
	}
}

package com.jalladex.view.page.wall;

import android.view.View;
import android.view.WindowManager;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.listadapters.CWThreadsPLVAdapter;
import com.jalladex.view.page.wall.ui.CampusFeedUI;
import com.jalladex.view.page.wall.ui.EmptyFeedUI;

/**
 * Sub page listing only the user's own campus feed posts. Posting and search are turned off.
 */
public class MyFeedPostsSubPage extends AbstractFeedSubPage {
	
	private CampusFeedUI campusFeedUI;

	public MyFeedPostsSubPage(MainView v) {
		super(v, null);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_FEED_POSTS;
	}
	
	@Override
	public AbstractPage.MultiPaneMode getMultiPaneMode() {
		return AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_my_feed_posts;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_feed_posts;
	}
	
	@Override
	protected boolean isFullScreenOverridesMultiPane() { return true; }
	
	@Override
	public void initComponents(View v) {
		campusFeedUI = createCampusFeedUI(v);
		
		refreshUI();
	}
	
	private CampusFeedUI createCampusFeedUI(final View componentsParentView) {
		// The feed UI is subclassed here so its list adapter keeps only the user's own threads.
		return new CampusFeedUI(controller, mainView, this, componentsParentView) {
			@Override
			protected CWThreadsPLVAdapter createListAdapter(EmptyFeedUI emptyFeedUI, PullToRefreshListViewContainer pullToRefreshListViewContainer) {
				return new CWThreadsPLVAdapter(MyFeedPostsSubPage.this.mainView, MyFeedPostsSubPage.this, this, pullToRefreshListViewContainer, emptyFeedUI, null) {
					@Override protected boolean isSelfPostsOnly() { return true; }
				};
			}
			// No composer and no search button on this page.
			@Override protected boolean isPostable() { return false; }
			@Override protected boolean isSearchable() { return false; }
		};
	}

	@Override
	public void refreshUI() {
		campusFeedUI.refreshUI();
	}
}

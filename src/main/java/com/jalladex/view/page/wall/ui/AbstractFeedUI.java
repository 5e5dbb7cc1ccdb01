package com.jalladex.view.page.wall.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.IFeedPage;
import com.jalladex.view.page.wall.listadapters.WallPostsPLVAdapter;

/**
 * A feed of posts inside a page: the thread list found among the given views
 * (R.id.page_wall_threads_list), with a list header holding the search bar and the row that starts
 * a new post, and the feed's "no posts" view. The header search button, when found among the same
 * views, opens the search; the search text filters the loaded posts. Subclasses pick the list
 * adapter and what a new post is.
 */
public abstract class AbstractFeedUI {
	
	/**
	 * Typing pauses this long before the search runs.
	 */
	private static final long SEARCH_DELAY_MILLIS = 500;
	
	protected final REController controller;
	protected final MainView mainView;
	protected final AbstractPage parentPage;
	
	protected final WallPostsPLVAdapter<?> listAdapter;
	
	private final ListView listView;
	private final View openSearchButton;
	private final View searchBarView;
	private final EditText searchEditText;
	private final View newPostView;
	
	/**
	 * Null when no search is applied.
	 */
	private String searchText = null;
	private boolean searchOpen = false;
	
	private Runnable searchOpenRunnable = null;
	private Runnable searchCloseRunnable = null;
	
	private final Runnable applySearchRunnable = new Runnable() {
		@Override
		public void run() {
			applySearchText(searchEditText.getText().toString());
		}
	};
	
	protected AbstractFeedUI(REController controller, MainView mainView, AbstractPage parentPage, View componentsParentView) {
		this.controller = controller;
		this.mainView = mainView;
		this.parentPage = parentPage;
		
		final Activity activity = controller.getMainActivity();
		
		final PullToRefreshListViewContainer pullToRefreshListViewContainer = (PullToRefreshListViewContainer) componentsParentView.findViewById(R.id.page_wall_threads_list);
		listView = pullToRefreshListViewContainer.getListView();
		
		// The headers go in before the adapter is set; the page's own headers, if any, stay above
		// them.
		final View headerView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_feed_ui_header, listView, false);
		searchBarView = headerView.findViewById(R.id.component_feed_ui_search_bar);
		searchEditText = (EditText) headerView.findViewById(R.id.component_feed_ui_search_edittext);
		newPostView = headerView.findViewById(R.id.component_feed_ui_new_post_container);
		listView.addHeaderView(headerView, null, false);
		
		searchBarView.setVisibility(View.GONE);
		newPostView.setVisibility(View.GONE);
		
		final EmptyFeedUI emptyFeedUI = new EmptyFeedUI(activity, listView);
		
		listAdapter = createListAdapter(emptyFeedUI, pullToRefreshListViewContainer);
		pullToRefreshListViewContainer.setAdapter(listAdapter);
		
		newPostView.setOnClickListener(new REAOnClickListener(AppAction.ADD_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				actionNewPost();
				callback.onUIActionCompleted();
			}
		});
		
		openSearchButton = componentsParentView.findViewById(R.id.header_search_button);
		if (openSearchButton != null) {
			openSearchButton.setVisibility(isSearchable() ? View.VISIBLE : View.GONE);
			openSearchButton.setOnClickListener(new REAOnClickListener(AppAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					openSearch();
					callback.onUIActionCompleted();
				}
			});
		}
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!searchOpen) return;
				// Each change restarts the delay, so only the text left after a pause is searched.
				searchEditText.removeCallbacks(applySearchRunnable);
				searchEditText.postDelayed(applySearchRunnable, SEARCH_DELAY_MILLIS);
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
				searchEditText.removeCallbacks(applySearchRunnable);
				applySearchRunnable.run();
				AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), searchEditText);
				return true;
			}
		});
		headerView.findViewById(R.id.component_feed_ui_search_clear_button).setOnClickListener(new REAOnClickListener(AppAction.SEARCH_CLEAR) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				searchEditText.setText("");
				searchEditText.removeCallbacks(applySearchRunnable);
				applySearchRunnable.run();
				callback.onUIActionCompleted();
			}
		});
		headerView.findViewById(R.id.component_feed_ui_search_cancel_button).setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				closeSearch();
				callback.onUIActionCompleted();
			}
		});
	}
	
	/**
	 * Called once, from the constructor: the adapter that loads this feed's posts. The feed's
	 * subclass fields are not set yet at that point.
	 */
	protected abstract WallPostsPLVAdapter<?> createListAdapter(EmptyFeedUI emptyFeedUI, PullToRefreshListViewContainer pullToRefreshListViewContainer);
	
	/**
	 * Whether the feed can currently take a new post, e.g. a postable channel or a group the user
	 * may post in.
	 */
	protected abstract boolean isNewPostAvailable();
	
	/**
	 * Opens the page that writes a new post.
	 */
	protected abstract void actionNewPost();
	
	/**
	 * False removes the new post row for good.
	 */
	protected boolean isPostable() {
		return true;
	}
	
	/**
	 * False hides the search button for good.
	 */
	protected boolean isSearchable() {
		return true;
	}
	
	/**
	 * The post opened from a notification, when the page has one.
	 */
	protected final Integer getNotifiedPostId() {
		return parentPage instanceof IFeedPage ? ((IFeedPage) parentPage).getNotifiedPostId() : null;
	}
	
	/**
	 * The applied search text, or null when none.
	 */
	public String getSearchText() {
		return searchText;
	}
	
	/**
	 * Space left right of the search button, for example for a messages button next to it.
	 */
	public void setOpenSearchButtonRightMarginDip(int rightMarginDip) {
		if (openSearchButton == null || !(openSearchButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) openSearchButton.getLayoutParams();
		layoutParams.rightMargin = (int) AndroidUtils.dipToPixels(controller.getMainActivity(), rightMarginDip);
		openSearchButton.setLayoutParams(layoutParams);
	}
	
	/**
	 * Runs on the UI thread when the search opens, for example to hide the page's own headers.
	 */
	public void setSearchOpenRunnable(Runnable searchOpenRunnable) {
		this.searchOpenRunnable = searchOpenRunnable;
	}
	
	/**
	 * Runs on the UI thread when the search closes.
	 */
	public void setSearchCloseRunnable(Runnable searchCloseRunnable) {
		this.searchCloseRunnable = searchCloseRunnable;
	}
	
	/**
	 * Back closes an open search and is consumed; otherwise it is left to the page.
	 */
	public boolean interceptBackButtonAction() {
		if (!searchOpen) {
			return false;
		}
		closeSearch();
		return true;
	}
	
	public void refreshUI() {
		refreshUI(null);
	}
	
	/**
	 * Reloads the first page. onComplete runs once it is in, whether it loaded or failed.
	 */
	public void refreshUI(Runnable onComplete) {
		updateNewPostViewVisibility();
		listAdapter.refreshMostRecent(onComplete);
	}
	
	/**
	 * The new post row shows when the feed is postable, can take a post now and no search is open.
	 */
	protected final void updateNewPostViewVisibility() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				newPostView.setVisibility(isPostable() && !searchOpen && isNewPostAvailable() ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	private void openSearch() {
		if (searchOpen) return;
		searchOpen = true;
		
		searchBarView.setVisibility(View.VISIBLE);
		updateNewPostViewVisibility();
		if (searchOpenRunnable != null) {
			searchOpenRunnable.run();
		}
		listView.setSelection(0);
		
		searchEditText.requestFocus();
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), searchEditText);
	}
	
	/**
	 * Clears the text, hides the bar and reloads the feed without search if one was applied.
	 */
	private void closeSearch() {
		if (!searchOpen) return;
		searchOpen = false;
		
		searchEditText.removeCallbacks(applySearchRunnable);
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), searchEditText);
		searchEditText.setText("");
		searchBarView.setVisibility(View.GONE);
		updateNewPostViewVisibility();
		if (searchCloseRunnable != null) {
			searchCloseRunnable.run();
		}
		
		applySearchText("");
	}
	
	/**
	 * Surrounding spaces are ignored and an empty text means no search. The feed reloads only when
	 * the search changes.
	 */
	private void applySearchText(String text) {
		final String trimmedText = text.trim();
		final String newSearchText = trimmedText.isEmpty() ? null : trimmedText;
		
		if (newSearchText == null ? searchText == null : newSearchText.equals(searchText)) {
			return;
		}
		searchText = newSearchText;
		listAdapter.refreshMostRecent();
	}
}

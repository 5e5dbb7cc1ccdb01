package com.jalladex.view.uidatainfo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uidatainfo.UISearchInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.page.AbstractPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Search in a page's title bar. The header search button opens a search bar over the title; the
 * back button or the bar's cancel button closes it and clears the text. Pages that show their
 * results in their own list just react to the searches; others make getSearchResultListView
 * visible and fill it, and it is then shown below the title bar while the search is open.
 */
public abstract class UITitleSearchInfo<T> extends UISearchInfo<T> {
	
	private static final String CANCEL_BUTTON_TAG = "UITitleSearchInfo.cancel";
	
	private final Activity activity;
	private final View rootView;
	private final View searchBarView;
	private final FrameLayout searchResultsContainer;
	private final ListView searchResultListView;
	/**
	 * The child of rootView that holds the title bar, or null when the page has none.
	 */
	private final View headerBranchView;
	
	/**
	 * Page content hidden while the results are shown in a LinearLayout page, with the visibility
	 * each had.
	 */
	private final List<View> hiddenContentViews = new ArrayList<>();
	private final List<Integer> hiddenContentViewsVisibility = new ArrayList<>();
	
	private boolean searchOpen = false;
	
	public UITitleSearchInfo(final Activity activity, final AbstractPage page, final View rootView) {
		// Default threshold 0: every change searches, so clearing or cancelling reloads the page's
		// full list (pages that skip short texts do it in performSearch).
		this(activity, page, rootView, 0);
	}
	
	public UITitleSearchInfo(final Activity activity, final AbstractPage page, final View rootView, final int searchCharNumberThreshold) {
		super(activity, createSearchBarView(activity), searchCharNumberThreshold, android.R.id.edit, android.R.id.progress, android.R.id.closeButton);
		this.activity = activity;
		this.rootView = rootView;
		this.searchBarView = (View) searchEditText.getParent();
		
		page.setTitleSearchInfo(this);
		
		searchBarView.findViewWithTag(CANCEL_BUTTON_TAG).setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				closeSearch();
				callback.onUIActionCompleted();
			}
		});
		
		// The bar is laid over the title bar: both go into a frame that takes the title bar's place.
		final View headerView = rootView.findViewById(R.id.component_header_container);
		if (headerView != null && headerView.getParent() instanceof ViewGroup) {
			final ViewGroup headerParent = (ViewGroup) headerView.getParent();
			final int headerIndex = headerParent.indexOfChild(headerView);
			final ViewGroup.LayoutParams headerLayoutParams = headerView.getLayoutParams();
			headerParent.removeViewAt(headerIndex);
			
			final FrameLayout headerFrame = new FrameLayout(activity);
			// The frame takes over the id, so layout rules naming the title bar still apply.
			headerFrame.setId(headerView.getId());
			headerView.setId(View.NO_ID);
			headerFrame.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			headerFrame.addView(searchBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			headerParent.addView(headerFrame, headerIndex, headerLayoutParams);
			
			View branch = headerFrame;
			while (branch.getParent() != rootView && branch.getParent() instanceof View) {
				branch = (View) branch.getParent();
			}
			headerBranchView = branch.getParent() == rootView ? branch : null;
		}
		else {
			headerBranchView = null;
		}
		searchBarView.setVisibility(View.GONE);
		
		searchResultListView = new ListView(activity);
		searchResultListView.setVisibility(View.GONE);
		searchResultsContainer = new FrameLayout(activity);
		searchResultsContainer.setBackgroundColor(Color.WHITE);
		searchResultsContainer.addView(searchResultListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		searchResultsContainer.setVisibility(View.GONE);
		if (rootView instanceof LinearLayout) {
			final int index = headerBranchView == null ? 0 : ((LinearLayout) rootView).indexOfChild(headerBranchView) + 1;
			((LinearLayout) rootView).addView(searchResultsContainer, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		else if (rootView instanceof ViewGroup) {
			((ViewGroup) rootView).addView(searchResultsContainer, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		final View searchButton = rootView.findViewById(R.id.header_search_button);
		if (searchButton != null) {
			searchButton.setOnClickListener(new REAOnClickListener(AppAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
					openSearch();
					callback.onUIActionCompleted();
				}
			});
		}
	}
	
	/**
	 * The search bar, built in code so that any page can have one: the text field, a progress
	 * spinner, the clear button and a cancel button, on the title bar color. The ids are the ones
	 * passed to UISearchInfo.
	 */
	private static View createSearchBarView(final Activity activity) {
		final int padding = (int) AndroidUtils.dipToPixels(activity, 8);
		final int iconSize = (int) AndroidUtils.dipToPixels(activity, 24);
		
		final LinearLayout searchBar = new LinearLayout(activity);
		searchBar.setOrientation(LinearLayout.HORIZONTAL);
		searchBar.setGravity(Gravity.CENTER_VERTICAL);
		searchBar.setPadding(padding, 0, padding, 0);
		searchBar.setBackgroundColor(AppBranding.getBrandingColorForTitleBar(activity));
		// Touches on the bar must not reach the title bar below it.
		searchBar.setClickable(true);
		
		final EditText editText = new EditText(activity);
		editText.setId(android.R.id.edit);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setTextColor(Color.WHITE);
		editText.setHintTextColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
		editText.setHint(R.string.search);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		AndroidUtils.setBackgroundDrawable(editText, null);
		searchBar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		
		final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		progressBar.setId(android.R.id.progress);
		progressBar.setIndeterminate(true);
		searchBar.addView(progressBar, new LinearLayout.LayoutParams(iconSize, iconSize));
		
		final ImageView clearButton = new ImageView(activity);
		clearButton.setId(android.R.id.closeButton);
		clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		clearButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		clearButton.setContentDescription(activity.getString(R.string.close));
		final LinearLayout.LayoutParams clearButtonLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		clearButtonLayoutParams.leftMargin = padding;
		searchBar.addView(clearButton, clearButtonLayoutParams);
		
		final TextView cancelButton = new TextView(activity);
		cancelButton.setTag(CANCEL_BUTTON_TAG);
		cancelButton.setText(R.string.cancel);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancelButton.setPadding(padding, padding, 0, padding);
		searchBar.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return searchBar;
	}
	
	/**
	 * The list for pages that show their results under the title bar. It starts GONE; a page that
	 * uses it makes it VISIBLE.
	 */
	public ListView getSearchResultListView() {
		return searchResultListView;
	}
	
	protected void openSearch() {
		if (searchOpen) return;
		searchOpen = true;
		
		searchBarView.setVisibility(View.VISIBLE);
		if (searchResultListView.getVisibility() == View.VISIBLE) {
			showSearchResults(true);
		}
		searchEditText.requestFocus();
		AndroidUtils.showSoftKeyboard(activity, searchEditText);
	}
	
	/**
	 * Clears the text (which reports an empty search), hides the bar and the results, and hides
	 * the keyboard.
	 */
	public void closeSearch() {
		if (!searchOpen) return;
		searchOpen = false;
		
		clearSearchAction();
		AndroidUtils.hideSoftKeyboard(activity, searchEditText);
		searchBarView.setVisibility(View.GONE);
		showSearchResults(false);
	}
	
	/**
	 * Back closes an open search and is consumed; otherwise it is left to the page.
	 */
	public boolean interceptBackButtonAction() {
		if (!searchOpen) return false;
		closeSearch();
		return true;
	}
	
	private void showSearchResults(final boolean show) {
		if (show == (searchResultsContainer.getVisibility() == View.VISIBLE)) return;
		
		if (rootView instanceof LinearLayout) {
			// The results take the place of the page content below the title bar.
			final LinearLayout linearRoot = (LinearLayout) rootView;
			if (show) {
				final int containerIndex = linearRoot.indexOfChild(searchResultsContainer);
				for (int i = containerIndex + 1; i < linearRoot.getChildCount(); i++) {
					final View contentView = linearRoot.getChildAt(i);
					hiddenContentViews.add(contentView);
					hiddenContentViewsVisibility.add(contentView.getVisibility());
					contentView.setVisibility(View.GONE);
				}
			}
			else {
				for (int i = 0; i < hiddenContentViews.size(); i++) {
					hiddenContentViews.get(i).setVisibility(hiddenContentViewsVisibility.get(i));
				}
				hiddenContentViews.clear();
				hiddenContentViewsVisibility.clear();
			}
		}
		else if (show && searchResultsContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			// Laid over the page, starting below the title bar.
			final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchResultsContainer.getLayoutParams();
			layoutParams.topMargin = headerBranchView == null ? 0 : headerBranchView.getBottom();
			searchResultsContainer.setLayoutParams(layoutParams);
			searchResultsContainer.bringToFront();
		}
		
		searchResultsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}

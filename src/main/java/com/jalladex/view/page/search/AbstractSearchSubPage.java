package com.jalladex.view.page.search;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.Fonts;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.androidutils.view.uidatainfo.UISearchInfo;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeader56dp;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Optionally override:
 * - getSearchCharNumberThreshold - number of characters to type before the search is activated
 * - getSearchResultRowLayout - The layout of each search result
 */
public abstract class AbstractSearchSubPage<T> extends AbstractSubPage {
	
	private REListViewAdapter<T> resultsListAdapter;
	
	private TextView noSearchResultsTextView;
	
	private EditText searchEditText;
	
	protected AbstractSearchSubPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Splits the query on single spaces and highlights each word in black, so a query like "main
	 * hall" highlights "main" and "hall" separately wherever they appear.
	 */
	private static Spanned getHtmlHighlightedString(String input, String queryText) {
		return AndroidUtils.getHtmlHighlightedString(input, Color.BLACK, queryText.split(" "));
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_search_overlay;
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected int getSoftInputMode() {
		// Pans the window rather than resizing it when the keyboard opens, so the overlay layout
		// keeps its size.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public final void initComponents(View content) {
		// Tapping the transparent area around the results closes the overlay.
		content.findViewById(R.id.subpage_search_overlay_background_view).setOnClickListener(new REAOnClickListener(AppAction.CLICK_OUTSIDE_TO_CLOSE) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				closeSubPage();
				callback.onUIActionCompleted();
			}
		});
		
		FrameLayout searchHeaderContainerFL = (FrameLayout) content.findViewById(R.id.subpage_search_overlay_header_container);
		AbstractUIBSearchField searchHeader = createSearchHeader();
		
		searchHeader.backButton.setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				closeSubPage();
				callback.onUIActionCompleted();
			}
		});
		searchHeaderContainerFL.addView(searchHeader.getInflatedView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		// Must be assigned before the adapter is built and before viewAdded, since both read this
		// field.
		searchEditText = searchHeader.editText;
		
		searchEditText.setHint(getSearchHintText());
		
		final REAListView resultsListView = (REAListView) content.findViewById(R.id.subpage_search_overlay_results_listview);
		
		noSearchResultsTextView = (TextView) content.findViewById(R.id.subpage_search_overlay_no_results_textview);
		
		// When null, the text and visibility stay as the layout defines them; a GONE visibility
		// there keeps the no-results message hidden for good.
		String placeHolderText = getNoResultsPlaceHolderText();
		if (placeHolderText != null) {
			noSearchResultsTextView.setText(placeHolderText);
			noSearchResultsTextView.setVisibility(View.INVISIBLE);
		}
		
		// Rows are rebuilt on every call, and styles are reapplied each time because recycled
		// views may carry state from another row.
		resultsListAdapter = new REListViewAdapter<T>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				T r = getItem(position);
				
				// The live query text is read at draw time, so highlighting follows what is
				// currently typed.
				Spanned title = AbstractSearchSubPage.getHtmlHighlightedString(getSearchResultTitle(r), searchEditText.getText().toString());
				String shortDescription = getSearchResultShortDescription(r);
				String longDescription = getSearchResultLongDescription(r);
				CharSequence descriptionCS = getHtmlHighlightedString(longDescription, searchEditText.getText().toString());
				CharSequence longDescriptionFormattedCS;
				
				// Without a short description only the long one is shown; otherwise the row reads
				// "short - long", with the dash only when a long description exists.
				if (Utils.isStringNullOrEmpty(shortDescription)) {
					longDescriptionFormattedCS = descriptionCS;
				}else {
					if (!Utils.isStringNullOrEmpty(longDescription)) {
						shortDescription += " - ";
					}
					// Passing the short description as its own query highlights all of its words,
					// setting it apart from the gray long description.
					longDescriptionFormattedCS = TextUtils.concat(getHtmlHighlightedString(shortDescription, shortDescription), descriptionCS);
				}
				
				AndroidImageLoaderUtils.RELoadableImage icon = new AndroidImageLoaderUtils.RELoadableImage(getSearchResultImgUrl(r));
				
				// Title and description are placeholders here; the highlighted text is set on the
				// view holder below.
				SimpleListElementDisplay.SLEDParams.Builder elementContent = new SimpleListElementDisplay.SLEDParams.Builder()
						.setLayout(getSearchResultRowLayout())
						.setIconSizeDip(40)
						.setIconBackgroundOutline(false)
						.setIcon(icon)
						.setTitle("")
						.setLongDescription("");
				
				View rowView = REListElementDisplay.getViewForListAdapter(controller, convertView, parent, elementContent);
				
				// Assumes the row view's tag is a SimpleListElementViewHolder.
				SimpleListElementDisplay.SimpleListElementViewHolder viewHolder = (SimpleListElementDisplay.SimpleListElementViewHolder) rowView.getTag();
				viewHolder.titleTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.dark_gray3));
				viewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				viewHolder.titleTextView.setTypeface(Fonts.getRegularTF(controller.getMainActivity()));
				viewHolder.longDescriptionTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray));
				
				viewHolder.titleTextView.setText(title);
				viewHolder.longDescriptionTextView.setText(longDescriptionFormattedCS);
				
				return rowView;
			}
		};
		resultsListView.setAdapter(resultsListAdapter);
		
		//When the user scrolls the list we want to hide the keyboard
		resultsListView.addOnScrollListenerHidingSoftKeyboard(searchEditText);
		
		//Action on click of a search result 
		resultsListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, final REAUIActionListenerCallback _callback) {
				// Positions with no item are ignored.
				final T obj = (T) resultsListView.getItemAtPosition(position);
				if (obj == null) {
					return;
				}
				
				// Hides the keyboard before the wait dialog appears.
				AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), searchEditText);
				// The click action runs in the background behind a wait dialog; the analytics
				// action completes only after it, carrying the result id.
				controller.runTaskInBackgroundWithWaitDialog(new REController.BGTaskParams().setTitleTextResId(R.string.processing).setMessageTextResId(R.string.please_wait).setTaskRunnable(new Runnable() {
					@Override
					public void run() {
						actionClickOnSearchResult(obj);
						_callback.onUIActionCompleted(getSearchResultId(obj));
					}
				}));
			}
		});
		
		//start searching capability
		int searchCharNumberThreshold = getSearchCharNumberThreshold();
		// Searching starts once the typed text reaches the threshold length; the header provides
		// the edit text, progress bar and clear button ids.
		UISearchInfo uiSearchInfo = new UISearchInfo<T>(controller.getMainActivity(), content, searchCharNumberThreshold, searchHeader.getEditTextViewId(), 
				searchHeader.getProgressbarViewId(), searchHeader.getClearSearchButtonViewId()) {
			@Override
			protected void performSearch(String query, Callback<List<T>> callback) {
				AbstractSearchSubPage.this.performSearch(query, callback);
			}
			
			@Override
			protected void searchResultListChanged(List<T> _searchResults) {
				// Null results are treated as an empty list, so the old rows are still cleared.
				if (_searchResults == null) {_searchResults = new ArrayList<>();}
				setSearchResultsList(_searchResults);
			}
		};
		// With a threshold of 0, a first search runs right away instead of waiting for typing.
		if (searchCharNumberThreshold == 0) {
			uiSearchInfo.startSearch();
		}
		
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), searchEditText);
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// A killed page does not consume the back press.
		if (killed) {return false;}
		closeSubPage();
		return true;
	}

	/**
	 * Filters and shows results; safe to call from any thread because list changes are posted to
	 * the UI thread.
	 */
	private void setSearchResultsList(final List<T> _searchResults) {
		final User currentUser = controller.getSessionManager().getCurrentUser();
		// The filter receives 0 as the user id when no user is signed in.
		final int currentUserId = currentUser == null ? 0 : currentUser.id;
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resultsListAdapter.clear();
				for (T r : _searchResults) {
					if (passesFilter(currentUserId, r)) {
						resultsListAdapter.add(r);
					}
				}
				resultsListAdapter.notifyDataSetChanged();
				
				// The message is shown only when the search returned nothing and the field has
				// text; the visibility checks avoid restarting the fade on each update.
				if (noSearchResultsTextView.getVisibility() != View.GONE) {
					if (_searchResults.isEmpty() && !Utils.isStringNullOrEmpty(searchEditText.getText().toString())) {
						if (noSearchResultsTextView.getVisibility() != View.VISIBLE) {
							AndroidUtils.setViewVisibleWithFadeAnimation(noSearchResultsTextView, View.VISIBLE);
						}
					}else{
						if (noSearchResultsTextView.getVisibility() != View.INVISIBLE) {
							AndroidUtils.setViewVisibleWithFadeAnimation(noSearchResultsTextView, View.INVISIBLE);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Overrides must return a field that provides backButton, editText and the view ids used for
	 * searching.
	 */
	protected AbstractUIBSearchField createSearchHeader() {
		UIBSearchHeader56dp searchHeader = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBSearchHeader56dp.class);
		searchHeader.getInflatedView().setBackgroundColor(AppBranding.getBrandingColorForTitleBar(controller.getMainActivity()));
		return searchHeader;
	}
	
	/**
	 * Default of 1 character; returning 0 runs a search as soon as the page opens.
	 */
	protected int getSearchCharNumberThreshold() {
		return 1;
	}
	
	protected SimpleListElementDisplay.RowLayout getSearchResultRowLayout() {
		return SimpleListElementDisplay.RowLayout.VERY_BIG_ROW;
	}
	
	/**
	 * Decides whether a result is listed; currentUserId is 0 when no user is signed in.
	 */
	protected abstract boolean passesFilter(int currentUserId, T r);
	
	
	/**
	 * Action executed on the user click on a search result
	 */
	protected abstract void actionClickOnSearchResult(T r);
	
	//Search result getters:
	
	protected abstract int getSearchResultId(T r);
	
	protected abstract String getSearchResultTitle(T r);
	
	/**
	 * May be null or empty, in which case only the long description is shown.
	 */
	protected abstract String getSearchResultShortDescription(T r);
	
	protected abstract String getSearchResultLongDescription(T r);
	
	protected abstract String getSearchResultImgUrl(T r);
	
	//Other getters:
	
	protected abstract String getSearchHintText();
	
	/**
	 * Returning null keeps the layout's own text and visibility for the no-results message.
	 */
	protected abstract String getNoResultsPlaceHolderText();
	
	/**
	 * Perform the search on a background thread, then notify the Callback object with the results
	 */
	protected abstract void performSearch(String _query, Callback<List<T>> _callback);
}

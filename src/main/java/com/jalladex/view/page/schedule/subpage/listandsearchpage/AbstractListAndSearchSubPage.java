package com.jalladex.view.page.schedule.subpage.listandsearchpage;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the local list item type and S the search result type. Search results are cast unchecked to
 * T, so each S must be a T at runtime.
 */
public abstract class AbstractListAndSearchSubPage<T, S> extends AbstractSubPage {
	
	/**
	 * Search text shorter than this is never sent to the SearchHandler. The footer shows this
	 * number in its hint instead.
	 */
	private static final int MINIMUM_SEARCH_CHAR_NUMBER = 2;
	
	/**
	 * performSearch may deliver its result on any thread. A null list clears the search results.
	 */
	public static interface SearchHandler<T> {
		public void performSearch(String searchText, Callback<List<T>> _callback);
		
		public int getNoSearchResultTextResId();
	}
	
	private UITitleSearchInfo<S> uiSearchInfo;
	
	private REListViewAdapter<T> localListViewAdapter;
	private REListViewAdapter<T> searchResultListViewAdapter;
	
	private SearchResultFooterViewHolder searchResultsListViewFooterViewHolder;
	
	static final class SearchResultFooterViewHolder {
		final View view;
		
		final ViewWithFlatScaledBackground iconView;
		final TextView textView;
		
		SearchResultFooterViewHolder(View view) {
			this.view = view;
			
			iconView = (ViewWithFlatScaledBackground) view.findViewById(R.id.component_last_and_search_list_footer_icon);
			iconView.setPaintColor(AndroidUtils.getColor(view, R.color.gray));
			textView = (TextView) view.findViewById(R.id.component_last_and_search_list_footer_text);
		}
	}
	
	protected AbstractListAndSearchSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list_and_search;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	protected abstract REListViewAdapter<T> createItemsListAdapter();
	
	protected abstract void actionClickItem(T item, REAUIActionListenerCallback callback);
	
	protected abstract int getEmptyStateTextViewTextResId();
	
	protected abstract SearchHandler<S> createSearchHandler();
	
	private final SearchHandler<S> searchHandler;
	
	{
		// The instance initializer runs before subclass field initializers and constructor bodies,
		// so createSearchHandler must not depend on subclass state. Returning null disables search
		// entirely.
		searchHandler = createSearchHandler();
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void initComponents(View view) {
		if (searchHandler == null) {
			setSearchButtonVisible(false);
		}
		
		final TextView emptyStateTextView;
		int emptyStateTextViewTextResId = getEmptyStateTextViewTextResId();
		// A negative resource id means the page has no empty-state text and no observer is
		// registered.
		if (emptyStateTextViewTextResId < 0) {
			emptyStateTextView = null;
		} else {
			emptyStateTextView = (TextView) view.findViewById(R.id.subpage_list_and_search_empty_state_textview);
			emptyStateTextView.setText(emptyStateTextViewTextResId);
			
		}
		
		ListView localListView = (ListView) view.findViewById(R.id.subpage_list_and_search_listview);
		localListViewAdapter = createItemsListAdapter();
		if (emptyStateTextView != null) {
			localListViewAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Posted to the UI thread so the empty-state toggle applies whichever thread
					// notifies the adapter.
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							emptyStateTextView.setVisibility(localListViewAdapter.isEmpty() ? View.VISIBLE : View.GONE);
						}
					});
				}
			});
		}
		localListView.setAdapter(localListViewAdapter);
		REAOnItemClickListener itemClickListener = new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@SuppressWarnings("unchecked")
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View listFooterView, int position, long id, REAUIActionListenerCallback callback) {
				// The search list's footer was added without data, so tapping it yields null here
				// and is ignored.
				T rowData = (T) (parent.getItemAtPosition(position));
				if (rowData == null)
					return;
				
				actionClickItem(rowData, callback);
			}
		};
		localListView.setOnItemClickListener(itemClickListener);
		
		searchResultsListViewFooterViewHolder = new SearchResultFooterViewHolder(controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_last_and_search_list_footer, null));
		
		uiSearchInfo = new UITitleSearchInfo<S>(controller.getMainActivity(), this, view, 0) {
			
			@Override
			protected void performSearch(String searchText, Callback<List<S>> _callback) {
				if (searchHandler == null)
					return;
				
				// Null, empty or one-character text returns null, which empties the result list
				// without a request.
				if (Utils.isStringNullOrEmpty(searchText) || searchText.length() < MINIMUM_SEARCH_CHAR_NUMBER)
					_callback.result(null);
				else {
					searchHandler.performSearch(searchText, _callback);
				}
			}
			
			@Override
			protected void searchResultListChanged(final List<S> _resource) {
				//not necessarily UI thread
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (searchHandler == null)
							return;
						
						searchResultListViewAdapter.clear();
						// A null result leaves the list cleared but still updates the footer.
						if (_resource != null)
							for (S currentItem : _resource) {
								searchResultListViewAdapter.add(searchResultToListObject(currentItem));
							}
						searchResultListViewAdapter.notifyDataSetChanged();
						
						updateSearchResultsListViewHeaderRun();
					}
				});
			}
		};
		uiSearchInfo.getSearchResultListView().setVisibility(View.VISIBLE);
		searchResultListViewAdapter = createItemsListAdapter();
		
		// The footer is added before setAdapter, as older ListView versions accept footers only in
		// that order.
		uiSearchInfo.getSearchResultListView().addFooterView(searchResultsListViewFooterViewHolder.view);
		uiSearchInfo.getSearchResultListView().setAdapter(searchResultListViewAdapter);
		uiSearchInfo.getSearchResultListView().setOnItemClickListener(itemClickListener);
		uiSearchInfo.getSearchEditText().addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(final Editable s) {
				updateSearchResultsListViewHeaderRun();
			}
		});
		updateSearchResultsListViewHeaderRun();
		
		refreshUI();
	}
	
	/**
	 * Footer text follows the search state. Under the minimum length it shows the length hint.
	 * While a request runs it shows the searching text. With results it shows the refine hint, and
	 * with none it shows the handler's no-result text. It is rerun on every text change and result
	 * change.
	 */
	private void updateSearchResultsListViewHeaderRun() {
		if (uiSearchInfo.getCurrentSearchText().length() >= MINIMUM_SEARCH_CHAR_NUMBER) {
			if (uiSearchInfo.isSearchInProgress()) {
				searchResultsListViewFooterViewHolder.view.setBackgroundColor(Color.TRANSPARENT);
				searchResultsListViewFooterViewHolder.iconView.setVisibility(View.GONE);
				searchResultsListViewFooterViewHolder.textView.setText(R.string.searching_ellipsize);
			} else {
				if (searchResultListViewAdapter.getCount() > 0) {
					searchResultsListViewFooterViewHolder.view.setBackgroundColor(Color.TRANSPARENT);
					searchResultsListViewFooterViewHolder.iconView.setVisibility(View.GONE);
					searchResultsListViewFooterViewHolder.textView.setText(controller.getMainActivity().getString(R.string.refine_search_text));
				} else { 
					searchResultsListViewFooterViewHolder.view.setBackgroundColor(Color.TRANSPARENT);
					searchResultsListViewFooterViewHolder.iconView.setVisibility(View.GONE);
					if (searchHandler != null) {
						searchResultsListViewFooterViewHolder.textView.setText(searchHandler.getNoSearchResultTextResId());
					}
				}
			}
		} else {
			searchResultsListViewFooterViewHolder.view.setBackgroundColor(Color.TRANSPARENT);
			searchResultsListViewFooterViewHolder.iconView.setVisibility(View.GONE);
			searchResultsListViewFooterViewHolder.textView.setText(controller.getMainActivity().getString(R.string.search_minimum_char_message, MINIMUM_SEARCH_CHAR_NUMBER));
		}
		
		// The footer stays inert. Its taps are also ignored by the item listener.
		searchResultsListViewFooterViewHolder.view.setOnClickListener(null);
	}
	
	private T searchResultToListObject(S searchResult) {
		//unchecked conversion
		@SuppressWarnings("unchecked")
		T result = (T) searchResult;
		return result;
	}
	
	@Override
	protected final void refreshUIImpl(final Runnable _refreshEndRunnable) {
		setWaitViewVisible(true);
		
		getLocalItemList(new Callback<List<T>>() {
			@Override
			public void result(List<T> _result) {
				getFilteredItemList(_result, new Callback<List<T>>() {
					@Override
					public void result(final List<T> _filteredResult) {
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshUIRun(_filteredResult);
							}
						});
						
						setWaitViewVisible(false);
						_refreshEndRunnable.run();
					}
				});
			}
		});
	}
	
	protected abstract void getLocalItemList(Callback<List<T>> _callback);
	
	/**
	 * A null list yields an empty list. Null items are skipped, so passesFilter never receives
	 * null.
	 */
	protected void getFilteredItemList(List<T> _result, Callback<List<T>> _filteredResult) {
		List<T> filteredResult = new ArrayList<>();
		
		if (_result != null)
			for (T item : _result) {
				if (item == null)
					continue;
				if (passesFilter(item))
					filteredResult.add(item);
			}
		
		_filteredResult.result(filteredResult);
	}
	
	protected boolean passesFilter(T item) {
		return true;
	}
	
	/**
	 * A null list just clears the adapter.
	 */
	private void refreshUIRun(List<T> list) {
		localListViewAdapter.clear();
		
		if (list != null)
			for (T item : list)
				localListViewAdapter.add(item);
		
		localListViewAdapter.notifyDataSetChanged();
	}
}

package com.jalladex.androidutils.view.uidatainfo;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;

import java.util.List;

/**
 * Drives a search box. Text edits start searches once the text reaches searchCharNumberThreshold
 * characters. At most one request runs at a time, and text that changes during a request leads to
 * one follow-up search for the latest text.
 */
public abstract class UISearchInfo<T>{

	private final Activity activity;
	private final View inflatedView;
	protected final EditText searchEditText;
	private final View searchProgressbar;
	private final int searchCharNumberThreshold;

	private final int initialSearchEditTextRightPadding;


	private boolean listenTextChanges = true;
	private boolean clearingSearch = false;

	/**
	 * Guards requestOnGoing, requestNeeded and lastSearchText between search starts and result
	 * callbacks.
	 */
	private final Object searchActionsMutex = new Object();
	private boolean requestOnGoing = false;
	private boolean requestNeeded = false;

	private String lastSearchText = "";
	private View clearSearchButton;

	private final AbsListView.OnScrollListener onScrollListener;
	private final RecyclerView.OnScrollListener onRVScrollListener;
	
	private boolean spinnerEnabled = true;
	
	public UISearchInfo(Activity activity, View inflatedView, int searchEditTextRID, int searchProgressbarRID, int clearSearchButtonRID){
		// Default threshold: searches start at 3 characters, and shorter text clears the results.
		this(activity, inflatedView, 3, searchEditTextRID, searchProgressbarRID, clearSearchButtonRID);
	}

	public UISearchInfo(Activity activity, View inflatedView, int searchCharNumberThreshold, int searchEditTextRID, int searchProgressbarRID, int clearSearchButtonRID){
		this.activity = activity;
		this.inflatedView = inflatedView;

		this.searchCharNumberThreshold = searchCharNumberThreshold;

		searchEditText = (EditText)inflatedView.findViewById(searchEditTextRID);
		// Kept so this padding can be restored while text is present.
		initialSearchEditTextRightPadding = searchEditText.getPaddingRight();
		AndroidUtils.setViewPaddingRightDip(searchEditText, 8);// the cross overlaps the text

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			private boolean currentFocus = searchEditText.hasFocus();

			@Override
			public void onFocusChange(View v, boolean hasFocus){
				// Focus is read again after a post, and the hook fires only when it differs from
				// the last reported value, so a quick flip that settles back reports nothing.
				inflatedView.post(new Runnable() {
					@Override
					public void run(){
						boolean newHasFocus = searchEditText.hasFocus();
						if(currentFocus == newHasFocus) return;
						currentFocus = newHasFocus;
						onSearchEditFocusChange(newHasFocus);
					}
				});
			}
		});
		searchEditText.addTextChangedListener(new TextWatcherAdapter() {
			private String previousText = searchEditText.getText().toString();

			@Override
			public void onTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3){
				// Skips callbacks where the text is unchanged from the last text seen.
				if(previousText.equals(searchEditText.getText().toString())) return;
				previousText = searchEditText.getText().toString();
				if(Utils.isStringNullOrEmpty(previousText)){// cross is hidden
					AndroidUtils.setViewPaddingRightDip(searchEditText, 8);// the cross overlaps the text
				}
				else{// cross is shown
					AndroidUtils.setViewPaddingRightPx(searchEditText, initialSearchEditTextRightPadding);
				}

				// False while setSearchTextWithoutTriggeringSearch runs, so text set from code
				// starts no search and leaves the clear button as it is; padding still updates.
				if(listenTextChanges){
					startSearch();

					// Emptying through clearSearchAction is excluded by clearingSearch; any other
					// emptying records a clear event here.
					if(!clearingSearch && searchEditText.getText().length() == 0){
						AnalyticsHandler.recordNewAppEvent(searchEditText, AnalyticsHandler.getActionForTextBoxClear());
					}

					if(clearSearchButton != null) clearSearchButton.setVisibility(searchEditText.getText().length() == 0 ? View.GONE : View.VISIBLE);
				}

			}
		});

		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// The search key only hides the keyboard, because searches already start from text
				// changes.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					AndroidUtils.hideSoftKeyboard(UISearchInfo.this.activity, searchEditText);
					return true;
				}
				return false;
			}
		});

		searchProgressbar = inflatedView.findViewById(searchProgressbarRID);

		clearSearchButton = inflatedView.findViewById(clearSearchButtonRID);
		if(clearSearchButton != null){
			clearSearchButton.setOnClickListener(new REAOnClickListener(AnalyticsHandler.getActionForTextBoxClear()) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback myActionListenerCallback){
					clearSearchAction();
					myActionListenerCallback.onUIActionCompleted();
				}
			});
			clearSearchButton.setVisibility(View.GONE);
		}

		// Sets the initial progress bar state to hidden.
		setRequestOnGoing(false);

		onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) actionClearSearchTextViewFocus();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				// nothing to do
			}
		};

		onRVScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState){
				if(1 == newState) actionClearSearchTextViewFocus();
			}
		};

	}

	private void actionClearSearchTextViewFocus(){
		AndroidUtils.hideSoftKeyboard(activity, inflatedView);
		searchEditText.clearFocus();
	}

	protected abstract void performSearch(String searchText, Callback<List<T>> callback);

	private void searchResult(String searchText, List<T> resultData){
		synchronized(searchActionsMutex){
			setRequestOnGoing(false);

			// If the text changed while this request ran, its result is dropped and any queued
			// search restarts with the current text.
			if(!lastSearchText.equals(searchText)){//la recherche n'a plus lineteret
				if(requestNeeded){
					requestNeeded = false;
					startSearch();
				}
			}
			else{
				customSearchResult(resultData);
			}
		}
	}

	protected void onSearchEditFocusChange(boolean hasFocus){// must be overriden for the call
		
	}
	
	
	/**
	 * The flag changes at once on the calling thread, while the progress bar update goes to the UI
	 * thread; a disabled spinner is always GONE.
	 */
	private void setRequestOnGoing(final boolean _onGoing){
		requestOnGoing = _onGoing;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run(){
				if(searchProgressbar == null) return;
				if(spinnerEnabled){
					searchProgressbar.setVisibility(_onGoing ? View.VISIBLE : View.INVISIBLE);
				} else {
					searchProgressbar.setVisibility(View.GONE);
				}
			}
		});
	}

	protected void clearSearchAction(){
		// True only during setText, whose text watchers run synchronously, so the watcher skips
		// the clear event.
		clearingSearch = true;
		searchEditText.setText("");
		clearingSearch = false;
		actionClearSearchTextViewFocus();
	}

	/**
	 * Can be called by subclasses to deliver results directly; it always ends the request and
	 * starts any queued search.
	 */
	public final void customSearchResult(List<T> resultData){
		synchronized(searchActionsMutex){
			setRequestOnGoing(false);
			searchResultListChanged(resultData);
			if(requestNeeded){
				requestNeeded = false;
				startSearch();
			}
		}
	}

	protected abstract void searchResultListChanged(List<T> resultData);

	public final void setSearchTextWithoutTriggeringSearch(String _newText){
		listenTextChanges = false;
		AndroidUtils.setEditTextAndPlaceCursorToTheEnd(searchEditText, _newText);
		listenTextChanges = true;
	}

	public final String getCurrentSearchText(){
		return searchEditText.getText().toString();
	}

	public void startSearch(){
		synchronized(searchActionsMutex){
			final String searchText = searchEditText.getText().toString();
			// Below the threshold no request is sent. Results are cleared with null and any
			// running request is marked finished; its late result is then dropped, since
			// lastSearchText is shorter than that request's text.
			if(searchText.length() < searchCharNumberThreshold){
				searchResultListChanged(null);
				lastSearchText = searchText;
				setRequestOnGoing(false);
			}
			else{
				lastSearchText = searchText;
				// While a request runs, only a flag is set; the text is read again when that
				// request finishes.
				if(requestOnGoing){
					requestNeeded = true;
				}
				else{
					setRequestOnGoing(true);
					performSearch(searchText, new Callback<List<T>>() {
						@Override
						public void result(List<T> newList){
							searchResult(searchText, newList);
						}
					});
				}
			}
		}
	}

	public final boolean isSearchInProgress(){
		return requestOnGoing;
	}

	/**
	 * Changes the state that startSearch checks, so a true value makes later searches queue
	 * instead of sending.
	 */
	public final void setSearchStarted(boolean _started){
		setRequestOnGoing(_started);
	}

	public final AbsListView.OnScrollListener getOnListViewScrollListener(){
		return onScrollListener;
	}

	public final RecyclerView.OnScrollListener getOnRecyclerViewScrollListener(){
		return onRVScrollListener;
	}

	public EditText getSearchEditText(){
		return searchEditText;
	}

	public void setSpinnerEnabled(boolean spinnerEnabled){
		this.spinnerEnabled = spinnerEnabled;
	}

}

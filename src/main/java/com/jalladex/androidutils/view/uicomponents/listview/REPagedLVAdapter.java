package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.utils.ListableResource;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * ListView adapter that pages its items through refreshQuery, using 1-based inclusive indices, and
 * drops repeated items by object id. Scrolling to the last row loads the next page. It shows a wait
 * view while a page loads, plus optional empty-state and load-failed footers.
 * Subclasses answer refreshQuery by calling queryResult with the same indices and runnables: the
 * first runnable runs after a successful result is applied, the second one after a failed (null)
 * result.
 */
public abstract class REPagedLVAdapter<T> extends REListViewAdapter<T> {
	
	private static final int DEFAULT_LIST_REFRESH_ITEM_COUNT = 20;
	
	private final Activity activity;
	private final Runnable onRefreshCompleteRunnable;
	protected final ListView listView;
	
	private final View loadFailedStateFooterView;
	private final View emptyStateFooterView;
	private View listWaitView = null;
	
	protected boolean endReached = false;
	
	/**
	 * Counts returned items that were never shown, either ignored ones or leading duplicates. The
	 * count is added to the next start index so the page windows stay aligned with the source.
	 */
	private int objectsOffset = 0;
	
	private boolean requestOnGoing = false;
	
	/**
	 * Ids of the items added since the last first-page result.
	 */
	private final Set<Integer> objectsIdSet = new TreeSet<>();
	
	public REPagedLVAdapter(final Activity activity, final ListView listView) {
		this(activity, listView, null);
	}
	
	public REPagedLVAdapter(final Activity activity, final PullToRefreshListViewContainer pullToRefreshListViewContainer) {
		this(activity, pullToRefreshListViewContainer.getListView(), new Runnable() {
			@Override
			public void run() {
				pullToRefreshListViewContainer.onRefreshComplete();
			}
		});
		
		pullToRefreshListViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The pull indicator already shows the load, so the wait view is not shown too.
				refreshMostRecent();
				setWaitViewVisible(false);
			}
		});
	}
	
	private REPagedLVAdapter(final Activity activity, final ListView listView, final Runnable onRefreshCompleteRunnable) {
		super(activity, 0);
		this.activity = activity;
		this.listView = listView;
		this.onRefreshCompleteRunnable = onRefreshCompleteRunnable;
		
		final int listWaitViewPosition = getListWaitViewPosition();
		// Negative puts the wait view in the header, positive in the footer, and 0 means none.
		if (listWaitViewPosition != 0) {
			final LayoutInflater inflater = AndroidUtils.getLayoutInflaterFromContext(activity);
			listWaitView = inflater.inflate(com.jalladex.androidutils.R.layout.component_list_progressbar, listView, false);
			if (listWaitViewPosition < 0) {
				listView.addHeaderView(listWaitView, null, false);
			}
			else {
				listView.addFooterView(listWaitView, null, false);
			}
		}
		
		emptyStateFooterView = getEmptyStateFooterView();
		if (emptyStateFooterView != null) {
			// The wrapper gives the footer view its own layout params, which setFooterViewVisible
			// changes.
			final FrameLayout frameLayout = new FrameLayout(activity);
			frameLayout.addView(emptyStateFooterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listView.addFooterView(frameLayout, null, false);
		}
		
		loadFailedStateFooterView = getLoadFailedStateFooterView();
		if (loadFailedStateFooterView != null) {
			final FrameLayout frameLayout = new FrameLayout(activity);
			frameLayout.addView(loadFailedStateFooterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listView.addFooterView(frameLayout, null, false);
		}
		
		// Both footers start hidden and are shown only by query results.
		setFooterViewVisible(loadFailedStateFooterView, false);
		setFooterViewVisible(emptyStateFooterView, false);
		
		setRequestOnGoing(false);
	}
	
	/**
	 * Loads the items from _start to _end (1-based, inclusive) and hands them to queryResult with
	 * the same arguments.
	 */
	protected abstract void refreshQuery(int _start, int _end, Runnable _onCompleteRunnable, Runnable _onErrorRunnable);
	
	protected abstract int getObjectId(final T _listItem);
	
	protected abstract View createView(int _position, T _item, ViewGroup _parent, View _convertView);
	
	protected boolean isDuplicateObject(final T _listItem) {
		return objectsIdSet.contains(getObjectId(_listItem));
	}
	
	protected boolean isIgnoredObject(final T _listItem) {
		return false; //By default.
	}
	
	@Override
	public View ollGetView(final int position, final View convertView, final ViewGroup parent) {
		// Showing the last row loads the next page, unless the end was reached or a request is
		// already running. The load is posted, so that the list does not change while it is
		// building its rows.
		if (!endReached && (getCount() - 1 == position) && !requestOnGoing) {
			requestOnGoing = true;
			listView.post(new Runnable() {
				@Override
				public void run() {
					refreshOlder();
				}
			});
		}
		return createView(position, getItem(position), parent, convertView);
	}
	
	public void insertAt(final T _item, final int _position) {
		insert(_item, _position);
		notifyDataSetChanged();
	}
	
	public void insertAtStart(final T _item) {
		insertAt(_item, 0);
		final Integer positionAfterClear = getPositionAfterClearRefresh();
		if (positionAfterClear != null) {
			listView.setSelection(positionAfterClear);
		}
	}
	
	public void refreshMostRecent() {
		refreshMostRecent(null);
	}
	
	/**
	 * _onComplete runs once the first page is in, whether it loaded or failed.
	 */
	public void refreshMostRecent(final Runnable _onComplete) {
		setRequestOnGoing(true);
		
		setFooterViewVisible(loadFailedStateFooterView, false);
		setFooterViewVisible(emptyStateFooterView, false);
		
		final Runnable onRefreshEndRunnable = new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (onRefreshCompleteRunnable != null) {
							onRefreshCompleteRunnable.run();
						}
						if (_onComplete != null) {
							_onComplete.run();
						}
					}
				});
			}
		};
		
		refreshQuery(1, getListRefreshMostRecentItemCount(), onRefreshEndRunnable, onRefreshEndRunnable);
	}
	
	private void refreshOlder() {
		setRequestOnGoing(true);
		// For example, 40 shown items, an offset of 3 and a page size of 20 request indices 44 to
		// 63.
		final int startIndex = getCount() + 1 + getObjectsOffset();
		final int endIndex = startIndex + getListRefreshOlderItemCount() - 1;
		
		refreshQuery(startIndex, endIndex, null, null);
	}
	
	protected void queryResult(final int _start, final int _end, final Runnable _onCompleteRunnable, final Runnable _onErrorRunnable, final ListableResource<T> _resource) {
		queryResult(_start, _end, _onCompleteRunnable, _onErrorRunnable, _resource == null ? null : _resource.getList());
	}
	
	/**
	 * A null list is a failed load: the load-failed footer shows and endReached is left as it is,
	 * so scrolling can retry. A result for index 1 replaces the whole list.
	 */
	protected void queryResult(final int _start, final int _end, final Runnable _onCompleteRunnable, final Runnable _onErrorRunnable, final List<? extends T> _resource) {
		final boolean isListStartQueryResult = _start == 1;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isListStartQueryResult) {
					clear();
					objectsIdSet.clear();
					objectsOffset = 0;
					endReached = false;
				}
				
				if (_resource == null) {
					setFooterViewVisible(loadFailedStateFooterView, true);
					notifyDataSetChanged();
					setRequestOnGoing(false);
					if (_onErrorRunnable != null) {
						_onErrorRunnable.run();
					}
					return;
				}
				
				if (_resource.isEmpty() && isListStartQueryResult) {
					setFooterViewVisible(emptyStateFooterView, true);
				}
				
				// A short page means the source has no more items.
				if (_resource.size() < _end - _start + 1) {
					endReached = true;
				}
				
				final int firstVisiblePosition = listView.getFirstVisiblePosition();
				boolean metNewObject = false;
				int addedCount = 0;
				
				for (final T object : _resource) {
					final boolean duplicateObject = isDuplicateObject(object);
					final boolean ignoredObject = isIgnoredObject(object);
					
					// Ignored items are always counted in the offset and never added. Duplicates
					// before the first new item are counted and skipped, while later duplicates
					// are dropped without being counted.
					if (ignoredObject) {
						objectsOffset++;
					}
					else if (!metNewObject && duplicateObject) {
						objectsOffset++;
						continue;
					}
					else {
						metNewObject = true;
					}
					
					if (!duplicateObject && !ignoredObject) {
						addedCount++;
						setNotifyOnChange(false);
						add(object);
						objectsIdSet.add(getObjectId(object));
					}
				}
				
				notifyDataSetChanged();
				
				setSelectionAfterAdding(firstVisiblePosition, addedCount);
				if (isListStartQueryResult) {
					final Integer positionAfterClear = getPositionAfterClearRefresh();
					if (positionAfterClear != null) {
						listView.setSelection(positionAfterClear);
					}
				}
				
				setRequestOnGoing(false);
				
				if (_onCompleteRunnable != null) {
					_onCompleteRunnable.run();
				}
				
				// A page with nothing new does not grow the list, so the next page is fetched at
				// once.
				if (!metNewObject && !endReached) {
					refreshOlder();
				}
			}
		});
	}
	
	/**
	 * Called after each applied page with the first visible position before the page was added
	 * and the number of rows it added.
	 */
	protected void setSelectionAfterAdding(final int _firstVisibleItemIndex, final int _addedItemCount) {
	}
	
	/**
	 * Position selected after a first-page result; null keeps the scroll position.
	 */
	protected Integer getPositionAfterClearRefresh() {
		return 0;
	}
	
	protected View getEmptyStateFooterView() {
		return null;
	}
	
	protected View getLoadFailedStateFooterView() {
		return null;
	}
	
	/**
	 * -1 for header.
	 * 0 for no list wait view.
	 * 1 for footer. (Default)
	 */
	protected int getListWaitViewPosition() {
		return 1;
	}
	
	/**
	 * @return Default : 20
	 */
	protected int getListRefreshMostRecentItemCount() {
		return DEFAULT_LIST_REFRESH_ITEM_COUNT;
	}
	
	/**
	 * @return Default : 20
	 */
	protected int getListRefreshOlderItemCount() {
		return DEFAULT_LIST_REFRESH_ITEM_COUNT;
	}
	
	protected int getObjectsOffset() {
		return objectsOffset;
	}
	
	/**
	 * The flag gates paging in ollGetView and drives the wait view.
	 */
	private void setRequestOnGoing(final boolean _requestOnGoing) {
		requestOnGoing = _requestOnGoing;
		setWaitViewVisible(_requestOnGoing);
	}
	
	private void setWaitViewVisible(final boolean _visible) {
		if (listWaitView == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listWaitView.setVisibility(_visible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	private void setFooterViewVisible(final View _view, final boolean _visible) {
		if (_view == null) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hidden footers keep a 1 px height and stay INVISIBLE rather than GONE, since a
				// list footer cannot collapse by itself.
				final ViewGroup.LayoutParams params = _view.getLayoutParams();
				if (params != null) {
					params.height = (_visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1);
					_view.setLayoutParams(params);
				}
				_view.setVisibility(_visible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Footer for empty or failed lists: an optional icon, an optional text and an optional button
	 * (shown when both its text and its listener are given), stacked and centered.
	 */
	public static View createFooterView(final Activity activity, final Integer iconResId, final String text, final String buttonText, final REAOnClickListener buttonClickListener) {
		final int padding = (int) AndroidUtils.dipToPixels(activity, 24);
		
		final LinearLayout footerView = new LinearLayout(activity);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerView.setGravity(Gravity.CENTER_HORIZONTAL);
		footerView.setPadding(padding, padding, padding, padding);
		footerView.setBackgroundColor(Color.WHITE);
		
		if (iconResId != null) {
			final ImageView iconView = new ImageView(activity);
			iconView.setImageResource(iconResId);
			final int iconSize = (int) AndroidUtils.dipToPixels(activity, 64);
			final LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconLayoutParams.bottomMargin = padding / 2;
			footerView.addView(iconView, iconLayoutParams);
		}
		
		if (text != null) {
			final TextView textView = new TextView(activity);
			textView.setText(text);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.GRAY);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			footerView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		if (buttonText != null && buttonClickListener != null) {
			final TextView buttonView = new TextView(activity);
			buttonView.setText(buttonText);
			buttonView.setAllCaps(true);
			buttonView.setGravity(Gravity.CENTER);
			buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonView.setTextColor(AppBranding.getBrandingColorForUIControl(activity));
			buttonView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
			buttonView.setOnClickListener(buttonClickListener);
			footerView.addView(buttonView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		return footerView;
	}
}

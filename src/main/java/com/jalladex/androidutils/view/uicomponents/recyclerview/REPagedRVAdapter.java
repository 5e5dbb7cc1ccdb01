package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.utils.ListableResource;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Pages items through refreshQuery using 1-based inclusive indices and drops repeated items by
 * object id. It also shows a wait view plus optional empty-state and load-failed footers.
 */
public abstract class REPagedRVAdapter<T> extends RERecyclerViewAdapter<T> {
	
	private static final int DEFAULT_LIST_REFRESH_ITEM_COUNT = 20;
	
	public static abstract class ItemCallback<T> {
		
		public ItemCallback() { }
		
		/**
		 * A null result counts as a failed load, and no item is changed.
		 */
		public final void result() {
			result((T) null);
		}
		
		public void result(final T _resource) { }
		
	}
	
	public static abstract class ItemsCallback<T> {
		
		public ItemsCallback() { }
		
		/**
		 * A null list is treated as a failed load and shows the load-failed footer.
		 */
		public final void result() {
			result((List<T>) null);
		}
		
		public final void result(final ListableResource<T> _resource) {
			result(_resource == null ? null : _resource.getList());
		}
		
		public void result(final List<T> _resources) { }
		
	}
	
	private final Activity activity;
	private final Runnable onRefreshCompleteRunnable;
	
	private final View loadFailedStateFooterView;
	private final View emptyStateFooterView;
	protected final RecyclerView recyclerView;
	
	protected boolean endReached = false;
	
	/**
	 * Counts returned items that were never shown, either ignored ones or leading duplicates. The
	 * count is added to the next start index so the page windows stay aligned with the source.
	 */
	private int objectsOffset = 0;
	
	private boolean requestOnGoing = false;
	
	/**
	 * Ids of the items added since the last clear. Cleared by every refreshMostRecent result.
	 */
	private final Set<Integer> objectsIdSet = new TreeSet<>();
	
	private int listWaitViewHeight  = 0;
	
	private View listWaitView = null;
	
	public REPagedRVAdapter(final Activity activity, final RecyclerView recyclerView) {
		this(activity, recyclerView, null);
	}
	
	private REPagedRVAdapter(final Activity activity, final RecyclerView recyclerView, final Runnable onRefreshCompleteRunnable) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.onRefreshCompleteRunnable = onRefreshCompleteRunnable;
		
		final int listWaitViewPosition = getListWaitViewPosition();
		// Negative puts the wait view in the header, positive in the footer, and 0 means none.
		if(listWaitViewPosition != 0) {
			final LayoutInflater inflater = AndroidUtils.getLayoutInflaterFromContext(this.activity);
			this.listWaitView = inflater.inflate(com.jalladex.androidutils.R.layout.component_list_progressbar, recyclerView, false);
			// Inflating with the parent and attachToRoot false keeps the layout params, so the
			// height can be read here.
			this.listWaitViewHeight = listWaitView.getLayoutParams().height;
			if(listWaitViewPosition < 0) {
				addHeaderView(listWaitView);
			}
			else {
				addFooterView(listWaitView);
			}
		}
		
		emptyStateFooterView = getEmptyStateFooterView();
		if(emptyStateFooterView != null) {
			// The wrapper gives the footer view its own layout params, which setFooterViewVisible
			// changes.
			FrameLayout frameLayout = new FrameLayout(this.activity);
			frameLayout.addView(emptyStateFooterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addFooterView(frameLayout);
		}
		
		loadFailedStateFooterView = getLoadFailedStateFooterView();
		if(loadFailedStateFooterView != null) {
			FrameLayout frameLayout = new FrameLayout(this.activity);
			frameLayout.addView(loadFailedStateFooterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addFooterView(frameLayout);
		}
		
		// Both footers start hidden and are shown only by query results.
		setFooterViewVisible(loadFailedStateFooterView, false);
		setFooterViewVisible(emptyStateFooterView, false);
		
		setRequestOnGoing(false);
	}
	
	public REPagedRVAdapter(final Activity activity, final REPullRecyclerView _pullRecyclerView) {
		this(activity, _pullRecyclerView.getRecyclerView(), new Runnable() {
			@Override
			public void run() {
				_pullRecyclerView.onRefreshComplete();
			}
		});
		
		_pullRecyclerView.setOnRefreshListener(new REPullRecyclerView.OnRefreshListener() {
			@Override
			public void performRefresh(Runnable refreshCompleteRunnable) {
				// Completion is reported through the runnable given to the constructor, not
				// refreshCompleteRunnable. The wait view is hidden while the pull indicator is
				// showing.
				refreshMostRecent();
				setWaitViewVisible(false);
			}
		});
	}
	
	protected abstract void refreshQuery(int _startIndex, int _endIndex, ItemsCallback<T> _callback);
	
	protected void refreshQuery(int _id, ItemCallback<T> _callback) {
		_callback.result();
	}
	
	protected abstract int getObjectId(final T _listItem);
	
	protected boolean isDuplicateObject(final T _listItem) {
		int objectId = getObjectId(_listItem);
		return objectsIdSet.contains(objectId);
	}
	
	protected boolean isIgnoredObject(final T _listItem) {
		return false; //By default.
	}
	
	public void insertAt(T _item, int _position) {
		insert(_item, _position);
		notifyDataSetChanged();
	}
	
	public void insertAtStart(T _item) {
		insertAtStartWithoutScrolling(_item);
		Integer positionAfterClear = getPositionAfterClearRefresh();
		if(positionAfterClear != null) {
			recyclerView.scrollToPosition(positionAfterClear);
		}
	}
	
	public void insertAtStartWithoutScrolling(T _item) {
		insert(_item, 0);
		notifyDataSetChanged();
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final T item) {
		// Binding the last item loads the next page, unless the end was reached or a request is
		// already running.
		if(!endReached && (getCount() - 1 == position) && !requestOnGoing) {
			refreshOlder();
		}
	}
	
	public void refreshMostRecent() {
		refreshMostRecent(null);
	}
	
	public void refreshMostRecent(final Runnable _postRefreshRunnable) {
		setRequestOnGoing(true);
		
		setFooterViewVisible(loadFailedStateFooterView, false);
		setFooterViewVisible(emptyStateFooterView, false);
		
		int startIndex = 1;
		// With the default of 20 the query asks for 1 to 19, so a first page of fewer than 19
		// items marks the end.
		int endIndex = getListRefreshMostRecentItemCount() - 1;
		
		refreshQuery(1, endIndex, createItemsCallback(startIndex, endIndex, _postRefreshRunnable));
	}
	
	private ItemsCallback<T> createItemsCallback(final int _start, final int _end, final Runnable _postRefreshRunnable) {
		return new ItemsCallback<T>() {
			@Override
			public void result(List<T> _resource) {
				// runOnUiThread either runs at once or posts in order, so this clear always
				// happens before queryResult adds items.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						clear();
						objectsIdSet.clear();
						objectsOffset = 0;
						endReached = false;
					}
				});
				
				// Only the first page may show the empty-state footer.
				queryResult(_resource, _end - _start + 1, _start == 1);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onRefreshComplete();
						
						Integer firstPosition = getPositionAfterClearRefresh();
						if(firstPosition != null) {
							recyclerView.scrollToPosition(firstPosition);
						}
						
						// Posted after the list updates, so it sees the refreshed list.
						if(_postRefreshRunnable != null) {
							_postRefreshRunnable.run();
						}
					}
				});
			}
		};
	}
	
	protected Integer getPositionAfterClearRefresh() {
		return 0;
	}
	
	private void onRefreshComplete() {
		if(onRefreshCompleteRunnable != null) {
			onRefreshCompleteRunnable.run();
		}
	}
	
	private void queryResult(final List<T> _resource, final int _initialObjectCount, final boolean _isListStartQueryResult) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_resource == null) {
					setFooterViewVisible(loadFailedStateFooterView, true);
				}
				else if(_resource.isEmpty() && _isListStartQueryResult) {
					setFooterViewVisible(emptyStateFooterView, true);
				}
			}
		});
		
		// On failure the load-failed footer shows and endReached stays unchanged, so scrolling can
		// retry.
		if(_resource == null) {
			setRequestOnGoing(false);
		}
		else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A short page means the source has no more items.
					if(_resource.size() < _initialObjectCount) {
						endReached = true;
					}
					
					boolean metNewObject = false;
					int selectionIndexNotAdded = 0;
					int selectionIndexAdded = 0;
					
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof LinearLayoutManager) {
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
						selectionIndexNotAdded = linearLayoutManager.findFirstVisibleItemPosition();
					}
					
					Iterator<T> iterator = _resource.iterator();
					while(iterator.hasNext()) {
						T object = iterator.next();
						int objectId = getObjectId(object);

						boolean duplicateObject = isDuplicateObject(object);
						boolean isIgnoredObject = isIgnoredObject(object);

						// Ignored items are always counted in the offset and never added.
						// Duplicates before the first new item are counted and skipped, while
						// later duplicates are dropped without being counted. For example, the
						// page [dup, dup, new, dup] adds 2 to the offset and shows one item.
						if(isIgnoredObject) {
							objectsOffset++;
						}
						else if(!metNewObject && duplicateObject) {
							objectsOffset++;
							continue;
						}
						else {
							metNewObject = true;
						}

						if(!duplicateObject && !isIgnoredObject) {
							selectionIndexAdded++;
							add(object);
							objectsIdSet.add(objectId);
						}
					}

					notifyDataSetChanged();
					
					setSelectionAfterAdding(selectionIndexNotAdded, selectionIndexAdded);
					
					setRequestOnGoing(false);
					
					// A page with nothing new does not grow the list, so the next page is fetched
					// at once.
					if(!metNewObject && !endReached) {
						refreshOlder();
					}
				}
			});
		}
	}
	
	protected void setSelectionAfterAdding(int _selectionIndexNotAdded, int _selectionIndexAdded) {
	}
	
	protected View getEmptyStateFooterView() {
		return null;
	}
	
	protected View getLoadFailedStateFooterView() {
		return null;
	}
	
	protected final View createFooterViewForRefreshAction(final Activity activity, final String reloadTextNoSpace) {
		return REPagedLVAdapter.createFooterView(activity, null, null, reloadTextNoSpace, new REAOnClickListener(AnalyticsHandler.getPullDownToRefreshAppAction()) {
			@Override
			public void onClickImpl(final View _view, final REAUIActionListenerCallback _refreshActionCompleteListener) {
				refreshMostRecent();
			}
		});
	}
	
	/**
	 * -1 for header.
	 * 0 for no list wait view.
	 * 1 for footer. (Default)
	 * 
	 * @return Default : 1. (Footer)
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
	
	private void refreshOlder() {
		setRequestOnGoing(true);
		// For example, 40 shown items, an offset of 3 and a page size of 20 request indices 44 to
		// 63.
		int startIndex = getCount() + 1 + getObjectsOffset();
		int endIndex = startIndex + getListRefreshOlderItemCount() - 1;
		
		refreshQuery(startIndex, endIndex, new ItemsCallback<T>() {
			@Override
			public void result(List<T> _resource) {
				queryResult(_resource, endIndex - startIndex + 1, false);
			}
		});
	}
	
	private void setFooterViewVisible(final View _view, final boolean _visible) {
		if(_view == null) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//Shows or hides the footer view.
				ViewGroup.LayoutParams params = _view.getLayoutParams();
				if(params != null) {
					// Hidden footers keep a 1 px height and stay INVISIBLE rather than GONE.
					params.height = (_visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1);
					_view.setLayoutParams(params);
				}
				_view.setVisibility(_visible ? View.VISIBLE : View.INVISIBLE);
				
			}
		});
	}
	
	/**
	 * The flag gates paging in onBindViewHolder and drives the wait view.
	 */
	private void setRequestOnGoing(boolean requestOnGoing) {
		this.requestOnGoing = requestOnGoing;
		setWaitViewVisible(requestOnGoing);
	}
	
	private void setWaitViewVisible(final boolean _visible) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listWaitView == null) {
					return;
				}
				listWaitView.setVisibility(_visible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	@Override
	public void remove(T _item) {
		super.remove(_item);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first item with a matching id. Nothing happens when none matches.
	 */
	public void removeItemWithId(int _id) {
		int count = getCount();
		for(int i = 0; i < count; i++) {
			T item = getItem(i);
			if(_id == getObjectId(item)) {
				remove(item);
				notifyDataSetChanged();
				return;
			}
		}
	}
	
	public void updateItem(final T _item) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int count = getCount();
				for(int i = 0; i < count; i++) {
					T item = getItem(i);
					// Replaces the first item with the same id at the same position. Nothing
					// happens when none matches.
					if(getObjectId(_item) == getObjectId(item)) {
						remove(item);
						insert(_item, i);
						notifyDataSetChanged();
						break;
					}
				}
			}
		});
	}
	
	public void updateItemWithId(final int _itemId) {
		// The default single-item query reports null, so it only shows and then hides the wait
		// view.
		setRequestOnGoing(true);
		refreshQuery(_itemId, new ItemCallback<T>() {
			@Override
			public void result(final T _resource) {
				if(_resource == null) {
					setRequestOnGoing(false);
				}
				else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int count = getCount();
							for(int i = 0; i < count; i++) {
								T item = getItem(i);
								if(_itemId == getObjectId(item)) {
									remove(item);
									insert(_resource, i);
									notifyDataSetChanged();
									break;
								}
							}
							setRequestOnGoing(false);
						}
					});
				}
			}
		});
	}
}

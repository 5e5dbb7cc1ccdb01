package com.jalladex.view.page.events;

import android.view.View;
import android.view.WindowManager;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.List;

/**
 * Paged list of campus events: all of them with search, or only one store's when a store id is
 * given.
 */
public class EventsSubPage extends AbstractSubPage {

	/**
	 * null lists all campus events and allows search; non-null lists only that store's events with
	 * the search button hidden.
	 */
	private final Integer storeId;
	private ResourcesUIBPRVAdapter<Event> eventsRVAdapter;
	
	public EventsSubPage(MainView _mainView) {
		this(_mainView, null);
	}
	
	public EventsSubPage(MainView _mainView, Integer _storeId) {
		super(_mainView);
		this.storeId = _storeId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_EVENT_LIST;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_events;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	public void initComponents(View rootView) {
		
		REPullRecyclerView pullRecyclerView = (REPullRecyclerView)rootView.findViewById(R.id.page_events_pulltorefreshlistview);
		
		UITitleSearchInfo<String> searchInfo = new UITitleSearchInfo<String>(controller.getMainActivity(), this, rootView) {
			@Override
			protected void performSearch(String _searchText, final Callback<List<String>> _callback) {
				// A search reloads the list from its start with the current text. The search
				// result list stays null because results show in the adapter.
				eventsRVAdapter.refreshMostRecent(new Runnable() {
					@Override
					public void run() {
						_callback.result(null);
					}
				});
			}
			@Override protected void searchResultListChanged(List<String> newCachedItems) { }
		};
		
		if (storeId != null) {
			setSearchButtonVisible(false);
		}
		
		// searchInfo is built first but reads eventsRVAdapter only when a search runs, by which
		// time it is assigned here.
		eventsRVAdapter = new ResourcesUIBPRVAdapter<Event>(mainView.getController().getMainActivity(), pullRecyclerView) {
			@Override
			protected int getItemId(Event resource) {
				return resource.id;
			}

			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null);
			}

			@Override
			protected AbstractUIBParams itemToUIBP(Event event) {
				// Event start is in epoch seconds; the formatter takes millis, e.g. 1700000000
				// becomes 1700000000000.
				long timestamp = event.getStart() * 1000L;
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(event.getThumbImageUrl()))
						.setTitle(event.getTitle())
						.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochMillis(timestamp)));
			}

			@Override
			protected void refreshQueryImpl(int offset, int maxResultCount, final REPagedRVAdapter.ItemsCallback<Event> _itemsCallback) {
				if (storeId == null) { // general events
					// Search text applies only to general events; the store query ignores it.
					String searchText = searchInfo.getCurrentSearchText();
					controller.getWebserviceAPISubController().getCampusEvents(offset, maxResultCount, searchText,
							new GetRequestCallBack<ResourcesListResource<Event>>() {
						@Override
						protected void requestResult(ResourcesListResource<Event> resources) {
							_itemsCallback.result(resources);
						}
					});
				} else { // store id specific events
					controller.getWebserviceAPISubController().getEventsForStoreId(storeId, offset, maxResultCount, new GetRequestCallBack<ResourcesListResource<Event>>() {
						@Override
						protected void requestResult(ResourcesListResource<Event> resources) {
							_itemsCallback.result(resources);
						}
					});
				}
			}

		};
		pullRecyclerView.setAdapter(eventsRVAdapter);
		
		eventsRVAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams itemStorage, REAUIActionListenerCallback _callback) {
				Event event = (Event) AbstractUIBParams.getAssociatedObject(itemStorage);
				// Rows without an associated event ignore the click.
				if (event == null) { return; }
				openPage(new EventDetailsSubPage(mainView, event.id));
				_callback.onUIActionCompleted(event.id);
			}
		});
		
		pullRecyclerView.getRecyclerView().addOnScrollListenerHidingSoftKeyboard(searchInfo.getSearchEditText());
		
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// Reloads the list from its most recent page.
		eventsRVAdapter.refreshMostRecent();
	}
}

package com.jalladex.view.page.campusdirectory;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreListSubPage extends AbstractSubPage {
	
	private ResourcesUIBPRVAdapter<Store> storeListAdapter;
	
	private final List<Integer> categoryIdList;
	
	/**
	 * A null category id leaves the list empty, which means the stores are not filtered by
	 * category.
	 */
	public StoreListSubPage(MainView mainView, Integer categoryId) {
		this(mainView, new ArrayList<Integer>());
		if (categoryId != null) {
			categoryIdList.add(categoryId);
		}
	}

	public StoreListSubPage(MainView mainView, List<Integer> categoryIdList) {
		super(mainView);
		this.categoryIdList = categoryIdList;
	}

	private static void openStoreSubPage(REController controller, Store store) {
		MainView mainView = controller.getMainView();
		mainView.openPage(new StoreHomeSubPage(mainView, store.id));
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.STORE_LIST;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_store_list;
	}

	@Override
	public void initComponents(View root) {
		REPullRecyclerView storeListRecyclerView = (REPullRecyclerView)root.findViewById(R.id.subpage_store_list_pulltorefreshlistview);
		
		final UITitleSearchInfo<Void> uiSearchInfo = new UITitleSearchInfo<Void>(controller.getMainActivity(), this, root) {
			@Override
			protected void performSearch(String searchStr, final Callback<List<Void>> callback) {
				// A search reloads the list from the server instead of filtering the rows already
				// shown. refreshQueryImpl reads the current search text on every page request.
				storeListAdapter.refreshMostRecent(new Runnable() {
					@Override
					public void run() {
						// The result type is Void, so null is passed only to signal that the
						// search is done. searchResultListChanged ignores it.
						callback.result(null);
					}
				});
			}
			
			@Override
			protected void searchResultListChanged(List<Void> curResultList) {
				// do nothing
			}

		};
		
		storeListAdapter = new ResourcesUIBPRVAdapter<Store>(controller.getMainActivity(), storeListRecyclerView) {
			@Override protected int getItemId(Store item) { return item.id; }
			// The first load and each later page both ask for 50 stores.
			@Override protected int getListRefreshMostRecentItemCount() {return 50;}
			@Override protected int getListRefreshOlderItemCount() {return 50;}
			
			@Override
			protected void refreshQueryImpl(int offset, int count, final REPagedRVAdapter.ItemsCallback<Store> itemsCallback) {
				// Only the first category id is sent to the request. An empty list sends null, so
				// stores from all categories come back.
				Integer categoryId = categoryIdList.isEmpty() ? null : categoryIdList.get(0);
				controller.getWebserviceAPISubController().getStores(categoryId, offset, count, uiSearchInfo.getCurrentSearchText(), new GetRequestCallBack<ResourcesListResource<Store>>() {
					@Override
					protected void requestResult(ResourcesListResource<Store> resource) {
						itemsCallback.result(resource);
					}
				});
			}

			@Override
			protected AbstractUIBParams itemToUIBP(Store store) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(store.logo_url))
						.setTitle(store.name)
						.setDescription(store.description);
			}
			
			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(
						controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null
				);
			}
		};
		
		storeListRecyclerView.setAdapter(storeListAdapter);
		
		storeListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {

			@Override
			public void onItemClicked(AbstractUIBParams uibParams, REAUIActionListenerCallback onUIActionListenerCallback) {
				Store storeInfo = (Store) AbstractUIBParams.getAssociatedObject(uibParams);
				// Rows that carry no Store object are ignored, and the UI action callback is not
				// completed for them.
				if (storeInfo == null) { return; }
				
				openStoreSubPage(controller, storeInfo); 
				onUIActionListenerCallback.onUIActionCompleted(storeInfo.id);
			}
		});
		
		storeListRecyclerView.getRecyclerView().addOnScrollListenerHidingSoftKeyboard(uiSearchInfo.getSearchEditText());
		
		addModelListener(new REModelAdapter() {
			@Override
			public void schoolChanged() {
				refreshUI();
			}

			@Override 
			public void socialGroupsListChanged() {
				// The model listener may fire off the UI thread, so the adapter is only notified
				// on it.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						storeListAdapter.notifyDataSetChanged();
					}
				});
			}

		});

		// Loads the first page as soon as the components exist.
		refreshUI();
	}

	@Override
	public void refreshUI() {	
		storeListAdapter.refreshMostRecent();
	}

}

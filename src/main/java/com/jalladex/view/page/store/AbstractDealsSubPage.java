package com.jalladex.view.page.store;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/**
 * Paged, pull-to-refresh list of deals. A null store from getStore means deals from all stores.
 */
abstract class AbstractDealsSubPage extends AbstractSubPage {
	
	private ResourcesUIBPRVAdapter<Deal> mainListAdapter;
	
	AbstractDealsSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	protected abstract Store getStore();
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.STORE_DEALS_LIST;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_deals;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.deals;
	}
	
	@Override
	public String getPageUniqueID() {
		// Adds the store id so each store gets its own page id, for example store 12 appends 12;
		// the all-stores list appends 0.
		Store store = getStore();
		int storeId = store == null ? 0 : store.id;
		return super.getPageUniqueID() + storeId;
	}
	
	@Override
	protected void initComponents(View content) {
		REPullRecyclerView mainRULV = (REPullRecyclerView) content.findViewById(R.id.subpage_deal_stores_list_pulllistview);
		
		mainListAdapter = new ResourcesUIBPRVAdapter<Deal>(controller.getMainActivity(), mainRULV) {
			
			@Override
			protected int getItemId(Deal inputObj) {
				return inputObj.id;
			}
			
			@Override
			protected AbstractUIBParams itemToUIBP(Deal item) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(item.image_thumb_url))
						.setTitle(item.title)
						.setDescription(item.description);
			}
			
			@Override
			protected void refreshQueryImpl(int startIndex, int maxChunkSize, final REPagedRVAdapter.ItemsCallback<Deal> _itemsCallback) {
				Store store = getStore();
				// A null store id asks for deals from every store, in chunks starting at
				// startIndex.
				Integer storeId = store == null ? null : store.id;
				
				controller.getWebserviceAPISubController().getDeals(storeId, startIndex, maxChunkSize, new GetRequestCallBack<ResourcesListResource<Deal>>() {
					@Override
					protected void requestResult(ResourcesListResource<Deal> listResource) {
						_itemsCallback.result(listResource);
					}
				});
			}
		};
		mainRULV.setAdapter(mainListAdapter);
		
		mainListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams item, REAUIActionListenerCallback _callback) {
				Deal deal = (Deal) AbstractUIBParams.getAssociatedObject(item);
				// Items without an associated Deal are ignored.
				if (deal == null) {return;}
				Store store = getStore();
				// Without a known store, the detail page loads it through the deal's store_id;
				// otherwise the store is passed along and that fetch is skipped.
				if (store == null) {
					openPage(new DealDetailSubPage(mainView, deal.store_id, deal.id));
				}else{
					openPage(new DealDetailSubPage(mainView, store, deal.id));
				}
				_callback.onUIActionCompleted();
			}
		});
		
		// Initial load; later refreshes reload the most recent chunk.
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		mainListAdapter.refreshMostRecent();
	}
	
}

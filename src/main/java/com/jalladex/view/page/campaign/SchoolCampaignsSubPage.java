package com.jalladex.view.page.campaign;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/**
 * Paged list of campaigns. A click opens the details page with the loaded object, so it is not
 * fetched again.
 */
public class SchoolCampaignsSubPage extends AbstractSubPage{

	private ResourcesUIBPRVAdapter<SchoolCampaign> campaignsListAdapter;
	
	public SchoolCampaignsSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPAIGN_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campaigns;
	}
	@Override
	protected int getTitleStringResId() {
		return R.string.campaigns;
	}
	@Override
	public void initComponents(View rootContentView) {
		REPullRecyclerView listView = (REPullRecyclerView) rootContentView.findViewById(R.id.page_campaigns_pulllistview);
		
		campaignsListAdapter = new ResourcesUIBPRVAdapter<SchoolCampaign>(mainView.getController().getMainActivity(), listView) {
			@Override
			protected int getItemId(SchoolCampaign _item) {
				// The campaign id is the adapter's item id for each row.
				return _item.id;
			}
			@Override
			protected AbstractUIBParams itemToUIBP(SchoolCampaign _item) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(_item.campaign_image_url))
						.setTitle(_item.name)
						.setDescription(_item.description);
			}
			@Override
			protected void refreshQueryImpl(int _start, int _end, final REPagedRVAdapter.ItemsCallback<SchoolCampaign> _itemsCallback) {
				controller.getWebserviceAPISubController().getSchoolCampaigns(_start, _end, new GetRequestCallBack<ResourcesListResource<SchoolCampaign>>() {
					@Override
					protected void requestResult(ResourcesListResource<SchoolCampaign> campaigns) {
						_itemsCallback.result(campaigns);
					}
				});
			}
		};
		
		listView.setAdapter(campaignsListAdapter);
		campaignsListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams _clickedItem, REAUIActionListenerCallback _callback) {
				final SchoolCampaign campaign = (SchoolCampaign) AbstractUIBParams.getAssociatedObject(_clickedItem);
				// Rows with no associated campaign are ignored.
				if(campaign == null) return;
				
				openPage(new SchoolCampaignDetailsSubPage(mainView, campaign));
				_callback.onUIActionCompleted(campaign.id);
			}
		});
		// A school change reloads the list, since campaigns depend on the school.
		addModelListener(new REModelAdapter() {
			@Override
			public void schoolChanged() {
				refreshUI();
			}
		});
		
		// Initial load, run after the adapter and click listener are in place.
		refreshUI();
	}
	@Override
	public void refreshUI() {
		// Needs initComponents to have run first, because the adapter is created there.
		campaignsListAdapter.refreshMostRecent();
	}
}

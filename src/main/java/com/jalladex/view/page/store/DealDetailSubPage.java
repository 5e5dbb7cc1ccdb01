package com.jalladex.view.page.store;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * Shows one deal with its store, either given directly or fetched by store id before the deal is
 * loaded.
 */
public class DealDetailSubPage extends AbstractSubPage {

	private final int storeId;
	private Store store;
	private final int dealId;

	private UIBImageBanner imageBannerItem;
	private UIBImageRowItem hostItem;
	private UIBTimeOneLine timeItem;
	private UIBDescription descriptionItem;
	private UIBLocation locationItem;

	/**
	 * _store must not be null, since its id is read here. _event_id is the deal id.
	 */
	DealDetailSubPage(MainView _mainView, Store _store, int _event_id) {
		this(_mainView, _store.id, _store, _event_id);
	}

	DealDetailSubPage(MainView _mainView, int _storeId, int _event_id) {
	this(_mainView, _storeId, null, _event_id);
	}


	private DealDetailSubPage(MainView _mainView, int _storeId, Store _store, int _event_id) {
		super(_mainView);
		this.storeId = _storeId;
		this.store = _store;
		this.dealId = _event_id;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.DEAL_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_deal_details;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.deal_details;
	}
	
	@Override
	public void initComponents(View content) {
		
		// Adds a separator after the time and host blocks only.
		UIBlocksContainer.UIBAddParams paramsSeparator = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		UIBlocksContainer uibContainer = (UIBlocksContainer) content.findViewById(R.id.subpage_deal_uiblock);
		imageBannerItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		timeItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeOneLine.class, paramsSeparator);
		hostItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, paramsSeparator);
		locationItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		descriptionItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class); 
	}
	
	@Override
	public void kill() {
		super.kill();
		UIBLocation.kill(locationItem);
	}
	
	/**
	 * Reloads the store if needed, and the deal, every time the view is added.
	 */
	@Override
	public void viewAdded() {
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		setWaitViewVisible(true);

		// The store is fetched first and kept in the field; on success refreshUI runs again and
		// moves on to the deal, so later refreshes skip this fetch.
		if(store == null){
			controller.getWebserviceAPISubController().getStore(storeId, new GetRequestCallBack<Store>() {

				@Override
				protected void requestResult(Store result, int httpErrorCode, String statusDescription) {
					store = result;
					if(result == null){
						// A missing store closes the page, passing on the HTTP error code.
						closeSubPageWithHttpErrorCode(httpErrorCode);
						return;
					}
					refreshUI();
				}
			});
			return;
		}

		controller.getWebserviceAPISubController().getDealById(dealId, new GetRequestCallBack<Deal>() {
			@Override
			public void requestResult(final Deal _resource) {
				// Blocks are updated on the UI thread; the wait view is hidden right after the
				// update is posted.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshRun(store, _resource);
					}
				});
				setWaitViewVisible(false);
			}
		});
	}
	
	private void refreshRun(final Store _store, Deal _deal) {
		// A missing deal closes the page.
		if (_deal == null) {
			closeSubPage();
			return;
		}
		
		// Falls back to the store logo when the deal has no thumbnail.
		String image_url = Utils.isStringNullOrEmpty(_deal.image_thumb_url)? _store.logo_url : _deal.image_thumb_url;
		imageBannerItem.setParams(new UIBImageBanner.Params(controller.getMainActivity())
				.setTitleText(_deal.title)
				.setImageUrl(image_url)
		);
		
		hostItem.setParams((UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getMainActivity())
				.applyFaintTitleStyle()
				.setImage(new AndroidImageLoaderUtils.RELoadableImage(_store.logo_url))
				.setTitle(R.string.hosted_by) 
				.setDescription(_store.name)
				.setOnClickListener(new REAOnClickListener(AppAction.STORE_ORG_LOGO_BUTTON) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						AbstractPage current = mainView.getPagesContainer().getSecondTopPage();

						// When the page below is a one-store deals list, that list is closed
						// without animation and then this page, so no new store page is stacked.
						if (current instanceof DealsFromOneStoreSubPage){
							parent.closeSubPageWithoutAnimation(current);
							closeSubPage();
							callback.onUIActionCompleted();
						}else{
							int storeId = _store.id;
							mainView.openPage(new StoreHomeSubPage(mainView, storeId));
							callback.onUIActionCompleted(storeId);
						}
					}
				})
				);
		
		String timeString;
		// -1 marks a missing start or expiration, given in epoch seconds: both missing shows
		// "ongoing", only a start shows "starts …", only an expiration shows "until …", and both
		// show a range.
		if (_deal.expiration == -1 && _deal.start == -1){
			timeString = controller.getMainActivity().getString(R.string.ongoing);
		}else{
			if ( _deal.expiration == -1){
				timeString = controller.getMainActivity().getString(R.string.starts)+" "+RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(_deal.start));
			}else if( _deal.start == -1 ){
				timeString = controller.getMainActivity().getString(R.string.until_x_time, RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(_deal.expiration))); 
			}else{
				timeString = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(_deal.start), RETimeFormatter.REDate.fromEpochSeconds(_deal.expiration));
			}
		}
		timeItem.setParams((UIBTimeOneLine.Params) new UIBTimeOneLine.Params(controller.getMainActivity()).setTitle(timeString) );
		
		descriptionItem.setText(_deal.description);

		locationItem.setLocationInfo(
				controller,
				Store.getLocationString(store),
				_store.latitude,
				_store.longitude
				);
	}
}

package com.jalladex.view.page.store;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.attendance.ServiceAttendanceSummarySubPage;
import com.jalladex.view.page.attendance.StoreAttendanceSummarySubPage;
import com.jalladex.view.page.campuslinks.CampusLinkDetailsSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLink;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class StoreInfoSubPage extends AbstractSubPage {
	
	private UIBLocation locationItem;
	
	private final StoreSubPageModel storeSubPageModel;
	
	StoreInfoSubPage(MainView mainView, StoreSubPageModel storeSubPageModel) {
		super(mainView);
		
		this.storeSubPageModel = storeSubPageModel;
	}
	
	/**
	 * Adds the store's info rows to uibContainer and fills them. It returns the map block so the
	 * caller can release it later. It is static and gets its context through arguments, so it does
	 * not depend on a page instance.
	 */
	static UIBLocation fillUIBlockWithStoreInfo(REController controller, MainView mainView, StoreSubPageModel storeSubPageModel, UIBlocksContainer uibContainer) {
		
		Store store = storeSubPageModel.getStore();
		CampusService campusService = storeSubPageModel.getCampusService();
		
		UIBlocksContainer.UIBAddParams rowParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		// The activity row appears when the linked campus service keeps a provider attendance log
		// or the store keeps an event attendance log. campusService may be null.
		boolean has_activity_log = (campusService != null && campusService.has_service_provider_attendance_log) || storeSubPageModel.getStore().has_event_attendance_log;
		if (has_activity_log) {
			UIBMyActivity myActivity = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBMyActivity.class, rowParams);
			myActivity.setParams((UIBMyActivity.Params) new UIBMyActivity.Params(controller.getMainActivity())
					.setTitle(R.string.my_activity)
					.setOnClickListener(new REAOnClickListener(AppAction.STORE_MY_ACTIVITY_BUTTON) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback listener) {
							// Without a campus service the summary is per store. With one it is
							// per service, even when only the store's own log flag enabled the
							// row.
							if (campusService == null) {
								mainView.openPage(new StoreAttendanceSummarySubPage(mainView, store.id));
							} else {
								mainView.openPage(new ServiceAttendanceSummarySubPage(mainView, campusService.id));
							}
							listener.onUIActionCompleted();
						}
					}));
		}
		
		// Every block is added before any is filled, so the order on screen follows these add
		// calls, not the setParams calls below. The map and the description get no separator after
		// them.
		UIBLocation locationItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		
		UIBLocationString locationStringItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBLocationString.class, rowParams);
		
		UIBPhone phoneItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBPhone.class, rowParams);
		
		UIBEmail emailItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBEmail.class, rowParams);
		
		UIBWebLink websiteItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBWebLink.class, rowParams);
		
		UIBWebLink twitterItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBWebLink.class, rowParams);
		
		UIBDescription descriptionItem = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class);
		
		locationItem.setLocationInfo(controller, null, store.latitude, store.longitude);
		locationStringItem.setParams(new UIBLocationString.Params(controller.getMainActivity()).setLocationString(Store.getLocationString(store)).setLatLng(store.latitude, store.longitude));
		
		phoneItem.setParams(new UIBPhone.Params(controller.getMainActivity()).setPhoneNumber(store.phone));
		
		emailItem.setParams(new UIBEmail.Params(controller.getMainActivity()).setEmail(store.email));
		
		websiteItem.setParams(new UIBWebLink.Params(controller.getMainActivity()).setLinkUrl(store.website));

		
		// Only a non-empty handle gets a link and a click listener. Otherwise the row gets a null
		// URL and no listener.
		if (store.twitter_info != null && !Utils.isStringNullOrEmpty(store.twitter_info.twitter_handle)) {
			final String twitterHandle = store.twitter_info.twitter_handle;
			String title = "@" + twitterHandle;
			twitterItem.setParams(new UIBWebLink.Params(controller.getMainActivity()).setLinkUrl(title));
			
			twitterItem.setOnClickListener(new REAOnClickListener(AppAction.TWITTER_SUB_TAB) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback listener) {
					CampusLink twitterCampusLink = new CampusLink(twitterHandle, "https://twitter.com/" + twitterHandle);
					mainView.openPage(new CampusLinkDetailsSubPage(mainView, twitterCampusLink));
					listener.onUIActionCompleted();
				}
			});
		} else {
			twitterItem.setParams(new UIBWebLink.Params(controller.getMainActivity()).setLinkUrl(null));
		}
		
		descriptionItem.setText(store.description);
		
		return locationItem;
	}

	@Override
	protected int getTitleStringResId() {
		return storeSubPageModel.getTitleComponentTextResId();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store_info;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.STORE_INFO;
	}
	
	@Override
	protected void initComponents(View mainView) {
		UIBlocksContainer uibContainer = (UIBlocksContainer) mainView.findViewById(R.id.subpage_store_info_uiblock);
		
		// The map block is kept so that kill() can release it.
		locationItem = fillUIBlockWithStoreInfo(controller, this.mainView, storeSubPageModel, uibContainer);
	}
	
	@Override
	public void kill() {
		super.kill();
		
		// This runs after the base page has been killed.
		UIBLocation.kill(locationItem);
	}

}

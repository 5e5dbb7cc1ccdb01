package com.jalladex.view.page.store;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.events.EventsSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Store data shared by the store subpages. Featured items are copied into this model's own list,
 * and a null list gives an empty one.
 */
class StoreSubPageModel {
	
	private final Store store;
	private final CampusService campusService;
	private final int socialGroupId;
	private final SocialGroup socialGroup;
	private final List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
	
	StoreSubPageModel(Store store, CampusService campusService, int socialGroupId, SocialGroup socialGroup, List<UIBFeaturedItem.Params> featuredItems) {
		this.store = store;
		this.campusService = campusService;
		this.socialGroupId = socialGroupId;
		this.socialGroup = socialGroup;
		
		if (featuredItems != null) {
			this.featuredItems.addAll(featuredItems);
		}
	}
	
	public Store getStore() {
		return store;
	}

	public CampusService getCampusService() {
		return campusService;
	}

	public SocialGroup getSocialGroup() {
		return socialGroup;
	}

	public List<UIBFeaturedItem.Params> getFeaturedItems() {
		return featuredItems;
	}
	
	/**
	 * This depends only on the id being positive, not on socialGroup being loaded, so it can be
	 * true while getSocialGroup() returns null.
	 */
	public boolean hasSocialGroup() {
		return socialGroupId > 0;
	}
	
	public boolean isGroupMember() {
		return socialGroup != null && socialGroup.is_member;
	}
	
	public boolean hasMembers() {
		return socialGroup != null && socialGroup.member_count > 0;
	}

	/**
	 * isService is checked first, so a service in category 0 or 16 still gets the service title.
	 */
	public int getTitleComponentTextResId() {
		if (store.isService) {
			return R.string.service_details;
		} else if (store.category_id == 0) { // clubs
			return R.string.club_details;
		} else if (store.category_id == 16) { // teams
			return R.string.team_details;
		} else {
			return R.string.store_details;
		}
	}
	
	public String getHeaderImageURL() {
		return store.logo_url;
	}
	
	public void itemsButtonAction(MainView mainView) {
		mainView.openPage(Store.isDealsStore(store) ? new DealsFromOneStoreSubPage(mainView, store) : new EventsSubPage(mainView, store.id));
	}
	
	public int getItemsButtonTextResId() {
		return Store.isDealsStore(store) ? R.string.deals : R.string.events;
	}
	
	/**
	 * The action is chosen by the service flag and category. It does not use Store.isDealsStore,
	 * which picks the button's target and text.
	 */
	public IAnalyticsAppAction getItemsButtonAnalyticsAction() {
		if (store.isService) {
			return AppAction.STORE_HOME_EVENTS;
		} else if (store.category_id == 0 || store.category_id == 16) {
			return AppAction.STORE_HOME_EVENTS;
		} else {
			return AppAction.STORE_HOME_DEALS;
		}
	}
	
}

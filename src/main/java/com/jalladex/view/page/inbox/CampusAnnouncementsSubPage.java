package com.jalladex.view.page.inbox;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.RENotificationsManager.NotificationsTag;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.UIBlockPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBStoreAnnouncement;

import java.util.List;

/**
 * Shows store announcements in a paged pull list and reloads it whenever a type 301 push is
 * intercepted.
 */
public class CampusAnnouncementsSubPage extends AbstractSubPage {
	
	private UIBlockPRVAdapter campusAnnouncementsListViewManager;
	
	public CampusAnnouncementsSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_ANNOUNCEMENT_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_announcements;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.announcements;
	}
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<NotificationsTag, Integer>> outViewedNotificationsList) {
		outViewedNotificationsList.add(new Tuple2NN<NotificationsTag, Integer>(NotificationsTag.STORE_ANNOUNCEMENT, -2));
	}

	@Override
	public void initComponents(final View mainLayout) {		
		final REPullRecyclerView campusAnnouncementsListView = (REPullRecyclerView) mainLayout.findViewById(R.id.subpage_campus_announcements_list);
		// The adapter must be assigned here before refreshUI runs, since refreshUI dereferences
		// it.
		campusAnnouncementsListViewManager = new ResourcesUIBPRVAdapter<StoreAnnouncement>(controller.getMainActivity(), campusAnnouncementsListView, UIBStoreAnnouncement.Params.class) {

			@Override
			protected void refreshQueryImpl(final int start, final int limit, final REPagedRVAdapter.ItemsCallback<StoreAnnouncement> itemsCallback) {
				controller.getWebserviceAPISubController().getStoreAnnouncements(start, limit, new GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>() {
					@Override
					protected void requestResult(ResourcesListResource<StoreAnnouncement> resourceList) {
						// Only the first page (start is 1-based) updates the read time, and only
						// when it has items. Later pages, null results and empty lists leave the
						// read time unchanged.
						if (start == 1 && resourceList != null && !resourceList.resourcesList.isEmpty()) {
							controller.getNewContentCounterViewsController().setRegularAnnouncementsReadEpochSeconds(resourceList.resourcesList.get(0).sent_time); // saving readEpochSeconds from the most recent announcement
						}
						
						// Forwarded even when null, so every query answers its callback.
						itemsCallback.result(resourceList);
					}
				});
			}

			@Override
			protected int getItemId(StoreAnnouncement item) {
				return item.id;
			}

			@Override
			protected AbstractUIBParams itemToUIBP(StoreAnnouncement item) {
				return new UIBStoreAnnouncement.Params(controller.getMainActivity()).setStoreAnnouncement(item);
			}
		};
		campusAnnouncementsListView.setAdapter(campusAnnouncementsListViewManager);
		
		addModelListener(new REModelAdapter() {
			@Override
			public boolean onPushNotificationIntercepted(PushNotification pushNotification) {
				// store announcement notification
				if (pushNotification.type == 301) {
					// Every type 301 push refreshes the list, whether or not it is intercepted
					// below.
					refreshUI();
					
					return !Utils.isObjectsEqual(pushNotification.extra_obj_id, 0); // intercepting if non regular announcement
				}
				
				return false;
			}
		});
		
		// Must stay after the adapter assignment above; calling it earlier would throw on the null
		// adapter.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		
		// Reloads only the most recent items, not every loaded page.
		campusAnnouncementsListViewManager.refreshMostRecent();
	}
	
}

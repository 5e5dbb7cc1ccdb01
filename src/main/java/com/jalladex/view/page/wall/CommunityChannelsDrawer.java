package com.jalladex.view.page.wall;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils.RELoadableImage;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.view.MainView;
import com.jalladex.view.page.userprofile.settings.notifications.NotificationTreeCampusFeedSettingsSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitleWithBadgeCount;
import com.jalladex.view.uicomponents.uiblock.UIBWallChannel;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CommunityChannelsDrawer {
	
	private final MainView mainView;
	private final CommunityPage communityPage;
	private final REController controller;
	
	private final REDrawerLayout communityPageChannelsDrawer;
	
	private final Map<Integer, UserNotification> unreadSPCIDToUserNotificationMap = new HashMap<Integer, UserNotification>();
	private final Map<Integer, UserNotification> unreadSGIDToUserNotificationMap  = new HashMap<Integer, UserNotification>();
	
	private final UIBlockLVAdapter communityPageChannelsListAdapter;
	
	private Runnable onDrawerOpenRunnable   = null;
	private Runnable onDrawerClosedRunnable = null;
	
	CommunityChannelsDrawer(MainView mainView, CommunityPage communityPage, View globalView) {
		this.mainView = mainView;
		controller = mainView.getController();
		this.communityPage = communityPage;
		
		//header menu button
		REIconButton headerDrawerButton = (REIconButton)globalView.findViewById(R.id.header_drawer_button);
		
		//community channels drawer
		communityPageChannelsDrawer = (REDrawerLayout)globalView.findViewById(R.id.page_community_channels_drawer);
		headerDrawerButton.getIconImageView().setImageDrawable(communityPageChannelsDrawer.getAssociatedDrawerDrawable());
		
		communityPageChannelsDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override public void onDrawerStateChanged(int newState) { }
			@Override public void onDrawerSlide(View drawerView, float slideOffset) { }
			
			@Override
			public void onDrawerOpened(View drawerView) {
				if (onDrawerOpenRunnable != null) { onDrawerOpenRunnable.run(); }
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				if (onDrawerClosedRunnable != null) { onDrawerClosedRunnable.run(); }
			}
		});
		
		ListView lv = (ListView)globalView.findViewById(R.id.page_community_channels_drawer_listview);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		
		lv.addHeaderView(UIBlocksContainer.createUIBlock(controller.getMainActivity(),
				new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.main_tab_community)
					.setActionButtonIconResId(R.drawable.ic_settings)
					.setActionButtonContentDescriptionTextResId(R.string.settings)
					.setActionButtonAction(new REAOnClickListener(AppAction.COMMUNITY_CHANNELS_SETTINGS) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback listener) {
							mainView.openPage(new NotificationTreeCampusFeedSettingsSubPage(mainView));
							
							listener.onUIActionCompleted();
						}
	        		})
	        ).getInflatedView());
		
		communityPageChannelsListAdapter = createCategoriesListAdapter();
		lv.setAdapter(communityPageChannelsListAdapter);
		
		//open menu listener
		headerDrawerButton.setOnClickListener(new REAOnClickListener(AppAction.HEADER_DRAWER) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback listener) {
				if (communityPageChannelsDrawer.isDrawerOpen(Gravity.LEFT)) {
					communityPageChannelsDrawer.closeDrawer(Gravity.LEFT);
				} else {
					communityPageChannelsDrawer.openDrawer(Gravity.LEFT);
				}
				
				listener.onUIActionCompleted();
			}
		});
		
		communityPage.addModelListener(new REModelAdapter() {
			@Override
			public void campusFeedPostCategoriesChanged() {
				refreshDrawerListContent();
			}
			@Override
			public void notificationCenterContentChanged() {
				refreshDrawerListContent();
			}
		});
		
		refreshDrawerListContent();
	}
	
	private void computeUserNotificationMaps(Map<Integer, UserNotification> spcidToUserNotificationMap, Map<Integer, UserNotification> sgidToUserNotificationMap) {
		Iterable<UserNotification> notifList = controller.getNotificationCenterManager().getNotificationsList();
		
		for (UserNotification notif : notifList) {
			if (notif.read_at_epoch != -1L) { continue; } //skip because read!
			
			switch (notif.notification_type) {
				case 1: //post category notification
					spcidToUserNotificationMap.put(notif.extra_obj_id, notif);
					break;
				case 5: //social group notification
					sgidToUserNotificationMap.put(notif.extra_obj_id, notif);
					break;
			}
		}
	}
	
	private UIBlockLVAdapter createCategoriesListAdapter() {
		//create the community list adapter.
		return new UIBlockLVAdapter(controller.getMainActivity(),
				UIBListSectionTitleWithBadgeCount.Params.class,
				UIBWallChannel.Params.class,
				UIBHorizontalSeparator.Params.class) {
			@Override
			protected boolean ollIsEnabled(int position) { return getItem(position) instanceof UIBWallChannel.Params; } //only channel rows are enabled
		};
	}
	
	private UIBWallChannel.Params createChannelParams(Object channel) {
		RELoadableImage icon;
		Object currentlySelectedWallObject = communityPage.getCurrentlySelectedWallObject();
		String channelName;
		boolean isSelected;
		boolean hasUnreadContent;
		
		if (channel instanceof SocialGroup) {
			icon = new RELoadableImage(R.drawable.ic_groups);
			SocialGroup sg = (SocialGroup)channel;
			channelName = sg.name;
			isSelected = currentlySelectedWallObject instanceof SocialGroup && sg.id == ((SocialGroup)currentlySelectedWallObject).id;
			hasUnreadContent = unreadSGIDToUserNotificationMap.get(sg.id) != null;
		} else if (channel instanceof SocialPostCategory) {
			SocialPostCategory spc = (SocialPostCategory)channel;
			icon = AbstractFeedSubPage.getSocialPostCategoryIcon(spc);
			channelName = spc.name;
			isSelected = currentlySelectedWallObject instanceof SocialPostCategory && spc.id == ((SocialPostCategory)currentlySelectedWallObject).id;
			hasUnreadContent = unreadSPCIDToUserNotificationMap.get(spc.id) != null;
		} else {
			//channel == null means ALL!
			icon = AbstractFeedSubPage.getSocialPostCategoryIcon(null);
			channelName = controller.getMainActivity().getString(R.string.all_channels);
			isSelected = currentlySelectedWallObject == null;
			hasUnreadContent = false;
		}
		
		return (UIBWallChannel.Params) new UIBWallChannel.Params(controller.getMainActivity())
			.setIcon(icon)
			.setChannelName(channelName)
			.setSelected(isSelected)
			.setHasUnreadContent(hasUnreadContent)
			.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback listener) {
					onListItemClick(channel, listener);
				}
			});
	}
	
	private UIBListSectionTitleWithBadgeCount.Params createHeaderSectionParams(int sectionTitleResId, int badgeCount) {
		return new UIBListSectionTitleWithBadgeCount.Params(controller.getMainActivity())
			.setTitleTextResId(sectionTitleResId)
			.setTitleAllCaps(true)
			.setCount(badgeCount);
	}
	
	private UIBHorizontalSeparator.Params createHorizontalSepParams() {
		return new UIBHorizontalSeparator.Params(controller.getMainActivity());
	}
	
	private List<SocialGroup> getFilteredSortedSocialGroupsList() {
		List<SocialGroup> socialGroupsList = new ArrayList<SocialGroup>();
		
		for (SocialGroup sg : controller.getModel().getUserContent().getUserSocialGroupsList()) {
			if (!SocialGroup.SocialGroupType.isSocialGroupOfType(sg, SocialGroup.SocialGroupType.TYPE_STORE_CLUB, SocialGroup.SocialGroupType.TYPE_CALENDAR)) { continue; }
			if (SocialGroup.isWallDisabled(sg)) { continue; }
			
			socialGroupsList.add(sg);
		}
		
		Collections.sort(socialGroupsList, SocialGroup.SOCIAL_GROUP_BY_NAME_COMPARATOR);
		
		return socialGroupsList;
	}
	
	private void onListItemClick(Object channel, REAUIActionListenerCallback listener) {
		Integer channelId = null;
		UserNotification userNotif = null;
		if (channel instanceof SocialPostCategory) {
			channelId = ((SocialPostCategory)channel).id;
			
			userNotif = unreadSPCIDToUserNotificationMap.get(channelId);
		} else if (channel instanceof SocialGroup) {
			channelId = ((SocialGroup)channel).id;
			
			userNotif = unreadSGIDToUserNotificationMap.get(channelId);
		}
		
		if (userNotif != null) {
			controller.getNotificationCenterManager().markNotificationAsRead(userNotif.id);
		}
		
		communityPage.setCurrentlySelectedWallObject(channel);
		listener.onUIActionCompleted(channelId);
		communityPageChannelsDrawer.closeDrawer(Gravity.LEFT);
		refreshDrawerListContent();
	}
	
	private void refreshDrawerListContent() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshDrawerListContentRun();
			}
		});
	}
	
	private void refreshDrawerListContentRun() {
		List<SocialPostCategory> categoriesList = controller.getModel().getSchoolInfo().getCampusFeedPostCategories();
		List<SocialGroup> socialGroupsList = controller.getModel().getSchoolInfo().isGroupWallEnabled() ? getFilteredSortedSocialGroupsList() : new ArrayList<SocialGroup>();
		
		Map<Integer, UserNotification> spcidToUserNotificationMap = new HashMap<Integer, UserNotification>();
		Map<Integer, UserNotification> sgidToUserNotificationMap  = new HashMap<Integer, UserNotification>();
		computeUserNotificationMaps(spcidToUserNotificationMap, sgidToUserNotificationMap);
		
		unreadSPCIDToUserNotificationMap.clear();
		unreadSGIDToUserNotificationMap.clear();
		
		communityPageChannelsListAdapter.clear();
		
		List<UIBWallChannel.Params> channelsList    = new ArrayList<UIBWallChannel.Params>();
		List<UIBWallChannel.Params> groupsList      = new ArrayList<UIBWallChannel.Params>();
		List<UIBWallChannel.Params> integratedsList = new ArrayList<UIBWallChannel.Params>();
		
		int groupsBadgeCount = 0;
		int integratedBadgeCount = 0;
		int channelsBadgeCount = 0;
		for (SocialPostCategory spc : categoriesList) {
			UserNotification userNotif = spcidToUserNotificationMap.get(spc.id);
			if (userNotif != null) {
				unreadSPCIDToUserNotificationMap.put(spc.id, userNotif);
				if (spc.is_integrated) { integratedBadgeCount++; }
				else                   { channelsBadgeCount++  ; } 
			}
			
			if (spc.is_integrated) { integratedsList.add(createChannelParams(spc)); }
			else                   { channelsList   .add(createChannelParams(spc)); } 
		}
		
		for (SocialGroup sg : socialGroupsList) {
			UserNotification userNotif = sgidToUserNotificationMap.get(sg.id);
			if (userNotif != null) {
				groupsBadgeCount++;
				unreadSGIDToUserNotificationMap.put(sg.id, userNotif);
			}
			
			groupsList.add(createChannelParams(sg));
		}
		
		if (!channelsList.isEmpty()) {
			communityPageChannelsListAdapter.add(createHeaderSectionParams(R.string.community_channels_drawer_channels_section_title, channelsBadgeCount));
			communityPageChannelsListAdapter.add(createHorizontalSepParams());
			
			communityPageChannelsListAdapter.add(createChannelParams(null)); //create ALL item
			
			for (UIBWallChannel.Params params : channelsList) {
				communityPageChannelsListAdapter.add(params);
				communityPageChannelsListAdapter.add(createHorizontalSepParams());
			}
		}
		
		if (!groupsList.isEmpty()) {
			communityPageChannelsListAdapter.add(createHeaderSectionParams(R.string.groups, groupsBadgeCount));
			communityPageChannelsListAdapter.add(createHorizontalSepParams());
			
			for (UIBWallChannel.Params params : groupsList) {
				communityPageChannelsListAdapter.add(params);
				communityPageChannelsListAdapter.add(createHorizontalSepParams());
			}
		}
		
		if (!integratedsList.isEmpty()) {
			communityPageChannelsListAdapter.add(createHeaderSectionParams(R.string.community_channels_drawer_integrated_section_title, integratedBadgeCount));
			communityPageChannelsListAdapter.add(createHorizontalSepParams());
			
			for (UIBWallChannel.Params params : integratedsList) {
				communityPageChannelsListAdapter.add(params);
				communityPageChannelsListAdapter.add(createHorizontalSepParams());
			}
		}
		
		communityPageChannelsListAdapter.notifyDataSetChanged();
	}
	
	public void closeDrawer() {
		communityPageChannelsDrawer.closeDrawer(Gravity.LEFT);
	}
	
	public boolean interceptBackButtonAction() {
		boolean drawerIsOpen = communityPageChannelsDrawer.isDrawerOpen(Gravity.LEFT); 
		if (drawerIsOpen) { communityPageChannelsDrawer.closeDrawer(Gravity.LEFT); }
		return drawerIsOpen;
	}
	
	public void setDrawerLocked(boolean lock) {
		communityPageChannelsDrawer.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	public void setOnDrawerClosedRunnable(Runnable runnable) { onDrawerClosedRunnable = runnable; }
	
	public void setOnDrawerOpenRunnable(Runnable runnable) { onDrawerOpenRunnable = runnable; }
	
}

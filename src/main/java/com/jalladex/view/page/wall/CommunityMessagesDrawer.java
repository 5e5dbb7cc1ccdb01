package com.jalladex.view.page.wall;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.inbox.InboxDisplay;
import com.jalladex.view.page.inbox.SelectMessageRecipientSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

class CommunityMessagesDrawer {
	
	private final REController controller;
	
	private final REDrawerLayout communityPageMessagesDrawer;
	
	private final boolean fullyDisabled;
	
	CommunityMessagesDrawer(MainView mainView, CommunityPage communityPage, View globalView) {
		controller = mainView.getController();
		
		fullyDisabled = !controller.getModel().getSchoolInfo().isChatEnabled();
		
		//messages button
		View messagesButton = globalView.findViewById(R.id.header_messages_button);
		
		//drawer
		communityPageMessagesDrawer = (REDrawerLayout)globalView.findViewById(R.id.page_community_messages_drawer);
		PullToRefreshListViewContainer messagesListViewContainer = (PullToRefreshListViewContainer)globalView.findViewById(R.id.page_community_messages_drawer_listview);
		messagesListViewContainer.getListView().setDivider(null);
		messagesListViewContainer.getListView().setDividerHeight(0);
		
		messagesListViewContainer.getListView().addHeaderView(UIBlocksContainer.createUIBlock(controller.getMainActivity(),
				new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.messages)
					.setActionButtonIconResId(R.drawable.ic_newmessage)
					.setActionButtonContentDescriptionTextResId(R.string.new_message)
					.setActionButtonAction(new REAOnClickListener(AppAction.COMMUNITY_MESSAGES_NEW) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback listener) {
							SelectMessageRecipientSubPage sub = new SelectMessageRecipientSubPage(controller.getMainView());
							controller.getMainView().openPage(sub);
							
							listener.onUIActionCompleted();
						}
	        		})
	        ).getInflatedView());
		
		//open menu listener
		messagesButton.setOnClickListener(new REAOnClickListener(AppAction.COMMUNITY_MESSAGE_DRAWER) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback listener) {
				if (communityPageMessagesDrawer.isDrawerOpen(Gravity.RIGHT)) {
					communityPageMessagesDrawer.closeDrawer(Gravity.RIGHT);
				} else {
					communityPageMessagesDrawer.openDrawer(Gravity.RIGHT);
				}
				
				listener.onUIActionCompleted();
			}
		});
		
		//init inbox component
		InboxDisplay inboxDisplay = new InboxDisplay(mainView, communityPage);
		inboxDisplay.initComponents(messagesListViewContainer);
		
		if (fullyDisabled) {
			messagesButton.setVisibility(View.GONE);
			//disable it:
			communityPageMessagesDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
	
	public void closeDrawer() {
		communityPageMessagesDrawer.closeDrawer(Gravity.RIGHT);
	}
	
	public boolean interceptBackButtonAction() {
		boolean drawerIsOpen = communityPageMessagesDrawer.isDrawerOpen(Gravity.RIGHT); 
		if (drawerIsOpen) { communityPageMessagesDrawer.closeDrawer(Gravity.RIGHT); }
		return drawerIsOpen;
	}
	
	public void setDrawerLocked(boolean lock) {
		if (fullyDisabled) { return; }
		
		communityPageMessagesDrawer.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
}

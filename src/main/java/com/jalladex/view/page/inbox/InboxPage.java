package com.jalladex.view.page.inbox;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.RENotificationsManager.NotificationsTag;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;

import java.util.List;

/**
 * Root page listing the user's conversations, used when the school has no campus wall (otherwise
 * the inbox is the community page's messages drawer). The add button starts a new message, and
 * chats open beside the list on wide screens.
 */
public final class InboxPage extends AbstractRootPage {
	
	private InboxDisplay inboxDisplay;
	
	public InboxPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.COMMUNITY;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.page_inbox;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.messages;
	}
	
	@Override
	public AbstractPage.MultiPaneMode getMultiPaneMode() {
		return AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN;
	}
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<NotificationsTag, Integer>> out_viewed) {
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_CHAT_MESSAGE, Integer.valueOf(-2)));
	}
	
	@Override
	protected void actionAddButton(REAUIActionListenerCallback actionCallback) {
		openPage(new SelectMessageRecipientSubPage(mainView));
		actionCallback.onUIActionCompleted();
	}
	
	@Override
	protected void initComponents(View v) {
		PullToRefreshListViewContainer inboxListViewContainer = (PullToRefreshListViewContainer) v.findViewById(R.id.page_inbox_listview);
		inboxListViewContainer.getListView().setDivider(null);
		inboxListViewContainer.getListView().setDividerHeight(0);
		
		inboxDisplay = new InboxDisplay(mainView, this);
		inboxDisplay.initComponents(inboxListViewContainer);
	}
	
	@Override
	protected void refreshUIRun() {
		inboxDisplay.refresh();
	}
	
	/**
	 * Opens the chat with that user over this page, for example for a new chat message push, and
	 * reloads the conversations, which that message has changed.
	 */
	public void openChatSubPageWithUser(int userId) {
		OtherUserSubPage.openOtherUserSubPage(mainView, userId, OtherUserSubPage.VIEW_MODE_CHAT);
		inboxDisplay.refresh();
	}
}

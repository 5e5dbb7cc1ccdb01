package com.jalladex.view.page.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vdurmont.emoji.EmojiParser;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils.RELoadableImage;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

/**
 * The user's conversations, newest first: the other user's avatar and name, the last message, its
 * time and the unread count. A row opens the chat with that user. The list reloads when the inbox
 * counter changes.
 */
public class InboxDisplay {
	
	private final MainView mainView;
	private final REController controller;
	private final AbstractPage parentPage;
	
	private REPagedLVAdapter<UserInbox> inboxListAdapter;
	
	public InboxDisplay(MainView mainView, AbstractPage parentPage) {
		this.mainView = mainView;
		this.controller = mainView.getController();
		this.parentPage = parentPage;
	}
	
	/**
	 * Sets the list's adapter, so header views must already be added, and loads the first page.
	 */
	public void initComponents(PullToRefreshListViewContainer listViewContainer) {
		inboxListAdapter = createInboxListAdapter(listViewContainer);
		listViewContainer.setAdapter(inboxListAdapter);
		
		listViewContainer.getListView().setOnItemClickListener(new REAOnItemClickListener(AppAction.OPEN_OTHER_USER_CHAT) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
				// Header rows give no UserInbox and are ignored.
				final Object item = parent.getItemAtPosition(position);
				if (!(item instanceof UserInbox)) return;
				
				final UserInbox userInbox = (UserInbox) item;
				OtherUserSubPage.openOtherUserSubPage(mainView, userInbox.other_user_id, OtherUserSubPage.VIEW_MODE_CHAT);
				callback.onUIActionCompleted(userInbox.other_user_id);
			}
		});
		
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void counterInboxChanged() {
				refresh();
			}
		});
		
		refresh();
	}
	
	public void refresh() {
		if (inboxListAdapter == null) return;
		inboxListAdapter.refreshMostRecent();
	}
	
	private REPagedLVAdapter<UserInbox> createInboxListAdapter(PullToRefreshListViewContainer listViewContainer) {
		return new REPagedLVAdapter<UserInbox>(controller.getMainActivity(), listViewContainer) {
			
			@Override
			protected int getObjectId(UserInbox userInbox) {
				return userInbox.id;
			}
			
			@Override
			protected void refreshQuery(final int start, final int end, final Runnable onCompleteRunnable, final Runnable onErrorRunnable) {
				controller.getWebserviceAPISubController().getCurrentUserInbox(start, end, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
					@Override
					protected void requestResult(ResourcesListResource<UserInbox> resource) {
						queryResult(start, end, onCompleteRunnable, onErrorRunnable, resource);
					}
				});
			}
			
			@Override
			protected View createView(int position, UserInbox userInbox, ViewGroup parent, View convertView) {
				return createInboxRowView(userInbox, convertView, parent);
			}
			
			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(), R.drawable.ic_newmessage, controller.getMainActivity().getString(R.string.inbox_empty), null, null);
			}
		};
	}
	
	/**
	 * Without other_user in the answer the row has no name and the default avatar. An image message
	 * reads as "Photo". The side hint shows the unread count, hidden at 0.
	 */
	private View createInboxRowView(UserInbox userInbox, View convertView, ViewGroup parent) {
		final String avatarUrl = userInbox.other_user == null ? null : userInbox.other_user.avatar_thumb_url;
		final RELoadableImage avatar = Utils.isStringNullOrEmpty(avatarUrl) ? new RELoadableImage(R.drawable.ic_person_solid) : new RELoadableImage(avatarUrl);
		
		final String lastMessage = userInbox.last_message_is_image ? controller.getMainActivity().getString(R.string.inbox_last_message_image) : EmojiParser.parseToUnicode(userInbox.last_message);
		
		return REListElementDisplay.getViewForListAdapter(controller, convertView, parent, new SimpleListElementDisplay.SLEDParams.Builder()
				.setLayout(SimpleListElementDisplay.RowLayout.BIG_ROW_ROUND_SIDE_HINT)
				.setIconSizeDip(40)
				.setIconBackgroundOutline(false)
				.setIcon(avatar)
				.setTitle(userInbox.other_user == null ? "" : userInbox.other_user.username)
				.setShortDescription(RETimeFormatter.pastMessageTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(userInbox.last_message_time)))
				.setLongDescription(lastMessage)
				.setHintText(userInbox.num_unread > 0 ? Integer.toString(userInbox.num_unread) : null));
	}
}

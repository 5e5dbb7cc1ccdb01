package com.jalladex.view.page.students;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public class MyFriendsSubPage extends AbstractSubPage {
	
	private ResourcesUIBPRVAdapter<User> friendsListAdapter;
	
	public MyFriendsSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_friends;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_friends;
	}
	
	@Override
	protected void initComponents(final View mainView) {
		REPullRecyclerView friendsListView = (REPullRecyclerView) mainView.findViewById(R.id.subpage_my_friends_listview);
		
		friendsListAdapter = createAdapter(friendsListView);
		friendsListView.setAdapter(friendsListAdapter);
		
		// Rows with no associated User are ignored, and in that case the action callback is never
		// completed.
		friendsListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams uibp, REAUIActionListenerCallback listener) {
				User item = AbstractUIBParams.getAssociatedObject(uibp);
				if (item == null) return;
				
				OtherUserSubPage.openOtherUserSubPage(MyFriendsSubPage.this.mainView, item.id);
				
				listener.onUIActionCompleted(item.id);
			}
		});
		
		// The list belongs to the signed-in user, so a change of user reloads it.
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				refreshUI();
			}
		});
		
		// Any other notification type leaves the list unchanged.
		addModelListener(new REModelAdapter() {
			@Override
			public void onPushNotificationReceived(PushNotification pushNotification) {
				// friend-related push notification
				if (pushNotification.type == 211) {
					refreshUI();
				}
			};
		});
		
		// The first load starts only after both listeners are registered.
		refreshUI();
	}
	
	private ResourcesUIBPRVAdapter<User> createAdapter(REPullRecyclerView listView) {
		return new ResourcesUIBPRVAdapter<User>(mainView.getController().getMainActivity(), listView) {
			// The user id serves as the adapter's item id.
			@Override protected int getItemId(User item) { return item.id; }
			@Override protected Integer getPositionAfterClearRefresh() { return null; }
			
			// Hides the signed-in user's own entry. With no signed-in user, the base rule applies.
			@Override
			protected boolean isIgnoredObject(AbstractUIBParams uibp) {
				User appCurrentUser = controller.getSessionManager().getCurrentUser();
				User uibpCurrentUser = AbstractUIBParams.getAssociatedObject(uibp);
				if (appCurrentUser == null) {
					return super.isIgnoredObject(uibp);
				} else {
					return uibpCurrentUser != null && uibpCurrentUser.id == appCurrentUser.id;
				}
			}
			
			@Override
			protected AbstractUIBParams itemToUIBP(User item) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(item.avatar_thumb_url))
						.setTitle(item.username);
			}
			
			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(),
						R.drawable.ic_friends_empty,
						controller.getMainActivity().getString(R.string.no_friends),
						null, null);
			}
			
			@Override
			protected void refreshQueryImpl(int offset, int maxResult, final REPagedRVAdapter.ItemsCallback<User> itemsCallback) {
				// The current user's id fills both user arguments. offset and maxResult come from
				// the adapter's paging.
				controller.getWebserviceAPISubController().getUserFriends(controller.getCurrentAppUserId(), controller.getCurrentAppUserId(),
						offset, maxResult, new GetRequestCallBack<ResourcesListResource<User>>() {
							@Override
							protected void requestResult(ResourcesListResource<User> resourcesList) {
								itemsCallback.result(resourcesList);
							}});
			}
		};
	}
	
	@Override
	protected void actionSearchButton(REAUIActionListenerCallback listener) {
		openPage(new SearchStudentsSubPage(mainView));
		listener.onUIActionCompleted();
	}
	
	@Override
	public void refreshUI() {
		// friendsListAdapter exists only after initComponents, so this must not be called before
		// it.
		friendsListAdapter.refreshMostRecent();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_FRIENDS;
	}
}

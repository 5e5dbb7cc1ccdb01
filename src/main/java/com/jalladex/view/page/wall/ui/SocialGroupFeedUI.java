package com.jalladex.view.page.wall.ui;

import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.REController;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.createmessage.CreateSGTSubPage;
import com.jalladex.view.page.wall.listadapters.SGThreadsPLVAdapter;

/**
 * Feed of one social group (a club, a store or a calendar group). With no group set the feed stays
 * empty. Threads posted, edited or deleted elsewhere in the app are applied to the loaded list.
 */
public class SocialGroupFeedUI extends AbstractFeedUI {
	
	/**
	 * Null means no group.
	 */
	private Integer socialGroupId;
	
	public SocialGroupFeedUI(REController controller, MainView mainView, AbstractPage parentPage, View componentsParentView) {
		super(controller, mainView, parentPage, componentsParentView);
		
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupThreadPosted(final SocialGroupThread thread) {
				if (!isThreadOfCurrentFeed(thread)) return;
				
				SocialGroupFeedUI.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getThreadsListAdapter().insertAtStart(thread);
						getThreadsListAdapter().hideContentEmptyView();
					}
				});
			}
			
			@Override
			public void socialGroupThreadEdited(SocialGroupThread thread) {
				getThreadsListAdapter().replaceItem(thread);
			}
			
			@Override
			public void socialGroupThreadDeleted(int threadId) {
				getThreadsListAdapter().removeItemWithId(threadId);
			}
			
			@Override
			public void socialGroupsListChanged() {
				// The membership, and with it the right to post, may have changed.
				updateNewPostViewVisibility();
			}
		});
	}
	
	@Override
	protected SGThreadsPLVAdapter createListAdapter(EmptyFeedUI emptyFeedUI, PullToRefreshListViewContainer pullToRefreshListViewContainer) {
		return new SGThreadsPLVAdapter(mainView, parentPage, this, pullToRefreshListViewContainer, emptyFeedUI, getNotifiedPostId());
	}
	
	private SGThreadsPLVAdapter getThreadsListAdapter() {
		return (SGThreadsPLVAdapter) listAdapter;
	}
	
	/**
	 * A new thread goes into the list only when it belongs to the shown group and no search is
	 * applied.
	 */
	private boolean isThreadOfCurrentFeed(SocialGroupThread thread) {
		final Integer groupId = socialGroupId;
		return groupId != null && groupId == thread.group_id && getSearchText() == null;
	}
	
	public Integer getSocialGroupId() {
		return socialGroupId;
	}
	
	/**
	 * Null shows no group. The feed reloads for the new group, and any "no posts" view of the
	 * previous one is hidden.
	 */
	public void setSocialGroupId(Integer socialGroupId) {
		this.socialGroupId = socialGroupId;
		getThreadsListAdapter().setSelectedGroupId(socialGroupId);
		getThreadsListAdapter().hideContentEmptyView();
		refreshUI();
	}
	
	/**
	 * Posting needs the group to be known locally, with its wall enabled and a member_type of at
	 * least min_posting_member_type.
	 */
	@Override
	protected boolean isNewPostAvailable() {
		final Integer groupId = socialGroupId;
		if (groupId == null) return false;
		
		final SocialGroup socialGroup = controller.getModel().getUserContent().getSocialGroupById(groupId);
		return socialGroup != null && !SocialGroup.isWallDisabled(socialGroup) && socialGroup.member_type >= socialGroup.min_posting_member_type;
	}
	
	@Override
	protected void actionNewPost() {
		final Integer groupId = socialGroupId;
		if (groupId == null) return;
		
		parentPage.openPage(new CreateSGTSubPage(mainView, groupId));
	}
}

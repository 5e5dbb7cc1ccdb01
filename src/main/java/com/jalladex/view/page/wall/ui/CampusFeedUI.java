package com.jalladex.view.page.wall.ui;

import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.REController;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.createmessage.CreateCWTSubPage;
import com.jalladex.view.page.wall.createmessage.SelectFeedChannelSubPage;
import com.jalladex.view.page.wall.listadapters.CWThreadsPLVAdapter;

/**
 * Campus feed: the threads of one feed channel, or of all channels when none is selected. Threads
 * posted, edited or deleted elsewhere in the app are applied to the loaded list.
 */
public class CampusFeedUI extends AbstractFeedUI {
	
	/**
	 * Null means all channels.
	 */
	private SocialPostCategory currentlySelectedSocialPostCategory;
	
	public CampusFeedUI(REController controller, MainView mainView, AbstractPage parentPage, View componentsParentView) {
		super(controller, mainView, parentPage, componentsParentView);
		
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void campusWallThreadPosted(final CampusWallThread thread) {
				if (!isThreadOfCurrentFeed(thread)) return;
				
				CampusFeedUI.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getThreadsListAdapter().insertAtStart(thread);
						getThreadsListAdapter().hideContentEmptyView();
					}
				});
			}
			
			@Override
			public void campusWallThreadEdited(CampusWallThread thread) {
				getThreadsListAdapter().replaceItem(thread);
			}
			
			@Override
			public void campusWallThreadDeleted(int threadId) {
				getThreadsListAdapter().removeItemWithId(threadId);
			}
			
			@Override
			public void campusFeedPostCategoriesChanged() {
				updateNewPostViewVisibility();
			}
		});
	}
	
	@Override
	protected CWThreadsPLVAdapter createListAdapter(EmptyFeedUI emptyFeedUI, PullToRefreshListViewContainer pullToRefreshListViewContainer) {
		return new CWThreadsPLVAdapter(mainView, parentPage, this, pullToRefreshListViewContainer, emptyFeedUI, getNotifiedPostId());
	}
	
	private CWThreadsPLVAdapter getThreadsListAdapter() {
		return (CWThreadsPLVAdapter) listAdapter;
	}
	
	/**
	 * A new thread goes into the list only when it belongs to the shown channel and no search is
	 * applied.
	 */
	private boolean isThreadOfCurrentFeed(CampusWallThread thread) {
		if (getSearchText() != null) return false;
		
		final SocialPostCategory category = currentlySelectedSocialPostCategory;
		return category == null || category.id == thread.post_type;
	}
	
	public SocialPostCategory getCurrentlySelectedSocialPostCategory() {
		return currentlySelectedSocialPostCategory;
	}
	
	/**
	 * Null selects all channels. The feed reloads for the new selection.
	 */
	public void setCurrentlySelectedSocialPostCategory(SocialPostCategory socialPostCategory) {
		currentlySelectedSocialPostCategory = socialPostCategory;
		refreshUI();
	}
	
	/**
	 * A selected channel must be postable. With all channels, any postable channel will do, since
	 * the new post page then asks for one.
	 */
	@Override
	protected boolean isNewPostAvailable() {
		final SocialPostCategory category = currentlySelectedSocialPostCategory;
		if (category != null) {
			return category.is_postable;
		}
		
		for (SocialPostCategory campusFeedPostCategory : controller.getModel().getSchoolInfo().getCampusFeedPostCategories()) {
			if (campusFeedPostCategory.is_postable) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void actionNewPost() {
		final SocialPostCategory category = currentlySelectedSocialPostCategory;
		if (category == null) {
			parentPage.openPage(new SelectFeedChannelSubPage(mainView));
		}
		else {
			parentPage.openPage(new CreateCWTSubPage(mainView, category));
		}
	}
}

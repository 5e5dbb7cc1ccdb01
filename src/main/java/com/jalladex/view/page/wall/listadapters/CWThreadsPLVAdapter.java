package com.jalladex.view.page.wall.listadapters;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.ui.CampusFeedUI;
import com.jalladex.view.page.wall.ui.EmptyFeedUI;

/**
 * Campus feed threads of the feed UI's selected category, or of all categories when none is
 * selected, filtered by the feed's search text.
 */
public class CWThreadsPLVAdapter extends BasicCWThreadsPLVAdapter {
	
	private final CampusFeedUI feedUI;
	private final EmptyFeedUI emptyFeedUI;
	
	public CWThreadsPLVAdapter(MainView _mainView, AbstractPage _parentPage, CampusFeedUI _feedUI, PullToRefreshListViewContainer _pullToRefreshListViewContainer,
			EmptyFeedUI _emptyFeedUI, Integer _notifiedPostId) {
		super(_mainView, _parentPage, _pullToRefreshListViewContainer, _notifiedPostId);
		feedUI = _feedUI;
		emptyFeedUI = _emptyFeedUI;
	}
	
	/**
	 * True lists only the current user's threads.
	 */
	protected boolean isSelfPostsOnly() {
		return false;
	}
	
	@Override
	public void hideContentEmptyView() {
		emptyFeedUI.setUIState(controller.getMainActivity(), false, -1, -1);
	}
	
	@Override
	protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
		// The search text and category are read now, so the result is shown for the values of
		// the request even if they change meanwhile.
		final String usedSearchText = feedUI.getSearchText();
		final SocialPostCategory category = feedUI.getCurrentlySelectedSocialPostCategory();
		final String categories = category == null ? null : Integer.toString(category.id);
		
		controller.getWebserviceAPISubController().getCampusWallThreads(_start, _end, usedSearchText, categories, isSelfPostsOnly(), new GetRequestCallBack<ResourcesListResource<CampusWallThread>>() {
			@Override
			protected void requestResult(final ResourcesListResource<CampusWallThread> _resource) {
				queryResult(_start, _end, _preRunnable, _postRunnable, _resource);
				
				// Only the first page decides the empty state. A failed request hides the empty
				// view rather than claiming there are no posts.
				if (_start == 1) {
					controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
						if (_resource == null || !_resource.resourcesList.isEmpty()) {
							emptyFeedUI.setUIState(controller.getMainActivity(), false, -1, -1);
						}
						else {
							final int message = Utils.isStringNullOrEmpty(usedSearchText) ? R.string.no_posts : R.string.no_search_results;
							emptyFeedUI.setUIState(controller.getMainActivity(), true, R.drawable.ic_posts_empty, message);
						}
					}});
				}
			}
		});
	}
}

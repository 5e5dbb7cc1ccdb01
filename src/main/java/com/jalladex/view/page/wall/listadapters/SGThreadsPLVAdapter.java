package com.jalladex.view.page.wall.listadapters;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.ui.AbstractFeedUI;
import com.jalladex.view.page.wall.ui.EmptyFeedUI;

import java.util.ArrayList;

/**
 * Thread list for the currently selected social group. With no group selected, the base query runs
 * with no group filter.
 */
public class SGThreadsPLVAdapter extends BasicSGThreadsPLVAdapter {

    /**
     * Null means no group is selected.
     */
    private Integer selectedGroupId;
    private final AbstractFeedUI feedUI;
    private final EmptyFeedUI emptyFeedUI;
    private final PullToRefreshListViewContainer pullToRefreshListViewContainer;

    public SGThreadsPLVAdapter(MainView _mainView, AbstractPage _parentPage, AbstractFeedUI _feedUI, PullToRefreshListViewContainer _pullToRefreshListViewContainer,
            EmptyFeedUI _emptyFeedUI, Integer _addChunkSize) {
        super(_mainView, _parentPage, _pullToRefreshListViewContainer, _addChunkSize);
        selectedGroupId = null;
        feedUI = _feedUI;
        emptyFeedUI = _emptyFeedUI;
        pullToRefreshListViewContainer = _pullToRefreshListViewContainer;
    }
    
    
    @Override public void hideContentEmptyView() {
        emptyFeedUI.setUIState(controller.getMainActivity(), false, -1, -1);
    }

    @Override protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
        // The search text and group id are captured now, so the async callback uses the values
        // from when the request was made, even if the selection changes meanwhile.
        final String usedSearchText = feedUI.getSearchText();
        final Integer groupId = selectedGroupId;

        if ( groupId == null ) {
            queryResult(_start, _end, _preRunnable, _postRunnable);
        }
        else {
            final SocialGroup socialGroup = controller.getModel().getUserContent().getSocialGroupById(groupId);
            if ( socialGroup == null || SocialGroup.isWallDisabled(socialGroup) ) { // no server request for an unknown group or a disabled wall
                // An empty list still completes the refresh, but the empty-feed view stays hidden
                // instead of showing "no posts".
                queryResult(_start, _end, _preRunnable, _postRunnable, new ArrayList<SocialGroupThread>());
                emptyFeedUI.setUIState(controller.getMainActivity(), false, -1, -1);
            }
            else {
                controller.getWebserviceAPISubController().getSocialGroupThreads(groupId, _start, _end, usedSearchText, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
                    @Override protected void requestResult(final ResourcesListResource<SocialGroupThread> _resource) {
                        queryResult(_start, _end, _preRunnable, _postRunnable, _resource);

                        // Only the first page, where start is 1, decides the empty state. Later
                        // pages never show the empty view.
                        if ( _start == 1 ) {
                            controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
                                // A failed request (null resource) hides the empty view rather
                                // than claiming there are no posts.
                                if ( _resource == null || !_resource.resourcesList.isEmpty() ) {
                                    emptyFeedUI.setUIState(controller.getMainActivity(), false, -1, -1);
                                }
                                else {
                                    int message;
                                    if ( ! Utils.isStringNullOrEmpty(usedSearchText) ) {
                                        message = R.string.no_search_results;
                                    }
                                    else {
                                        message = R.string.no_posts;
                                    }

                                    emptyFeedUI.setUIState(controller.getMainActivity(), true, R.drawable.ic_posts_empty, message);
                                }
                            }});
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Divider lines and pull-to-refresh are on only while a group is selected. The runnable reads
     * the field when it runs, not the argument.
     */
    public void setSelectedGroupId(Integer _groupId) {
        selectedGroupId = _groupId;
        controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
            listView.setDividerHeight(selectedGroupId == null ? 0 : 1);
            pullToRefreshListViewContainer.setPullToRefreshMotionEnabled(selectedGroupId != null);
        }});
    }
}

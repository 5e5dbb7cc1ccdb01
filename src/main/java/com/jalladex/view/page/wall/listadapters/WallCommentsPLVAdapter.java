package com.jalladex.view.page.wall.listadapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.logs.RELogsManager;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;

import java.util.List;

/**
 * Comment list under one parent post. Once endReached is set, the parent post appears as one extra
 * row at the last position, built by the posts adapter.
 */
public abstract class WallCommentsPLVAdapter<T extends WallComment, V extends WallPost> extends WallPostsPLVAdapter<T> {

    private final WallPostsPLVAdapter<V> wallPostListViewAdapter;
    final V parentWallPost;
    /**
     * Cleared after the first non-null result, so the parent post row in the posts adapter is
     * refreshed only once.
     */
    private boolean firstQuery = true;

    WallCommentsPLVAdapter(MainView _mainView, AbstractPage _parentPage, PullToRefreshListViewContainer _pullToRefreshListViewContainer,
            WallPostsPLVAdapter<V> _wallPostListViewAdapter, V _wallPost, Integer _addChunkSize) {
        super(_mainView, _parentPage, _pullToRefreshListViewContainer, _addChunkSize);
        wallPostListViewAdapter = _wallPostListViewAdapter;
        parentWallPost = _wallPost;
    }
    
    @Override
    protected boolean isCommentAdapter() {
        return true;
    }
    
    @Override protected abstract boolean canPostComments(T _comment);

    @Override protected abstract void flagInappropriateAction(T _comment);

    @Override protected abstract void deleteAction(T _comment);
    
    /**
     * Editing is never offered for comments because isEditOptionAvailable returns false.
     */
    @Override protected void editAction(T _comment) { 
        RELogsManager.logPrintln(RELogsManager.LogCategory.MISC, "TODO " + _comment);
    }

    @Override protected boolean isEditOptionAvailable(T _comment) {
        return false;
    }

    @Override protected abstract String getUserAvatarUrl(T _comment);

    @Override protected abstract int getUserId(T _comment);
    
    @Override protected abstract int getWallPostId(T _comment);

    @Override protected abstract CharSequence getUserDisplayName(T _comment);

    @Override protected abstract String getMessageText(T _comment);

    @Override protected abstract String getImageUrl(T _comment);

    @Override protected abstract boolean hasMultiImages(T _comment);

    @Override protected abstract boolean isCurrentUserLike(T _comment);

    @Override protected abstract int getLikesCount(T _comment);

    @Override protected abstract int getCommentsCount(T _comment);

    @Override protected abstract boolean hasImage(T _comment);

    
    /**
     * Comment rows have no comments button action, unless a subclass's comments take replies.
     */
    @Override protected void commentsButtonAction(T _comment) {
    }


    @Override protected abstract void likeButtonAction(WallPostViewHolder _viewHolder, T _comment);


    @Override protected int getListRefreshOlderItemCount() {
        return 100;
    }

    /**
     * After a clear refresh, selection goes to the last position. Once endReached is set, that
     * position is the parent post row.
     */
    @Override protected final Integer getPositionAfterClearRefresh() {
        return getCount() - 1;
    }

    @Override protected abstract void performWhoLikedRequest(int _commentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _restCallBack);

    /**
     * Subclasses fetch the comments and deliver the list, or null on failure.
     */
    protected abstract void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable,
            final Callback<List<T>> _callback);
    
    @Override protected final void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
        refreshQuery(_start, _end, _preRunnable, _postRunnable, new Callback<List<T>>() {
            @Override public void result(List<T> _objects) {
                queryResult(_start, _end, _preRunnable, _postRunnable, _objects);
                // A null result leaves firstQuery set, so a later successful load still updates
                // the parent post's row in the posts adapter.
                if ( firstQuery && _objects != null ) {
                    firstQuery = false;
                    wallPostListViewAdapter.updateItemWithId(wallPostListViewAdapter.getWallPostId(parentWallPost));
                }
            }
        });
    }


    /**
     * One extra position is added for the parent post row. For example, 10 comments with
     * endReached give a count of 11.
     */
    @Override public final int getCount() {
        if ( endReached ) {
            return super.getCount() + 1;
        }
        else {
            return super.getCount();
        }
    }

    /**
     * The parent row takes its view type from the posts adapter, so it is not recycled as a
     * comment layout.
     */
    @Override public int getItemViewType(int _position) {
        if ( endReached && getCount() - 1 == _position ) {
            return wallPostListViewAdapter.getItemViewType(parentWallPost);
        }
        else {
            return super.getItemViewType(_position);
        }
    }

    @Override public final View ollGetView(int _position, View _rView, ViewGroup _viewGroup) {
        if ( endReached && getCount() - 1 == _position ) {
            // The parent row is always inflated fresh and never reuses _rView. After the posts
            // adapter binds it, its action controls are hidden or disabled so it is read-only.
            View view = controller.getMainActivity().getLayoutInflater().inflate(getItemLayoutResId(_position), _viewGroup, false);

            WallPostViewHolder viewHolder = new WallPostViewHolder(view);
            view.setTag(viewHolder);

            wallPostListViewAdapter.buildViewElement(parentWallPost, viewHolder, true);
            viewHolder.topSeparatorView.setVisibility(View.GONE);
            viewHolder.rootView.setBackgroundColor(Color.WHITE);
            viewHolder.rootView.setOnClickListener(null);
            viewHolder.likeButton.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.GONE);
            viewHolder.commentButton.setVisibility(View.GONE);
            viewHolder.categoryIcon.setVisibility(View.GONE);
            viewHolder.categoryText.setVisibility(View.GONE);
            viewHolder.bottomButtonsContainer.setVisibility(View.GONE);
            viewHolder.commentsCountButton.setEnabled(false);

            return view;
        }
        else if ( _rView != null ) {
            // A recycled view may have been a parent row with these buttons hidden, so they are
            // made visible again before the base adapter binds it.
            WallPostViewHolder viewHolder = (WallPostViewHolder) _rView.getTag();
            viewHolder.likeButton.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        }
        return super.ollGetView(_position, _rView, _viewGroup);
    }

    /**
     * No list position is reserved for a wait row.
     */
    @Override protected final int getListWaitViewPosition() {
        return -1;
    }

    @Override protected final void setSelectionAfterAdding(int firstVisibleItemIndex, int visibleItemCount) {
        final Integer notifiedPostIndex = getNotifiedPostIndexAfterClearRefresh();

        if ( notifiedPostIndex == null ) {
            listView.post(new Runnable() { @Override public void run() {
                // This scrolls to the end. For example, a count of 12 with 1 header selects 11,
                // and Math.max keeps the result at 0 or above. The call is posted so it runs after
                // the list has taken the new items.
                listView.setSelection(Math.max(0, listView.getCount() - listView.getHeaderViewsCount()));
            }});
        }
        else {
            listView.post(new Runnable() { @Override public void run() {
                // The selection counts back from the end of the list. For example, a count of 12,
                // a notified index of 3 and 1 header select 8.
                listView.setSelection(listView.getCount() - notifiedPostIndex - listView.getHeaderViewsCount());
            }});
        }
    }

}

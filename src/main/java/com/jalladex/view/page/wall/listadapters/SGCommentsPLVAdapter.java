package com.jalladex.view.page.wall.listadapters;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDSubCommentsSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.AbstractSocialPostUIHandler;
import com.jalladex.view.page.wall.AbstractFeedSubPage;

import java.util.List;

/**
 * Adapter for the comments of one social group thread. It maps SocialGroupComment fields onto the
 * generic wall row accessors and sends likes, deletes and page loads to the social group comment
 * endpoints.
 */
public class SGCommentsPLVAdapter extends WallCommentsPLVAdapter<SocialGroupComment, SocialGroupThread> {
    
    public SGCommentsPLVAdapter(MainView _mainView, AbstractPage _parentPage,
            PullToRefreshListViewContainer _pullToRefreshListViewContainer, WallPostsPLVAdapter<SocialGroupThread> _wallPostListViewAdapter,
            SocialGroupThread _wallPost, Integer _addChunkSize) {
        super(_mainView, _parentPage, _pullToRefreshListViewContainer, _wallPostListViewAdapter, _wallPost, _addChunkSize);
    }
    
    /**
     * A comment takes replies from those who may comment in the thread's group.
     */
    @Override protected boolean canPostComments(SocialGroupComment _comment) {
        final SocialGroup socialGroup = controller.getModel().getUserContent().getSocialGroupById(parentWallPost.group_id);
        return socialGroup != null && socialGroup.member_type >= socialGroup.min_commenting_member_type;
    }

    /**
     * A comment row opens its replies, as a thread row opens its comments.
     */
    @Override protected boolean isCommentAdapter() {
        return false;
    }

    /**
     * The replies page loads the comment's sub-comments and posts new ones, as in course discussions.
     */
    @Override protected void commentsButtonAction(SocialGroupComment _comment) {
        final Integer charPostLimit = AbstractFeedSubPage.getCharPostLimit(controller, parentWallPost.group_id);
        parentPage.openPage(new SchoolCourseDSubCommentsSubPage(mainView, _comment,
                new AbstractSocialPostUIHandler.SocialPostGlobalParams(charPostLimit == null ? 0 : charPostLimit)));
    }

    @Override protected void flagInappropriateAction(SocialGroupComment _comment) {
        if ( _comment.user_like > -1 ) {
            controller.getWebserviceAPISubController().putSocialGroupThreadCommentLike(_comment.id, false);
        }
    }

    @Override protected void deleteAction(SocialGroupComment _comment) {
        final SocialGroupComment comment = _comment;
        // The row is removed from this list first, and then the delete request is sent with both
        // the parent thread id and the comment id. Both steps run together on the UI thread.
        Runnable action = new Runnable() { @Override public void run() {
            SGCommentsPLVAdapter.this.remove(comment);
            controller.getWebserviceAPISubController().deleteSocialGroupThreadComment(parentWallPost.id, comment.id);
        }};

        controller.getMainActivity().runOnUiThread(action);
    }

    @Override protected String getUserAvatarUrl(SocialGroupComment _comment) {
        return _comment.avatar_thumb;
    }

    @Override protected int getUserId(SocialGroupComment _comment) {
        return _comment.user_id;
    }
    
    @Override protected int getWallPostId(SocialGroupComment _comment) {
        return _comment.id;
    }

    @Override protected long getAddedTimeEpochSeconds(SocialGroupComment _comment) {
        return _comment.added_time;
    }
    /**
     * Comments carry no category, so both the category icon and the category text are null.
     */
    @Override protected AndroidImageLoaderUtils.RELoadableImage getCategoryIcon(SocialGroupComment _comment) {
        return null;
    }

    @Override protected CharSequence getCategoryText(SocialGroupComment _comment) {
        return null;
    }

    @Override protected CharSequence getUserDisplayName(SocialGroupComment _comment) {
        return _comment.display_name;
    }

    @Override protected String getMessageText(SocialGroupComment _comment) {
        return _comment.comment;
    }

    
    
    @Override protected String getImageUrl(SocialGroupComment _comment) {
        return WallImage.getImageUrl(_comment.image_list);
    }
    @Override protected String getImageThumbUrl(SocialGroupComment _comment) {
        return WallImage.getImageThumbUrl(_comment.image_list);
    }
    @Override protected List<String> getImagesUrl(SocialGroupComment _comment) {
        return WallImage.getImagesUrl(_comment.image_list);
    }
    @Override protected List<String> getImagesThumbUrl(SocialGroupComment _comment) {
        return WallImage.getImagesThumbUrl(_comment.image_list);
    }
    @Override protected boolean hasMultiImages(SocialGroupComment _comment) {
        return WallImage.hasMultiImages(_comment.image_list);
    }
    
    
    
    @Override protected boolean isHiddenPost(SocialGroupComment _comment) {
        return _comment.is_hidden;
    }
    @Override protected boolean isCurrentUserLike(SocialGroupComment _comment) {
        // Only a user_like of exactly 1 counts as liked. A value of 0 or -1 reads as not liked.
        return _comment.user_like == 1;
    }
    @Override protected int getLikesCount(SocialGroupComment _comment) {
        return _comment.likes;
    }
    @Override protected int getCommentsCount(SocialGroupComment _comment) {
        return _comment.sub_comment_count;
    }
    @Override protected boolean hasImage(SocialGroupComment _comment) {
        return _comment.has_image;
    }
    

    /**
     * Toggles the like locally before the server call. Any user_like below 1 becomes 1 and adds
     * one like. A value of 1 becomes 0 and removes one. For example, likes 4 with user_like 0
     * becomes likes 5 with user_like 1.
     */
    @Override protected void likeButtonAction(final WallPostViewHolder _viewHolder, final SocialGroupComment _comment) {
        int likeVar = 0;
        if ( _comment.user_like < 1 ) {
            likeVar = 1;
            _comment.user_like = 1;
        }
        else {
            likeVar = -1;
            _comment.user_like = 0;
        }

        _comment.likes += likeVar;

        setLikeButtonText(_comment, _comment.user_like == 1, hasImage(_comment), _comment.likes, 0, _viewHolder);

        // A like is sent as true and an unlike as null, never as false.
        Boolean boolLike = likeVar == 1 ? true : null;
        controller.getWebserviceAPISubController().putSocialGroupThreadCommentLike(_comment.id, boolLike);
    }

    @Override protected void performWhoLikedRequest(int _commentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _restCallBack) {
        controller.getWebserviceAPISubController().getSocialGroupThreadCommentLikes(_commentId, _start, _end, _restCallBack);
    }

    @Override protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable,
            final Callback<List<SocialGroupComment>> _callback) {
        controller.getWebserviceAPISubController().getSocialGroupThreadComments(parentWallPost.id, _start, _end, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
            @Override protected void requestResult(ResourcesListResource<SocialGroupComment> _resource) {
                // A null resource is passed on as a null list. The base adapter does not count a
                // null list as a first successful load.
                if ( _resource == null ) {
                    _callback.result(null);
                }
                else {
                    _callback.result(_resource.resourcesList);
                }
            }
        });
    }
}

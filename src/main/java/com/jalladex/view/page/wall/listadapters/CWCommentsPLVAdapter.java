package com.jalladex.view.page.wall.listadapters;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;

import java.util.List;

/**
 * Adapter for the comments of one campus feed thread. It maps CampusWallComment fields onto the
 * generic wall row accessors and sends likes, deletes and page loads to the campus wall comment
 * endpoints.
 */
public class CWCommentsPLVAdapter extends WallCommentsPLVAdapter<CampusWallComment, CampusWallThread> {
	
	public CWCommentsPLVAdapter(MainView _mainView, AbstractPage _parentPage, PullToRefreshListViewContainer _pullToRefreshListViewContainer,
			WallPostsPLVAdapter<CampusWallThread> _wallPostListViewAdapter, CampusWallThread _wallPost, Integer _notifiedPostId) {
		super(_mainView, _parentPage, _pullToRefreshListViewContainer, _wallPostListViewAdapter, _wallPost, _notifiedPostId);
	}
	
	/**
	 * Comments never accept replies of their own.
	 */
	@Override
	protected boolean canPostComments(CampusWallComment _comment) {
		return false;
	}
	
	/**
	 * A flag is sent as a dislike. A comment already disliked (user_like of -1) is not sent again.
	 */
	@Override
	protected void flagInappropriateAction(CampusWallComment _comment) {
		if (_comment.user_like > -1) {
			controller.getWebserviceAPISubController().putLikeCampusWallComment(_comment.id, false);
		}
	}
	
	/**
	 * The row is removed from this list, then the delete is sent with the parent thread id and the
	 * comment id, both on the UI thread.
	 */
	@Override
	protected void deleteAction(final CampusWallComment _comment) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			CWCommentsPLVAdapter.this.remove(_comment);
			controller.getWebserviceAPISubController().deleteCampusWallComment(parentWallPost.id, _comment.id);
		}});
	}
	
	@Override
	protected String getUserAvatarUrl(CampusWallComment _comment) {
		return _comment.avatar_thumb;
	}
	
	@Override
	protected int getUserId(CampusWallComment _comment) {
		return _comment.user_id;
	}
	
	@Override
	protected int getWallPostId(CampusWallComment _comment) {
		return _comment.id;
	}
	
	@Override
	protected long getAddedTimeEpochSeconds(CampusWallComment _comment) {
		return _comment.getAddedTimeEpochSeconds();
	}
	
	/**
	 * Comments carry no category.
	 */
	@Override
	protected AndroidImageLoaderUtils.RELoadableImage getCategoryIcon(CampusWallComment _comment) {
		return null;
	}
	
	@Override
	protected CharSequence getCategoryText(CampusWallComment _comment) {
		return null;
	}
	
	@Override
	protected CharSequence getUserDisplayName(CampusWallComment _comment) {
		return _comment.display_name;
	}
	
	@Override
	protected String getMessageText(CampusWallComment _comment) {
		return _comment.comment;
	}
	
	@Override
	protected String getImageUrl(CampusWallComment _comment) {
		return WallImage.getImageUrl(_comment.image_list);
	}
	
	@Override
	protected String getImageThumbUrl(CampusWallComment _comment) {
		return WallImage.getImageThumbUrl(_comment.image_list);
	}
	
	@Override
	protected List<String> getImagesUrl(CampusWallComment _comment) {
		return WallImage.getImagesUrl(_comment.image_list);
	}
	
	@Override
	protected List<String> getImagesThumbUrl(CampusWallComment _comment) {
		return WallImage.getImagesThumbUrl(_comment.image_list);
	}
	
	@Override
	protected boolean hasMultiImages(CampusWallComment _comment) {
		return WallImage.hasMultiImages(_comment.image_list);
	}
	
	@Override
	protected boolean isHiddenPost(CampusWallComment _comment) {
		return _comment.is_hidden;
	}
	
	/**
	 * Only a user_like of exactly 1 counts as liked.
	 */
	@Override
	protected boolean isCurrentUserLike(CampusWallComment _comment) {
		return _comment.user_like == 1;
	}
	
	@Override
	protected int getLikesCount(CampusWallComment _comment) {
		return _comment.likes;
	}
	
	/**
	 * Always 0: comments have no comments of their own.
	 */
	@Override
	protected int getCommentsCount(CampusWallComment _comment) {
		return 0;
	}
	
	@Override
	protected boolean hasImage(CampusWallComment _comment) {
		return _comment.has_image;
	}
	
	/**
	 * Toggles the like locally before the server call: any user_like below 1 becomes 1 and adds one
	 * like, 1 becomes 0 and removes one. A like is sent as true and an unlike as null.
	 */
	@Override
	protected void likeButtonAction(final WallPostViewHolder _viewHolder, final CampusWallComment _comment) {
		final int likeVar;
		if (_comment.user_like < 1) {
			likeVar = 1;
			_comment.user_like = 1;
		}
		else {
			likeVar = -1;
			_comment.user_like = 0;
		}
		
		_comment.likes += likeVar;
		
		setLikeButtonText(_comment, _comment.user_like == 1, hasImage(_comment), _comment.likes, 0, _viewHolder);
		
		final Boolean boolLike = likeVar == 1 ? true : null;
		controller.getWebserviceAPISubController().putLikeCampusWallComment(_comment.id, boolLike);
	}
	
	@Override
	protected void performWhoLikedRequest(int _commentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _restCallBack) {
		controller.getWebserviceAPISubController().getCampusWallCommentLikes(_commentId, _start, _end, _restCallBack);
	}
	
	/**
	 * A failed request is passed on as a null list.
	 */
	@Override
	protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable,
			final Callback<List<CampusWallComment>> _callback) {
		controller.getWebserviceAPISubController().getCampusWallComments(parentWallPost.id, _start, _end, new GetRequestCallBack<ResourcesListResource<CampusWallComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusWallComment> _resource) {
				_callback.result(_resource == null ? null : _resource.resourcesList);
			}
		});
	}
}

package com.jalladex.view.page.wall.listadapters;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;
import com.jalladex.view.page.wall.createmessage.CreateSGTSubPage;

import java.util.List;

/**
 * Social group threads without a query of their own. It maps SocialGroupThread fields onto the
 * wall row accessors and sends likes, flags and deletes to the social group thread endpoints.
 * Subclasses load the pages in refreshQuery.
 */
public abstract class BasicSGThreadsPLVAdapter extends WallPostsPLVAdapter<SocialGroupThread> {
	
	public BasicSGThreadsPLVAdapter(MainView _mainView, AbstractPage _parentPage, PullToRefreshListViewContainer _pullToRefreshListViewContainer, Integer _notifiedPostId) {
		super(_mainView, _parentPage, _pullToRefreshListViewContainer, _notifiedPostId);
	}
	
	/**
	 * Commenting needs the thread's group to be known locally with a member_type of at least
	 * min_commenting_member_type.
	 */
	@Override
	protected boolean canPostComments(SocialGroupThread _thread) {
		final SocialGroup socialGroup = controller.getModel().getUserContent().getSocialGroupById(_thread.group_id);
		return socialGroup != null && socialGroup.member_type >= socialGroup.min_commenting_member_type;
	}
	
	/**
	 * A flag is sent as a dislike. A thread already disliked (user_like of -1) is not sent again.
	 */
	@Override
	protected void flagInappropriateAction(SocialGroupThread _thread) {
		if (_thread.user_like > -1) {
			controller.getWebserviceAPISubController().putSocialGroupThreadLike(_thread.id, false);
		}
	}
	
	/**
	 * The row is removed from this list on the UI thread, together with sending the delete.
	 */
	@Override
	protected void deleteAction(final SocialGroupThread _thread) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			BasicSGThreadsPLVAdapter.this.remove(_thread);
			controller.getWebserviceAPISubController().deleteSocialGroupThread(_thread.id);
		}});
	}
	
	@Override
	protected void editAction(SocialGroupThread _thread) {
		parentPage.openPage(new CreateSGTSubPage(mainView, _thread));
	}
	
	/**
	 * Only the author can edit a thread.
	 */
	@Override
	protected boolean isEditOptionAvailable(SocialGroupThread _thread) {
		return _thread.user_id == controller.getCurrentAppUserId();
	}
	
	@Override
	protected String getUserAvatarUrl(SocialGroupThread _thread) {
		return _thread.avatar_thumb;
	}
	
	@Override
	protected int getUserId(SocialGroupThread _thread) {
		return _thread.user_id;
	}
	
	@Override
	protected int getWallPostId(SocialGroupThread _thread) {
		return _thread.id;
	}
	
	@Override
	protected long getAddedTimeEpochSeconds(SocialGroupThread _thread) {
		return _thread.added_time;
	}
	
	/**
	 * Group threads all belong to the group shown, so they carry no category.
	 */
	@Override
	protected AndroidImageLoaderUtils.RELoadableImage getCategoryIcon(SocialGroupThread _thread) {
		return null;
	}
	
	@Override
	protected CharSequence getCategoryText(SocialGroupThread _thread) {
		return null;
	}
	
	@Override
	protected CharSequence getUserDisplayName(SocialGroupThread _thread) {
		return _thread.display_name;
	}
	
	@Override
	protected String getMessageText(SocialGroupThread _thread) {
		return _thread.message;
	}
	
	@Override
	protected String getImageUrl(SocialGroupThread _thread) {
		return WallImage.getImageUrl(_thread.image_list);
	}
	
	@Override
	protected String getImageThumbUrl(SocialGroupThread _thread) {
		return WallImage.getImageThumbUrl(_thread.image_list);
	}
	
	@Override
	protected List<String> getImagesUrl(SocialGroupThread _thread) {
		return WallImage.getImagesUrl(_thread.image_list);
	}
	
	@Override
	protected List<String> getImagesThumbUrl(SocialGroupThread _thread) {
		return WallImage.getImagesThumbUrl(_thread.image_list);
	}
	
	@Override
	protected boolean hasMultiImages(SocialGroupThread _thread) {
		return WallImage.hasMultiImages(_thread.image_list);
	}
	
	@Override
	protected boolean isHiddenPost(SocialGroupThread _thread) {
		return _thread.is_hidden;
	}
	
	/**
	 * Only a user_like of exactly 1 counts as liked.
	 */
	@Override
	protected boolean isCurrentUserLike(SocialGroupThread _thread) {
		return _thread.user_like == 1;
	}
	
	@Override
	protected int getLikesCount(SocialGroupThread _thread) {
		return _thread.likes;
	}
	
	@Override
	protected int getCommentsCount(SocialGroupThread _thread) {
		return _thread.comment_count;
	}
	
	@Override
	protected boolean hasImage(SocialGroupThread _thread) {
		return _thread.has_image;
	}
	
	@Override
	protected void commentsButtonAction(SocialGroupThread _thread) {
		parentPage.openPage(new SocialGroupThreadCommentsSubPage(mainView, _thread));
	}
	
	/**
	 * Toggles the like locally before the server call: any user_like below 1 becomes 1 and adds one
	 * like, 1 becomes 0 and removes one. A like is sent as true and an unlike as null.
	 */
	@Override
	protected void likeButtonAction(WallPostViewHolder _viewHolder, SocialGroupThread _thread) {
		final int likeVar;
		if (_thread.user_like < 1) {
			likeVar = 1;
			_thread.user_like = 1;
		}
		else {
			likeVar = -1;
			_thread.user_like = 0;
		}
		
		_thread.likes += likeVar;
		
		setLikeButtonText(_thread, _thread.user_like == 1, hasImage(_thread), _thread.likes, _thread.comment_count, _viewHolder);
		
		final Boolean boolLike = likeVar == 1 ? true : null;
		controller.getWebserviceAPISubController().putSocialGroupThreadLike(_thread.id, boolLike);
	}
	
	@Override
	protected void performWhoLikedRequest(int _threadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _restCallBack) {
		controller.getWebserviceAPISubController().getSocialGroupThreadLikes(_threadId, _start, _end, _restCallBack);
	}
}

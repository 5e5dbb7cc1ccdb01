package com.jalladex.view.page.wall.listadapters;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.AbstractFeedSubPage;
import com.jalladex.view.page.wall.comments.FeedCommentsSubPage;
import com.jalladex.view.page.wall.createmessage.CreateCWTSubPage;

import java.util.List;

/**
 * Campus feed threads without a query of their own. It maps CampusWallThread fields onto the wall
 * row accessors and sends likes, flags and deletes to the campus wall thread endpoints. Subclasses
 * load the pages in refreshQuery.
 */
public abstract class BasicCWThreadsPLVAdapter extends WallPostsPLVAdapter<CampusWallThread> {
	
	public BasicCWThreadsPLVAdapter(MainView _mainView, AbstractPage _parentPage, PullToRefreshListViewContainer _pullToRefreshListViewContainer, Integer _notifiedPostId) {
		super(_mainView, _parentPage, _pullToRefreshListViewContainer, _notifiedPostId);
	}
	
	/**
	 * Anyone who can see a campus feed thread can comment on it.
	 */
	@Override
	protected boolean canPostComments(CampusWallThread _thread) {
		return true;
	}
	
	/**
	 * A flag is sent as a dislike. A thread already disliked (user_like of -1) is not sent again.
	 */
	@Override
	protected void flagInappropriateAction(CampusWallThread _thread) {
		if (_thread.user_like > -1) {
			controller.getWebserviceAPISubController().putCampusWallThreadLike(_thread.id, false);
		}
	}
	
	/**
	 * The row is removed from this list on the UI thread, together with sending the delete.
	 */
	@Override
	protected void deleteAction(final CampusWallThread _thread) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			BasicCWThreadsPLVAdapter.this.remove(_thread);
			controller.getWebserviceAPISubController().deleteCampusWallThread(_thread.id);
		}});
	}
	
	@Override
	protected void editAction(CampusWallThread _thread) {
		parentPage.openPage(new CreateCWTSubPage(mainView, _thread));
	}
	
	/**
	 * Only the author can edit a thread.
	 */
	@Override
	protected boolean isEditOptionAvailable(CampusWallThread _thread) {
		return _thread.user_id == controller.getCurrentAppUserId();
	}
	
	@Override
	protected String getUserAvatarUrl(CampusWallThread _thread) {
		return _thread.avatar_thumb;
	}
	
	@Override
	protected int getUserId(CampusWallThread _thread) {
		return _thread.user_id;
	}
	
	@Override
	protected int getWallPostId(CampusWallThread _thread) {
		return _thread.id;
	}
	
	@Override
	protected long getAddedTimeEpochSeconds(CampusWallThread _thread) {
		return _thread.added_time;
	}
	
	/**
	 * post_type holds the id of the feed category the thread was posted in. A category the school
	 * info does not know gives no icon and no text.
	 */
	private SocialPostCategory getCategory(CampusWallThread _thread) {
		return controller.getModel().getSchoolInfo().getCampusFeedPostCategory(_thread.post_type);
	}
	
	@Override
	protected AndroidImageLoaderUtils.RELoadableImage getCategoryIcon(CampusWallThread _thread) {
		final SocialPostCategory category = getCategory(_thread);
		return category == null ? null : AbstractFeedSubPage.getSocialPostCategoryIcon(category);
	}
	
	@Override
	protected CharSequence getCategoryText(CampusWallThread _thread) {
		final SocialPostCategory category = getCategory(_thread);
		return category == null ? null : category.name;
	}
	
	@Override
	protected CharSequence getUserDisplayName(CampusWallThread _thread) {
		return _thread.display_name;
	}
	
	@Override
	protected String getMessageText(CampusWallThread _thread) {
		return _thread.message;
	}
	
	@Override
	protected String getImageUrl(CampusWallThread _thread) {
		return WallImage.getImageUrl(_thread.image_list);
	}
	
	@Override
	protected String getImageThumbUrl(CampusWallThread _thread) {
		return WallImage.getImageThumbUrl(_thread.image_list);
	}
	
	@Override
	protected List<String> getImagesUrl(CampusWallThread _thread) {
		return WallImage.getImagesUrl(_thread.image_list);
	}
	
	@Override
	protected List<String> getImagesThumbUrl(CampusWallThread _thread) {
		return WallImage.getImagesThumbUrl(_thread.image_list);
	}
	
	@Override
	protected boolean hasMultiImages(CampusWallThread _thread) {
		return WallImage.hasMultiImages(_thread.image_list);
	}
	
	@Override
	protected boolean isHiddenPost(CampusWallThread _thread) {
		return _thread.is_hidden;
	}
	
	/**
	 * Only a user_like of exactly 1 counts as liked.
	 */
	@Override
	protected boolean isCurrentUserLike(CampusWallThread _thread) {
		return _thread.user_like == 1;
	}
	
	@Override
	protected int getLikesCount(CampusWallThread _thread) {
		return _thread.likes;
	}
	
	@Override
	protected int getCommentsCount(CampusWallThread _thread) {
		return _thread.comment_count;
	}
	
	@Override
	protected boolean hasImage(CampusWallThread _thread) {
		return _thread.has_image;
	}
	
	@Override
	protected void commentsButtonAction(CampusWallThread _thread) {
		parentPage.openPage(new FeedCommentsSubPage(mainView, _thread));
	}
	
	/**
	 * Toggles the like locally before the server call: any user_like below 1 becomes 1 and adds one
	 * like, 1 becomes 0 and removes one. A like is sent as true and an unlike as null.
	 */
	@Override
	protected void likeButtonAction(WallPostViewHolder _viewHolder, CampusWallThread _thread) {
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
		controller.getWebserviceAPISubController().putCampusWallThreadLike(_thread.id, boolLike);
	}
	
	@Override
	protected void performWhoLikedRequest(int _threadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _restCallBack) {
		controller.getWebserviceAPISubController().getCampusWallThreadLikes(_threadId, _start, _end, _restCallBack);
	}
}

package com.jalladex.view.page.wall.listadapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.androidutils.AndroidUtils.REMultiChoiceDialogParams;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.page.wall.WhoLikedSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of feed posts or comments, one WallPostViewHolder row each. Subclasses map their
 * resource onto the accessors below and send likes, deletes, flags and page loads to their
 * endpoints. The optional notified post is highlighted and selected after a clear refresh.
 */
public abstract class WallPostsPLVAdapter<T extends WallPost> extends REPagedLVAdapter<T> {
	
	private static final int VIEW_TYPE_TEXT_POST	= 0;
	private static final int VIEW_TYPE_IMAGE_POST	= 1;
	
	/**
	 * Message lines shown in a list row. The parent post over its comments shows the whole text.
	 */
	private static final int LIST_ROW_MESSAGE_MAX_LINES = 10;
	
	protected final REController controller;
	protected final MainView mainView;
	protected final AbstractPage parentPage;
	
	/**
	 * Post (or comment) opened from a notification, null if none.
	 */
	private final Integer notifiedPostId;
	
	WallPostsPLVAdapter(MainView _mainView, AbstractPage _parentPage, PullToRefreshListViewContainer _pullToRefreshListViewContainer, Integer _notifiedPostId) {
		super(_mainView.getController().getMainActivity(), _pullToRefreshListViewContainer);
		controller = _mainView.getController();
		mainView = _mainView;
		parentPage = _parentPage;
		notifiedPostId = _notifiedPostId;
	}
	
	//**********************************************************************************************
	// Post accessors and actions
	//**********************************************************************************************
	
	/**
	 * Comment rows have no comments button and do not open anything when tapped.
	 */
	protected boolean isCommentAdapter() {
		return false;
	}
	
	protected abstract boolean canPostComments(T _post);
	
	protected abstract void flagInappropriateAction(T _post);
	
	protected abstract void deleteAction(T _post);
	
	protected abstract void editAction(T _post);
	
	protected abstract boolean isEditOptionAvailable(T _post);
	
	protected abstract String getUserAvatarUrl(T _post);
	
	protected abstract int getUserId(T _post);
	
	protected abstract int getWallPostId(T _post);
	
	protected abstract long getAddedTimeEpochSeconds(T _post);
	
	/**
	 * Null hides the category icon.
	 */
	protected abstract AndroidImageLoaderUtils.RELoadableImage getCategoryIcon(T _post);
	
	/**
	 * Null hides the category text.
	 */
	protected abstract CharSequence getCategoryText(T _post);
	
	protected abstract CharSequence getUserDisplayName(T _post);
	
	protected abstract String getMessageText(T _post);
	
	protected abstract String getImageUrl(T _post);
	
	protected abstract String getImageThumbUrl(T _post);
	
	protected abstract List<String> getImagesUrl(T _post);
	
	protected abstract List<String> getImagesThumbUrl(T _post);
	
	protected abstract boolean hasMultiImages(T _post);
	
	protected abstract boolean isHiddenPost(T _post);
	
	protected abstract boolean isCurrentUserLike(T _post);
	
	protected abstract int getLikesCount(T _post);
	
	protected abstract int getCommentsCount(T _post);
	
	protected abstract boolean hasImage(T _post);
	
	protected abstract void commentsButtonAction(T _post);
	
	protected abstract void likeButtonAction(WallPostViewHolder _viewHolder, T _post);
	
	/**
	 * Users who liked the post or comment with this id, items _start to _end.
	 */
	protected abstract void performWhoLikedRequest(int _wallPostId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>> _restCallBack);
	
	/**
	 * Hides the feed's "no posts" view, for example when a post was just added. Adapters without
	 * such a view do nothing.
	 */
	public void hideContentEmptyView() {
	}
	
	//**********************************************************************************************
	// Paging
	//**********************************************************************************************
	
	@Override
	protected int getObjectId(T _post) {
		return getWallPostId(_post);
	}
	
	/**
	 * Completes a query with no items, for a feed that has nothing to load.
	 */
	protected void queryResult(int _start, int _end, Runnable _onCompleteRunnable, Runnable _onErrorRunnable) {
		queryResult(_start, _end, _onCompleteRunnable, _onErrorRunnable, new ArrayList<T>());
	}
	
	/**
	 * Built during the base constructor, so only the adapter's context is used here.
	 */
	@Override
	protected View getLoadFailedStateFooterView() {
		return REPagedLVAdapter.createFooterView((Activity) getContext(), null, getContext().getString(R.string.wall_post_load_failed), null, null);
	}
	
	/**
	 * The notified post is selected after a clear refresh, the top of the list otherwise.
	 */
	@Override
	protected Integer getPositionAfterClearRefresh() {
		final Integer notifiedPostIndex = getNotifiedPostIndexAfterClearRefresh();
		if (notifiedPostIndex == null) {
			return 0;
		}
		return notifiedPostIndex + listView.getHeaderViewsCount();
	}
	
	/**
	 * Index of the notified post among the loaded items, or null when there is none or it is not
	 * loaded.
	 */
	protected final Integer getNotifiedPostIndexAfterClearRefresh() {
		if (notifiedPostId == null) {
			return null;
		}
		final int itemCount = getItemsCount();
		for (int i = 0; i < itemCount; i++) {
			if (getWallPostId(getItem(i)) == notifiedPostId) {
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Number of loaded items. Subclasses may add rows of their own to getCount.
	 */
	private int getItemsCount() {
		return super.getCount();
	}
	
	private T getItemWithId(int _wallPostId) {
		final int itemCount = getItemsCount();
		for (int i = 0; i < itemCount; i++) {
			final T item = getItem(i);
			if (getWallPostId(item) == _wallPostId) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds the rows if the item with this id is loaded, so changed counters show.
	 */
	public void updateItemWithId(final int _wallPostId) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			if (getItemWithId(_wallPostId) != null) {
				notifyDataSetChanged();
			}
		}});
	}
	
	/**
	 * Puts _post in place of the loaded item with the same id. Nothing happens if it is not loaded.
	 */
	public void replaceItem(final T _post) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			final T oldItem = getItemWithId(getWallPostId(_post));
			if (oldItem == null) {
				return;
			}
			final int position = getPosition(oldItem);
			setNotifyOnChange(false);
			remove(oldItem);
			insert(_post, position);
			notifyDataSetChanged();
		}});
	}
	
	public void removeItemWithId(final int _wallPostId) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			final T item = getItemWithId(_wallPostId);
			if (item != null) {
				setNotifyOnChange(false);
				remove(item);
				notifyDataSetChanged();
			}
		}});
	}
	
	//**********************************************************************************************
	// Rows
	//**********************************************************************************************
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int _position) {
		return getItemViewType(getItem(_position));
	}
	
	int getItemViewType(T _post) {
		return isImageShown(_post) ? VIEW_TYPE_IMAGE_POST : VIEW_TYPE_TEXT_POST;
	}
	
	/**
	 * Text and image posts share one layout; the view types only keep recycled rows of the same
	 * shape together.
	 */
	protected int getItemLayoutResId(int _position) {
		return R.layout.component_wall_post_view_holder;
	}
	
	/**
	 * Rows set their own click listeners, so the base adapter leaves them untouched.
	 */
	@Override
	protected boolean ollHasCustomClickListeners(int _position) {
		return true;
	}
	
	@Override
	protected View createView(int _position, T _item, ViewGroup _parent, View _convertView) {
		final View view;
		final WallPostViewHolder viewHolder;
		if (_convertView == null) {
			view = controller.getMainActivity().getLayoutInflater().inflate(getItemLayoutResId(_position), _parent, false);
			viewHolder = new WallPostViewHolder(view);
			view.setTag(viewHolder);
		}
		else {
			view = _convertView;
			viewHolder = (WallPostViewHolder) view.getTag();
		}
		
		buildViewElement(_item, viewHolder, false);
		
		return view;
	}
	
	private boolean isImageShown(T _post) {
		return hasImage(_post) && !Utils.isStringNullOrEmpty(getImageUrl(_post));
	}
	
	/**
	 * Fills a row. Rows are recycled, so every view's visibility and listener is set on each call.
	 * _showFullMessage shows the whole message instead of the first lines.
	 */
	void buildViewElement(final T _post, final WallPostViewHolder _viewHolder, final boolean _showFullMessage) {
		final Activity activity = controller.getMainActivity();
		final int wallPostId = getWallPostId(_post);
		
		_viewHolder.topSeparatorView.setVisibility(View.VISIBLE);
		if (notifiedPostId != null && notifiedPostId == wallPostId) {
			_viewHolder.rootView.setBackgroundColor(AndroidUtils.getColor(activity, R.color.wall_post_notified_background));
		}
		else {
			_viewHolder.rootView.setBackgroundColor(Color.WHITE);
		}
		
		// author
		final String avatarUrl = getUserAvatarUrl(_post);
		if (Utils.isStringNullOrEmpty(avatarUrl)) {
			_viewHolder.avatarImageView.setImageResource(R.drawable.ic_person_solid);
		}
		else {
			_viewHolder.avatarImageView.setBitmapUrl(avatarUrl);
		}
		_viewHolder.userNameTextView.setText(getUserDisplayName(_post));
		
		final int userId = getUserId(_post);
		final REAOnClickListener userClickListener = new REAOnClickListener(AppAction.UNDEFINED, userId) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				OtherUserSubPage.openOtherUserSubPage(mainView, userId);
				callback.onUIActionCompleted();
			}
		};
		_viewHolder.avatarImageView.setOnClickListener(userClickListener);
		_viewHolder.userNameTextView.setOnClickListener(userClickListener);
		
		// category and time
		final AndroidImageLoaderUtils.RELoadableImage categoryIcon = getCategoryIcon(_post);
		if (categoryIcon == null) {
			_viewHolder.categoryIcon.setVisibility(View.GONE);
		}
		else {
			_viewHolder.categoryIcon.setVisibility(View.VISIBLE);
			_viewHolder.categoryIcon.setImage(categoryIcon);
		}
		final CharSequence categoryText = getCategoryText(_post);
		if (categoryText == null) {
			_viewHolder.categoryText.setVisibility(View.GONE);
		}
		else {
			_viewHolder.categoryText.setVisibility(View.VISIBLE);
			_viewHolder.categoryText.setText(categoryText);
		}
		_viewHolder.timeTextView.setText(RETimeFormatter.pastMessageTimeToString(activity, RETimeFormatter.REDate.fromEpochSeconds(getAddedTimeEpochSeconds(_post))));
		
		_viewHolder.moreButton.setVisibility(View.VISIBLE);
		_viewHolder.moreButton.setOnClickListener(new REAOnClickListener(AppAction.MORE_OPTIONS_TOP, wallPostId) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				showMoreOptionsDialog(_post);
				callback.onUIActionCompleted();
			}
		});
		
		// content
		_viewHolder.hiddenTextView.setVisibility(isHiddenPost(_post) ? View.VISIBLE : View.GONE);
		
		final String messageText = getMessageText(_post);
		if (Utils.isStringNullOrEmpty(messageText)) {
			_viewHolder.messageTextView.setVisibility(View.GONE);
		}
		else {
			_viewHolder.messageTextView.setVisibility(View.VISIBLE);
			_viewHolder.messageTextView.setMaxLines(_showFullMessage ? Integer.MAX_VALUE : LIST_ROW_MESSAGE_MAX_LINES);
			_viewHolder.messageTextView.setText(messageText);
		}
		
		if (isImageShown(_post)) {
			_viewHolder.imageContainer.setVisibility(View.VISIBLE);
			final String imageThumbUrl = getImageThumbUrl(_post);
			_viewHolder.imageView.setBitmapUrl(Utils.isStringNullOrEmpty(imageThumbUrl) ? getImageUrl(_post) : imageThumbUrl);
			// For example, a post with 3 images shows its first one with "+2".
			if (hasMultiImages(_post)) {
				_viewHolder.moreImagesTextView.setVisibility(View.VISIBLE);
				_viewHolder.moreImagesTextView.setText(activity.getString(R.string.wall_post_more_images, getImagesThumbUrl(_post).size() - 1));
			}
			else {
				_viewHolder.moreImagesTextView.setVisibility(View.GONE);
			}
			_viewHolder.imageView.setOnClickListener(new REAOnClickListener(AppAction.ITEM_BACKGROUND_IMAGE_CLICK, wallPostId) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					parentPage.openPage(new FullImageDisplaySubPage(mainView, getImageUrl(_post)));
					callback.onUIActionCompleted();
				}
			});
		}
		else {
			_viewHolder.imageContainer.setVisibility(View.GONE);
			_viewHolder.imageView.setOnClickListener(null);
		}
		
		// counters and buttons
		setLikeButtonText(_post, isCurrentUserLike(_post), hasImage(_post), getLikesCount(_post), getCommentsCount(_post), _viewHolder);
		
		_viewHolder.commentsCountButton.setEnabled(true);
		_viewHolder.bottomButtonsContainer.setVisibility(View.VISIBLE);
		_viewHolder.likeButton.setVisibility(View.VISIBLE);
		_viewHolder.likeButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED, wallPostId) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				likeButtonAction(_viewHolder, _post);
				callback.onUIActionCompleted();
			}
		});
		
		if (isCommentAdapter()) {
			_viewHolder.commentButton.setVisibility(View.GONE);
			_viewHolder.commentButton.setOnClickListener(null);
			_viewHolder.commentsCountButton.setOnClickListener(null);
			_viewHolder.rootView.setOnClickListener(null);
		}
		else {
			final REAOnClickListener commentsClickListener = new REAOnClickListener(AppAction.THREAD_COMMENTS_VIEW, wallPostId) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					commentsButtonAction(_post);
					callback.onUIActionCompleted();
				}
			};
			_viewHolder.commentButton.setVisibility(canPostComments(_post) ? View.VISIBLE : View.GONE);
			_viewHolder.commentButton.setOnClickListener(commentsClickListener);
			_viewHolder.commentsCountButton.setOnClickListener(commentsClickListener);
			_viewHolder.rootView.setOnClickListener(commentsClickListener);
		}
	}
	
	/**
	 * Shows the like state and the like and comment counters. A counter of 0 is hidden, and the
	 * counters row is hidden when both are. The image flag does not change the texts.
	 */
	protected final void setLikeButtonText(final T _post, boolean _isLiked, boolean _hasImage, int _likesCount, int _commentsCount, WallPostViewHolder _viewHolder) {
		final Activity activity = controller.getMainActivity();
		
		_viewHolder.likeButton.setText(_isLiked ? R.string.wall_post_liked : R.string.wall_post_like);
		_viewHolder.likeButton.setTextColor(_isLiked ? AppBranding.getBrandingColorForUIControl(activity) : AndroidUtils.getColor(activity, R.color.wall_post_secondary_text));
		
		if (_likesCount > 0) {
			_viewHolder.likesCountButton.setVisibility(View.VISIBLE);
			_viewHolder.likesCountButton.setText(activity.getResources().getQuantityString(R.plurals.wall_post_likes_count, _likesCount, _likesCount));
			_viewHolder.likesCountButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED, getWallPostId(_post)) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					openWhoLikedPage(_post);
					callback.onUIActionCompleted();
				}
			});
		}
		else {
			_viewHolder.likesCountButton.setVisibility(View.GONE);
			_viewHolder.likesCountButton.setOnClickListener(null);
		}
		
		if (_commentsCount > 0) {
			_viewHolder.commentsCountButton.setVisibility(View.VISIBLE);
			_viewHolder.commentsCountButton.setText(activity.getResources().getQuantityString(R.plurals.wall_post_comments_count, _commentsCount, _commentsCount));
		}
		else {
			_viewHolder.commentsCountButton.setVisibility(View.GONE);
		}
		
		_viewHolder.countersContainer.setVisibility(_likesCount > 0 || _commentsCount > 0 ? View.VISIBLE : View.GONE);
	}
	
	private void openWhoLikedPage(final T _post) {
		final int wallPostId = getWallPostId(_post);
		parentPage.openPage(new WhoLikedSubPage(mainView) {
			@Override
			protected void refreshQuery(int previousId, int pageSize, final Callback<List<SimpleUser>> callback) {
				performWhoLikedRequest(wallPostId, previousId, pageSize, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
					@Override
					protected void requestResult(ResourcesListResource<SimpleUser> _resource) {
						callback.result(_resource == null ? null : _resource.resourcesList);
					}
				});
			}
		});
	}
	
	/**
	 * Edit when available, then delete for the user's own posts or flag for the others' posts.
	 * Delete asks for confirmation first.
	 */
	private void showMoreOptionsDialog(final T _post) {
		final Activity activity = controller.getMainActivity();
		final REMultiChoiceDialogParams multiChoiceDialogParams = new REMultiChoiceDialogParams(activity, REMultiChoiceDialogParams.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT);
		
		if (isEditOptionAvailable(_post)) {
			multiChoiceDialogParams.addChoice(AppAction.UNDEFINED).setName(R.string.edit_post).setRunnable(new Runnable() {
				@Override
				public void run() {
					editAction(_post);
				}
			});
		}
		
		if (getUserId(_post) == controller.getCurrentAppUserId()) {
			multiChoiceDialogParams.addChoice(AppAction.REMOVE_BUTTON).setName(R.string.delete).setRunnable(new Runnable() {
				@Override
				public void run() {
					AndroidUtils.showREDialog(new REDialogParams(activity)
							.setMessage(R.string.wall_post_delete_confirmation)
							.setYesOptionText(R.string.yes).setNoOptionText(R.string.no)
							.setYesActionRunnable(new Runnable() {
								@Override
								public void run() {
									deleteAction(_post);
								}
							}));
				}
			});
		}
		else {
			multiChoiceDialogParams.addChoice(AppAction.UNDEFINED).setName(R.string.wall_post_flag_inappropriate).setRunnable(new Runnable() {
				@Override
				public void run() {
					flagInappropriateAction(_post);
					AndroidUtils.showShortToastMessage(activity, R.string.wall_post_flagged);
				}
			});
		}
		
		AndroidUtils.showMultiChoiceDialog(multiChoiceDialogParams);
	}
}

package com.jalladex.view.page.wall.comments;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.InvertedListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.AbstractFeedSubPage;
import com.jalladex.view.page.wall.listadapters.BasicSGThreadsPLVAdapter;
import com.jalladex.view.page.wall.listadapters.SGCommentsPLVAdapter;

import java.util.List;

/**
 * Comments for one social group thread. The footer and title depend on the user's membership in
 * the thread's group, and are re-evaluated when groups change or the newest comments are
 * refreshed.
 */
public final class SocialGroupThreadCommentsSubPage extends AbstractFeedSubPage {
	private final int socialGroupThreadId;
	private final SocialGroupThread socialGroupThread;
	
	private final BasicSGThreadsPLVAdapter wallThreadListViewAdapter;
	private SGCommentsPLVAdapter commentsListAdapter;
	
	private WriteNewCommentFooterView writeNewCommentFooterView;
	
	public SocialGroupThreadCommentsSubPage(MainView mainView, int socialGroupThreadId) {
		this(mainView, socialGroupThreadId, null);
	}
	
	public SocialGroupThreadCommentsSubPage(MainView mainView, int thread_id, Integer notifiedPostId) {
		this(mainView, thread_id, null, notifiedPostId);
	}

	public SocialGroupThreadCommentsSubPage(MainView mainView, SocialGroupThread socialGroupThread) {
		this(mainView, socialGroupThread.id, socialGroupThread, null);
	}
	
	private SocialGroupThreadCommentsSubPage(MainView mainView, int socialGrouptThreadId, SocialGroupThread socialGroupThread, Integer notifiedPostId) {
		super(mainView, notifiedPostId);
		
		this.socialGroupThreadId = socialGrouptThreadId;
		this.socialGroupThread = socialGroupThread;
		
		// This threads adapter is detached and its refreshQuery does nothing; it is only passed to
		// the comments adapter. Unlike the campus feed page, it gets no notified post id.
		wallThreadListViewAdapter = new BasicSGThreadsPLVAdapter(mainView, this, new PullToRefreshListViewContainer(controller.getMainActivity()), null) {
			@Override protected void refreshQuery(int fromId, int pageSize, Runnable onComplete, Runnable onHttpError) {}	
		};
		
		// Registered in the constructor, not in initComponents2. The thread-id filter runs on the
		// calling thread, and only the insert is posted to the UI thread.
		addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupThreadCommentPosted(final SocialGroupComment postedComment) {
				if (postedComment.group_thread_id != socialGroupThreadId) return; //comment not related to this thread...
				
				controller.getMainActivity().runOnUiThread(new Runnable() {@Override public void run() {
					// A page opened by id has no comments list until its thread has come; that
					// list's first load brings the comment.
					if (commentsListAdapter == null) return;
					commentsListAdapter.insertAtStart(postedComment);
				}});
			}
		});
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CLASS_WALL_COMMENTS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_thread_comments;
	}

	@Override
	protected int getTitleStringResId() {
		// The title starts as loading and is replaced by updateCommentButtonVisibilityRun once
		// membership can be checked.
		return R.string.loading;
	}
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> notifToClear) {
		// Viewing the page clears comment and comment-like notifications for this thread, keyed by
		// the thread id.
		notifToClear.add(new Tuple2NN<>(RENotificationsManager.NotificationsTag.NEW_SOCIAL_GROUP_COMMENT, socialGroupThreadId));
		notifToClear.add(new Tuple2NN<>(RENotificationsManager.NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE, socialGroupThreadId));
	}
	
	@Override
	public void initComponents(final View inflatedView) {
		if (socialGroupThread == null) {
			controller.getWebserviceAPISubController().getSocialGroupThread(socialGroupThreadId, new GetRequestCallBack<SocialGroupThread>() {@Override protected void requestResult(SocialGroupThread resource, int responseCode, String resMessage) {
				// A null thread means the fetch failed, so the page closes with the HTTP code.
				if (resource == null) {
					closeSubPageWithHttpErrorCode(responseCode);
					return;
				}
				
				controller.getMainActivity().runOnUiThread(new Runnable() {@Override public void run() {
					initComponents2(inflatedView, resource);
				}});
			}});
		}
		else {
			initComponents2(inflatedView, socialGroupThread);
		}
	}
	
	private void initComponents2(View inflatedView, final SocialGroupThread socialGroupThread) {
		writeNewCommentFooterView = (WriteNewCommentFooterView) inflatedView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
		writeNewCommentFooterView.init(controller, this, inflatedView, new WriteNewCommentFooterView.AbstractCommentWriter() {
			// The character limit is looked up per group, using the thread's group_id.
			@Override protected Integer getCharPostLimitImpl() { return AbstractFeedSubPage.getCharPostLimit(controller, socialGroupThread.group_id); }
			
			@Override protected int shareButtonActionBlocking(String message, List<String> pictureUrls) {
				return SocialGroupThreadCommentsSubPage.this.shareButtonActionBlocking(message, pictureUrls);
			}
		});
		// A change to the group list can change the user's membership, so the footer visibility
		// and the title are checked again.
		addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				updateCommentButtonVisibility(socialGroupThread);
			}
		});
		
		PullToRefreshListViewContainer listComments = (PullToRefreshListViewContainer) inflatedView.findViewById(R.id.campus_feed_thread_comments_list);
		commentsListAdapter = new SGCommentsPLVAdapter(mainView, this, listComments, wallThreadListViewAdapter, socialGroupThread, notifiedPostId) {
			@Override
			public void refreshMostRecent(Runnable onComplete) {
				// Checked on every refresh of the newest comments, before the refresh itself
				// starts.
				updateCommentButtonVisibility(socialGroupThread);
				super.refreshMostRecent(onComplete);
			}
			@Override
			protected void refreshQuery(int fromId, int pageSize, Runnable onComplete, Runnable onHttpError, Callback<List<SocialGroupComment>> callback) {
				// Only the first page triggers the social group reload; loading older pages does
				// not.
				if (fromId == 1) {
					controller.getNewContentCounterViewsController().startUpdateSocialGroups(); //reload social groups along with the first page of comments
				}
				
				super.refreshQuery(fromId, pageSize, onComplete, onHttpError, callback);
			}
		};
		
		listComments.setAdapter(new InvertedListAdapter(commentsListAdapter));

		commentsListAdapter.refreshMostRecent();
		
		setWaitViewVisible(false);
	}
	
	/**
	 * Posts the comment and blocks until waitForRequestCompletion returns, then returns the
	 * response code. The result stays -2 if the callback has not set it.
	 */
	private int shareButtonActionBlocking(String message, List<String> pictureUrls) {
		final int[] requestResult = new int[] {-2};
		
		PostRequestCallBack<SocialGroupComment> postRequest = new PostRequestCallBack<SocialGroupComment>() {@Override protected void requestResult(SocialGroupComment result, int responseCode, String resMessage) {
			requestResult[0] = responseCode;
		}};
		
		controller.getWebserviceAPISubController().postSocialGroupThreadComment(null, socialGroupThreadId, message, pictureUrls, postRequest);
		
		postRequest.waitForRequestCompletion();
		
		return requestResult[0];
	}
	
	/**
	 * Callers include the model listener and the adapter refresh, so the view work is always
	 * posted to the UI thread.
	 */
	private void updateCommentButtonVisibility(final SocialGroupThread socialGroupThread) {
		controller.getMainActivity().runOnUiThread(new Runnable() {@Override public void run() {
			updateCommentButtonVisibilityRun(socialGroupThread);
		}});
	}
	
	private void updateCommentButtonVisibilityRun(SocialGroupThread socialGroupThread) {
		int groupId = socialGroupThread.group_id;
		
		SocialGroup socialGroup = controller.getModel().getUserContent().getSocialGroupById(groupId);
		int titleStringResId;
		// The footer is shown only if the group is known locally and member_type is at least
		// min_commenting_member_type. For example, member type 1 against a minimum of 2 hides it.
		// An unknown group also hides it. The title follows the same outcome.
		if (socialGroup != null && socialGroup.member_type >= socialGroup.min_commenting_member_type) {
			writeNewCommentFooterView.setVisibility(View.VISIBLE);
			titleStringResId = R.string.comments;
		}
		else {
			writeNewCommentFooterView.setVisibility(View.GONE);
			titleStringResId = R.string.wall_post;
		}
		setTitleComponentText(titleStringResId);
	}
}

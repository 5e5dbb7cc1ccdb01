package com.jalladex.view.page.wall.comments;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.InvertedListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.AbstractFeedSubPage;
import com.jalladex.view.page.wall.listadapters.BasicCWThreadsPLVAdapter;
import com.jalladex.view.page.wall.listadapters.CWCommentsPLVAdapter;

import java.util.List;

/**
 * Comments for one campus wall thread. It can be opened with only a thread id, in which case
 * initComponents fetches the thread first, or with the thread already loaded.
 */
public final class FeedCommentsSubPage extends AbstractFeedSubPage {
	private final int campusWallThreadId;
	private final CampusWallThread campusWallThread;
	
	private final BasicCWThreadsPLVAdapter wallThreadListViewAdapter;
	private CWCommentsPLVAdapter commentsListAdapter;
	
	public FeedCommentsSubPage(MainView mainView, int thread_id) {
		this(mainView, thread_id, null);
	}
	
	/**
	 * notifiedPostId may be null; it is handed to both adapters.
	 */
	public FeedCommentsSubPage(MainView mainView, int thread_id, Integer notifiedPostId) {
		this(mainView, thread_id, null, notifiedPostId);
	}

	public FeedCommentsSubPage(MainView mainView, CampusWallThread campusWallThread) {
		this(mainView, campusWallThread.id, campusWallThread, null);
	}
	
	private FeedCommentsSubPage(MainView mainView, int thread_id, CampusWallThread campusWallThread, Integer notifiedPostId) {
		super(mainView, notifiedPostId);
		this.campusWallThreadId = thread_id;
		this.campusWallThread = campusWallThread;
		
		// This threads adapter gets a detached container and a refreshQuery that does nothing, so
		// it never loads threads itself. It exists only to be passed to the comments adapter.
		wallThreadListViewAdapter = new BasicCWThreadsPLVAdapter(mainView, this, new PullToRefreshListViewContainer(controller.getMainActivity()), notifiedPostId) {
			@Override protected void refreshQuery(int fromId, int pageSize, Runnable onComplete, Runnable onHttpError) {}	
		};
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_FEED_COMMENT;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_thread_comments;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.comments;
	}
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> notifToClear) {
		// Viewing the page clears both comment and comment-like notifications for this thread,
		// keyed by the thread id.
		notifToClear.add(new Tuple2NN<>(RENotificationsManager.NotificationsTag.NEW_CAMPUS_WALL_COMMENT, campusWallThreadId));
		notifToClear.add(new Tuple2NN<>(RENotificationsManager.NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE, campusWallThreadId));
	}
	
	@Override
	public void initComponents(final View inflatedView) {
		if (campusWallThread == null) {
			controller.getWebserviceAPISubController().getCampusWallThread(campusWallThreadId, new GetRequestCallBack<CampusWallThread>() {@Override protected void requestResult(CampusWallThread resource, int responseCode, String resMessage) {
				// A null thread means the fetch failed, so the page closes with the HTTP code.
				if (resource == null) {
					closeSubPageWithHttpErrorCode(responseCode);
					return;
				}
				
				// initComponents2 touches views, so it is posted to the UI thread rather than run
				// inside the request callback.
				controller.getMainActivity().runOnUiThread(new Runnable() {@Override public void run() {
					initComponents2(inflatedView, resource);
				}});
			}});
		}
		else {
			initComponents2(inflatedView, campusWallThread);
		}
	}
	
	private void initComponents2(View inflatedView, final CampusWallThread campusWallThread) {
		PullToRefreshListViewContainer listComments = (PullToRefreshListViewContainer) inflatedView.findViewById(R.id.campus_feed_thread_comments_list);
		commentsListAdapter = new CWCommentsPLVAdapter(mainView, this, listComments, wallThreadListViewAdapter, campusWallThread, notifiedPostId);
		
		// The comments adapter is shown through an InvertedListAdapter wrapper, not attached
		// directly.
		listComments.setAdapter(new InvertedListAdapter(commentsListAdapter));
		// Dividers are removed by clearing both the drawable and the height.
		listComments.getListView().setDivider(null);
		listComments.getListView().setDividerHeight(0);

		final WriteNewCommentFooterView writeNewCommentFooterView = (WriteNewCommentFooterView) inflatedView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);

		writeNewCommentFooterView.init(controller, this, inflatedView, new WriteNewCommentFooterView.AbstractCommentWriter() {
			// A null group id is passed because campus wall threads belong to no group.
			@Override protected Integer getCharPostLimitImpl() { return getCharPostLimit(controller, null); }
			
			@Override protected int shareButtonActionBlocking(String message, List<String> pictureUrls) {
				return FeedCommentsSubPage.this.shareButtonActionBlocking(message, pictureUrls);
			}
		});
		
		addModelListener(new REModelAdapter() {
			@Override
			public void campusWallThreadCommentPosted(final CampusWallComment postedComment) {
				controller.getMainActivity().runOnUiThread(new Runnable() {@Override public void run() {
					if (campusWallThread.id != postedComment.campus_thread_id) return; //comment not related to this thread...
					
					// Runs after the thread-id check above, so only this thread's comments are
					// inserted.
					commentsListAdapter.insertAtStart(postedComment);
				}});
			}
		});

		commentsListAdapter.refreshMostRecent();
		
		// The wait view is hidden once the list is wired, right after refreshMostRecent is called.
		setWaitViewVisible(false);
	}
	
	/**
	 * Posts the comment and blocks until waitForRequestCompletion returns, then returns the
	 * response code from the callback.
	 */
	private int shareButtonActionBlocking(String message, List<String> pictureUrls) {
		// Stays -2 if the callback has not set a code by the time the wait returns.
		final int[] requestResult = new int[] {-2};
		
		PostRequestCallBack<CampusWallComment> postRequest = new PostRequestCallBack<CampusWallComment>() {@Override protected void requestResult(CampusWallComment result, int responseCode, String resMessage) {
			requestResult[0] = responseCode;
		}};
		
		controller.getWebserviceAPISubController().postCampusWallComment(campusWallThreadId, message, pictureUrls, postRequest);
		
		postRequest.waitForRequestCompletion();
		
		return requestResult[0];
	}
}

package com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler;

import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.uicomponents.UIBlockPLVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentRaw;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a parent item P in the first row, its base items B below it, and optionally child rows C
 * under each expanded base item. When a poster is set, it also handles writing a new base item,
 * shown at once as a temporary local row.
 */
public abstract class AbstractSocialPostUIHandler<P, B, C> {
	
	static final class SocialPostUIHandlerParams<P, B> {
		final SocialPostGlobalParams socialPostGlobalParams;
		
		private boolean rowClicksAllowed = false;
		private SocialPostUIHandlerPoster<P, B> uiHandlerPoster = null;
		
		public SocialPostUIHandlerParams(SocialPostGlobalParams socialPostGlobalParams) {
			this.socialPostGlobalParams = socialPostGlobalParams;
		}
		
		SocialPostUIHandlerParams<P, B> setRowClicksAllowed(boolean rowClicksAllowed) {
			this.rowClicksAllowed = rowClicksAllowed;
			return this;
		}
		public SocialPostUIHandlerParams<P, B> setUiHandlerPoster(SocialPostUIHandlerPoster uiHandlerPoster) {
			this.uiHandlerPoster = uiHandlerPoster;
			return this;
		}
	}
	
	public static final class SocialPostGlobalParams {
		private final int charPostLimit;
		
		public SocialPostGlobalParams(int charPostLimit) {
			this.charPostLimit = charPostLimit;
		}
	}
	
	abstract static class SocialPostUIHandlerPoster<P, B> {
		abstract B createTmpLocalMessage(P parentItem, String textMessage);
		abstract void postMessage(P parentItem, String textMessage, CallbackNN<Tuple2<Integer, B>> callback);
	}
	
	/**
	 * Both maps are keyed by base item id. A missing entry counts as false.
	 */
	private final Map<Integer, Boolean> fetchingChildrenMap  = new HashMap<>();
	private final Map<Integer, Boolean> expandedChildrenMap  = new HashMap<>();
	/**
	 * Counts the child rows inserted locally. These rows do not come from the paged query, so the
	 * paging offset subtracts them.
	 */
	private int currentlyInsertedChildrenCount = 0;
	
	final REController controller;
	final AbstractPage parentPage;
	
	private      B        currentlySendingItem;
	private static final long POSTED_SUCCESS_DISPLAY_TIME_MILLIS = 5000;
	private B recentlySentItem;
	
	private final P parentItem;
	final SocialPostUIHandlerParams<P, B> handlerParams;
	
	private boolean isEditTextActive = false;
	/**
	 * -1 means nothing has been sent since the last full refresh.
	 */
	private long lastSentItemTimeMillis = -1;
	
	AbstractSocialPostUIHandler(REController controller, AbstractPage parentPage, P parentItem, SocialPostGlobalParams socialPostGlobalParams) {
		this.controller = controller;
		this.parentPage = parentPage;
		this.parentItem = parentItem;
		this.handlerParams = createParams(socialPostGlobalParams);
		this.postSuccessDisplayHandler = new PostSuccessDisplayHandler(this);
	}
	
	SocialPostUIHandlerParams<P, B> createParams(SocialPostGlobalParams socialPostGlobalParams2) {
		return new SocialPostUIHandlerParams<>(socialPostGlobalParams2);
	}
	
	private PullToRefreshListViewContainer mainListView;
	private UIBlockPLVAdapter mainListAdapter;
	
	
	private EditText   newMessageEditText;
	private View       newMessageEditTextButton;
	private View       newMessageSendButton;
	
	public final void initComponents(View view) {
		mainListView                = (PullToRefreshListViewContainer)view.findViewById(R.id.subpage_social_group_posts_main_listview);
		View    messageTextContainer   = view.findViewById(R.id.subpage_social_group_posts_reply_container);
		newMessageEditText          = (EditText)view.findViewById(R.id.subpage_social_group_posts_reply_edittext);
		
		// A limit of zero or less leaves input length unbounded.
		if (handlerParams.socialPostGlobalParams.charPostLimit > 0) {
			newMessageEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(handlerParams.socialPostGlobalParams.charPostLimit) });
		}
		
		newMessageEditTextButton    = view.findViewById(R.id.subpage_social_group_posts_reply_text_button);
		newMessageSendButton        = view.findViewById(R.id.subpage_social_group_posts_reply_button);
		
		// Without a poster the list is read-only. The reply area is hidden and no input listeners
		// are attached.
		if (handlerParams.uiHandlerPoster == null) {
			messageTextContainer.setVisibility(View.GONE);
		}else {
			newMessageSendButton    .setOnClickListener(new REAOnClickListener(AppAction.POST_COMMENT) {
				@Override
				public void onClickImpl(View view, REAUIActionListenerCallback doneNotifier) {
					actionSendNewMessage();
					doneNotifier.onUIActionCompleted();
				}
			});
			
			// The send button stays disabled until the text has something other than whitespace.
			newMessageSendButton.setEnabled(false);
			newMessageEditText.addTextChangedListener(new TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable editable) {
					newMessageSendButton.setEnabled(!Utils.isTrimmedStringNullOrEmpty(newMessageEditText.getText().toString()));
				}
			});
			
			newMessageEditTextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showSoftKeyboardOnTextInput();
				}
			});
		}
		
		mainListView.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a touch-driven scroll dismisses the keyboard. Programmatic smooth scrolls
				// do not.
				if (isEditTextActive && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
					hideSoftKeyboardOnTextInput();
				}
			}
			public void onScroll(AbsListView view, int firstVis, int visCount, int totalCount) { }
		});
		
		
		
		mainListAdapter = new UIBlockPLVAdapter(controller.getMainActivity(), mainListView, UIBSocialGroupThreadRaw.Params.class, UIBSocialGroupThreadHTML.Params.class, UIBSocialGroupCommentRaw.Params.class, UIBSocialGroupCommentHTML.Params.class) {
			
			// Ids are unique within one kind only (a thread, a comment, a sub-comment), and the parent
			// row is of another kind than the rows below it, so the kind is kept in the id.
			@Override protected int getObjectId(AbstractUIBParams params) {
				if (params instanceof AbstractUIBSocialGroupThread.Params) {return ((AbstractUIBSocialGroupThread.Params)params).socialGroupThread.id * 3;}
				if (params instanceof AbstractUIBSocialGroupComment.Params) {
					WallComment comment = ((AbstractUIBSocialGroupComment.Params)params).feedPostComment;
					return comment.getId() * 3 + (comment instanceof SocialGroupSubComment ? 2 : 1);
				}
				// Rows of any other params type all share id 0.
				return 0;
			}
			
			@Override protected boolean ollIsEnabled(int position) {
				return handlerParams.rowClicksAllowed;
			}
			
			// Child rows inserted by expanding must not shift the next page request. For example,
			// 20 loaded rows with 3 inserted children give an offset 3 lower.
			@Override protected int getObjectsOffset() {
				return super.getObjectsOffset() - currentlyInsertedChildrenCount;
			}
			
			@Override
			public void refreshMostRecent() {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					public void run() {
						// A full refresh drops all local state: temporary and highlighted rows,
						// expanded and fetching flags, and the inserted-child count.
						currentlySendingItem         = null;
						lastSentItemTimeMillis       = -1;
						recentlySentItem             = null;
						
						currentlyInsertedChildrenCount = 0;
						fetchingChildrenMap.clear();
						expandedChildrenMap.clear();
					}
				});
				
				super.refreshMostRecent();
			}
			
			@Override
			protected void refreshQuery(int reqStart, int reqEnd, final Runnable _preRunnable, final Runnable _postRunnable) {
				final List<AbstractUIBSocialPost.Params> resultsList = new ArrayList<>();
				
				//The parent item takes the first row of the list
				AbstractUIBSocialPost.Params threadParams = parentItemToUIBParams(parentItem);
				if (threadParams != null) {
					if (reqStart == 1) {resultsList.add(threadParams);
					}else                      {reqStart--;}
					
					reqEnd--;
				}
				
				final int start = reqStart;
				final int end = reqEnd;
				fetchBaseItems(parentItem, start, end, new com.jalladex.utils.Callback<List<B>>() {
					@Override
					public void result(List<B> result) {
						// A null result is passed on as a failed query rather than an empty page.
						if (result == null) {
							queryResult(start, end, _preRunnable, _postRunnable, (List<AbstractUIBParams>) null);
						}else {
							for (B baseItem : result) {
								AbstractUIBSocialPost.Params baseUIBParams = baseItemToUIBParams(baseItem, currentlySendingItem, recentlySentItem);
								// While the keyboard is open, loaded comment rows are grayed out,
								// as refreshSyncingStatusesRun does.
								if (isEditTextActive && baseUIBParams instanceof AbstractUIBSocialGroupComment.Params) {
									((AbstractUIBSocialGroupComment.Params)baseUIBParams).setGrayedOut(true);
								}
								
								resultsList.add(baseUIBParams);
							}
							
							queryResult(start, end, _preRunnable, _postRunnable, resultsList);
						}
					}
				});
			}
		};
		
		mainListView.setAdapter(mainListAdapter);
	}
	
	public final void refreshUI() {
		mainListAdapter.refreshMostRecent();
	}
	
	public final void viewAdded() {
		refreshUI();
	}
	
	protected abstract AbstractUIBSocialPost.Params parentItemToUIBParams(P parentItem);
	protected abstract AbstractUIBSocialPost.Params baseItemToUIBParams(B baseItem, B currentlySendingItem, B recentlySentItem);
	protected abstract void fetchBaseItems(P parentItem, final int reqQueryOffset, final int reqQueryMaxReturnCount, final com.jalladex.utils.Callback<List<B>> callback);
	protected abstract int getBaseItemId(B baseItem);
	
	AbstractUIBSocialPost.Params childItemToUIBParams(C childItem) {return null;}
	Integer getChildItemParentId(AbstractUIBSocialPost.Params params) {return null;}
	void fetchChildrenItems(B parentItem, final com.jalladex.utils.Callback<List<C>> callback) {
		callback.result(new ArrayList<C>());
	}
	
	abstract boolean isBaseItem(AbstractUIBSocialPost.Params params);
	Integer getChildItemParentId(C childItem) {return null;}
	
	Integer getBaseItemId(AbstractUIBSocialPost.Params params) {return null;}
	
	/**
	 * Does nothing without a poster or when input is already active. The scroll to the top is
	 * posted so it runs after the current UI pass.
	 */
	public void showSoftKeyboardOnTextInput() {
		if (handlerParams.uiHandlerPoster == null) {return;}
		
		if (isEditTextActive) {return;}
		
		isEditTextActive = true;
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), newMessageEditText);
		AndroidUtils.setViewVisibleWithFadeAnimation(newMessageEditTextButton, View.INVISIBLE);
		refreshSyncingStatuses();

		mainListView.getListView().post(new Runnable() {
			@Override public void run() {
				mainListView.getListView().smoothScrollToPosition(0);
			}
		});
	}
	
	private void hideSoftKeyboardOnTextInput() {
		if (!isEditTextActive) {return;}
		
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), newMessageEditText);
		newMessageEditText.clearFocus();
		isEditTextActive = false;
		newMessageEditTextButton.setVisibility(View.VISIBLE);
		refreshSyncingStatuses();
	}
	
	private void actionSendNewMessage() {
		if (handlerParams.uiHandlerPoster == null) {return;}
		
		final String          newTextMessage         = newMessageEditText.getText().toString();
		B tmpLocalSendMessage = handlerParams.uiHandlerPoster.createTmpLocalMessage(parentItem, newTextMessage);
		// A null temporary item cancels the send and keeps the typed text.
		if (tmpLocalSendMessage == null) {return;}
		
		newMessageEditText.setText("");
		setUIBlockedWhileSending(true);
		
		hideSoftKeyboardOnTextInput();
		
		currentlySendingItem = tmpLocalSendMessage;
		recentlySentItem     = null;
		
		AbstractUIBSocialPost.Params tmpLocalBaseParams = baseItemToUIBParams(tmpLocalSendMessage, currentlySendingItem, null);

		int modCount = mainListAdapter.getCount();
		// The temporary row goes just below the parent row, or at index 0 when the list is empty.
		int idx      = modCount <= 0 ? 0 : 1;
		mainListAdapter.insertAt(tmpLocalBaseParams, idx);
		mainListAdapter.notifyDataSetChanged();
		
		handlerParams.uiHandlerPoster.postMessage(parentItem, newTextMessage, new CallbackNN<Tuple2<Integer, B>>() {
			@Override
			public void result(Tuple2<Integer, B> result) {
				// A missing response code becomes -2. Unlike -1, it still shows the failure
				// dialog.
				handleNewMessageAttemptResponseRun(result.get2(), result.get1() == null ? -2 : result.get1(), newTextMessage);
			}
		});
	}
	
	//Increments the reply count of the given item in place
	private AbstractUIBSocialPost.Params getIncrementedBaseItem(AbstractUIBSocialPost.Params baseParams) {
		if (baseParams instanceof AbstractUIBSocialGroupThread.Params) {++((AbstractUIBSocialGroupThread.Params)baseParams).socialGroupThread.comment_count;}
		else if (baseParams instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment rawBaseComment = ((AbstractUIBSocialGroupComment.Params)baseParams).feedPostComment;
			if (rawBaseComment instanceof SocialGroupComment) {
				++((SocialGroupComment)rawBaseComment).sub_comment_count;
			}
		}
		
		return baseParams;
	}
	
	/**
	 * The temporary row is found by reference identity with currentlySendingItem, and only among
	 * comment rows. It is removed whatever the outcome.
	 */
	private void handleNewMessageAttemptResponseRun(B sentBaseItem, int responseCode, String previousSentMessage) {
		int foundLocalIdx = -1;
		for (int i = 0; i < mainListAdapter.getCount(); i++) {
			@SuppressWarnings("unchecked") AbstractUIBParams item = (AbstractUIBParams)mainListAdapter.getItem(i);
			
			if (item instanceof AbstractUIBSocialGroupComment.Params) {
				if (currentlySendingItem == ((AbstractUIBSocialGroupComment.Params)item).feedPostComment) {
					foundLocalIdx = i;
					mainListAdapter.remove(item);
					mainListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		
		if (responseCode == 200 || responseCode == 201) {
			// On success, the server item replaces the temporary row in the same slot and is
			// highlighted as recently sent. If the row was not found, or was at index 0, the whole
			// list is refreshed instead. A null sentBaseItem leaves the slot empty.
			if (currentlySendingItem != null && foundLocalIdx > 0) {
				if (sentBaseItem != null) {
					recentlySentItem = sentBaseItem;
					lastSentItemTimeMillis = System.currentTimeMillis();
					AbstractUIBSocialPost.Params refreshBaseParams = baseItemToUIBParams(sentBaseItem, null, recentlySentItem);
					
					mainListAdapter.insertAt(refreshBaseParams, foundLocalIdx);
					mainListAdapter.notifyDataSetChanged();
					postSuccessDisplayHandler.runHandleMessageWithDelay(POSTED_SUCCESS_DISPLAY_TIME_MILLIS);
				}
			}else {
				refreshUI();
			}
		}else {
			// On failure the typed text is put back so it can be sent again.
			newMessageEditText.setText(previousSentMessage);
			
			if (responseCode != -1) { //No dialog for response code -1
				AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setTitle(R.string.generic_api_failure_title).setMessage(R.string.generic_api_failure_message));
			}
		}
		
		// Cleared on every path so the next send starts clean. Input is re-enabled only after the
		// response arrives.
		currentlySendingItem = null;
		
		setUIBlockedWhileSending(false);
	}
	
	/**
	 * The send button is left alone. Its enabled state follows the text watcher.
	 */
	private void setUIBlockedWhileSending(boolean blocked) {
		newMessageEditText          .setEnabled(!blocked);
		newMessageEditTextButton    .setEnabled(!blocked);
	}
	
	/**
	 * Toggles children for one base item on the UI thread. Toggles are ignored while that item's
	 * children are being fetched. Collapsing removes its child rows at once. Expanding sets both
	 * flags, then inserts the children when the fetch returns.
	 */
	final void toggleChildrenVisible(final B _childrenParent) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final int baseItemId = getBaseItemId(_childrenParent);
				
				if (Boolean.TRUE.equals(fetchingChildrenMap.get(baseItemId))) {return;}
				
				if (Boolean.TRUE.equals(expandedChildrenMap.get(baseItemId))) {
					expandedChildrenMap.put(baseItemId, false);
					cleanupExpandedChildrenRun();
					refreshSyncingStatusesRun();
				}else {
					expandedChildrenMap.put(baseItemId, true);
	
					fetchingChildrenMap.put(baseItemId, true);
					refreshSyncingStatusesRun();
					
					fetchChildrenItems(_childrenParent, new com.jalladex.utils.Callback<List<C>>() {
						
						@Override
						public void result(final List<C> _result) {
							controller.getMainActivity().runOnUiThread(new Runnable() {
								@Override public void run() {
									fetchingChildrenMap.put(baseItemId, false);
									
									insertExpandedChildrenRun(baseItemId, _result);
									refreshSyncingStatusesRun();
								}
							});
						}
					});
				}
			}
		});
	}
	
	private void refreshSyncingStatusesRun() {
		for (int i = 0; i < mainListAdapter.getCount(); i++) {
			@SuppressWarnings("unchecked") AbstractUIBParams item = (AbstractUIBParams)mainListAdapter.getItem(i);
			
			if (item instanceof AbstractUIBSocialGroupComment.Params) {
				AbstractUIBSocialGroupComment.Params commentItem = (AbstractUIBSocialGroupComment.Params)item;
				int baseId = commentItem.feedPostComment.getId();
				
				// Status flags are looked up by comment id, so they also apply to child rows whose
				// id matches an expanded base id.
				commentItem.setDisplayingChildren(Boolean.TRUE.equals(expandedChildrenMap.get(baseId)));
				commentItem.setFetchingChildren(Boolean.TRUE.equals(fetchingChildrenMap.get(baseId)));
				// Every status refresh clears the just-posted highlight.
				commentItem.setJustPosted(false);
				// The first row is never grayed out.
				commentItem.setGrayedOut(i == 0 ? false : isEditTextActive);
			}
		}
		
		mainListAdapter.notifyDataSetChanged();
	}
	
	private void refreshSyncingStatuses() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				refreshSyncingStatusesRun();
			}
		});
	}
	
	/**
	 * Skips the refresh if another post came in less than 5 s ago, so an older timer does not
	 * clear a newer highlight. For example, posts at 0 s and 3 s: the timer at 5 s sees a limit of
	 * 0 < 3000 and skips, and the timer at 8 s refreshes.
	 */
	private void refreshSyncingStatusesIfNeeded() {
		long timeLimitMillis = System.currentTimeMillis() - POSTED_SUCCESS_DISPLAY_TIME_MILLIS;
		if (timeLimitMillis < lastSentItemTimeMillis) {return;}
		refreshSyncingStatuses();
	}
	
	/**
	 * Children go directly below their base row. If that row is no longer in the list, nothing is
	 * inserted and the counter is unchanged.
	 */
	private void insertExpandedChildrenRun(int _baseItemId, List<C> _childItems) {
		int idx = -1;
		for (int i = 0; i < mainListAdapter.getCount(); i++) {
			@SuppressWarnings("unchecked") AbstractUIBParams item = (AbstractUIBParams)mainListAdapter.getItem(i);
			Integer baseId = getBaseItemId((AbstractUIBSocialPost.Params)item);
			
			if (baseId != null && baseId.equals(_baseItemId)) {
				idx = i+1;
				break;
			}
		}
		
		if (idx < 0) {return;}
		
		// Walks the children backwards and inserts each at the same index, so they end up in their
		// original order.
		for (int i = _childItems.size()-1; i >= 0; i--) {
			AbstractUIBSocialPost.Params childUIBParams = childItemToUIBParams(_childItems.get(i));
			
			if (childUIBParams != null) {
				mainListAdapter.insert(childUIBParams, idx);
				currentlyInsertedChildrenCount++;
			}
		}
		
		mainListAdapter.notifyDataSetChanged();
	}
	
	private void cleanupExpandedChildrenRun() {
		// Walks backwards so removing a row does not shift rows not yet visited. Only child rows
		// whose parent is no longer expanded are removed.
		for (int i = mainListAdapter.getCount()-1; i >= 0; i--) {
			@SuppressWarnings("unchecked") AbstractUIBParams item = (AbstractUIBParams)mainListAdapter.getItem(i);
			Integer baseId = getChildItemParentId((AbstractUIBSocialPost.Params)item);
			
			if (baseId == null || Boolean.TRUE.equals(expandedChildrenMap.get(baseId))) {continue;}
			
			mainListAdapter.remove(item);
			currentlyInsertedChildrenCount--;
		}
		
		mainListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Stops at the first base row with the parent's id. Its reply count is incremented in place
	 * and the row is re-inserted at the same index. If that base item is expanded, the new child
	 * goes directly below it, ahead of older children.
	 */
	void handleChildItemAdded(final C _childItem) {
		Integer paretnBaseItemId = getChildItemParentId(_childItem);
		
		if (paretnBaseItemId == null) {return;}
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				boolean modifiedView = false;
				for (int i = 0; i < mainListAdapter.getCount(); i++) {
					if (modifiedView) {break;}
					
					@SuppressWarnings("unchecked") AbstractUIBSocialPost.Params item = (AbstractUIBSocialPost.Params)mainListAdapter.getItem(i);
					if (item == null) {continue;}
					
					if (!isBaseItem(item)) {continue;}
					
					Integer baseItemId = getBaseItemId(item);
					if (baseItemId != null && Utils.isObjectsEqual(baseItemId, paretnBaseItemId)) {
						mainListAdapter.remove(item);
						mainListAdapter.insertAt(getIncrementedBaseItem(item), i);
						
						if (Boolean.TRUE.equals(expandedChildrenMap.get(baseItemId))) {
							AbstractUIBSocialPost.Params childItemParams = childItemToUIBParams(_childItem);
							if (childItemParams != null) {
								mainListAdapter.insertAt(childItemParams, i+1);
								currentlyInsertedChildrenCount++;
							}
						}
						
						modifiedView = true;
					}
				}
				
				if (modifiedView) {
					mainListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private final PostSuccessDisplayHandler postSuccessDisplayHandler;
	/**
	 * Runs the delayed clearing of the just-posted highlight. It does nothing once the handler it
	 * refers to is gone.
	 */
	private static class PostSuccessDisplayHandler extends MainActivity.REHandler<AbstractSocialPostUIHandler<?,?,?>> {
		PostSuccessDisplayHandler(AbstractSocialPostUIHandler<?,?,?> parent) {super(parent);}
		
		@Override
		public void handleMessage(Message msg) {
			AbstractSocialPostUIHandler<?, ?, ?> parent = weakReference.get(); if (parent == null) {return;}
			
			parent.refreshSyncingStatusesIfNeeded();
		}
	}
}

package com.jalladex.view.page.userprofile.userpage;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.REController;
import com.jalladex.controller.WebserviceAPISubController;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Killable;
import com.jalladex.utils.queue.OneSlotsQueue;
import com.jalladex.view.MainView;
import com.jalladex.view.page.inbox.ChatDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation between the signed-in user and the other user of a chat page. The messages
 * are read from the web service, oldest first, so a row's position plus one is the message's
 * index on the server (ChatDisplay relies on it to delete a message). The conversation is read
 * again on each page refresh and when a chat push comes from the other user; such a push is
 * claimed, so no system notification shows for the open conversation. Messages go out over the
 * chat connection of ChatSubController only: while it is not connected, the writing bar is
 * disabled and a picture picked for the chat is not sent. A message sent shows at once, until the
 * conversation read again holds it (the same message_ref_id).
 */
final class UserPageDisplayChatManager implements Killable {
	
	private static final int MESSAGES_PAGE_SIZE = 100;
	/**
	 * A chat picture is uploaded as a posted picture, as the feed's are.
	 */
	private static final int UPLOADED_IMAGE_TYPE_CHAT_PICTURE = 1;
	/**
	 * Picture type of an image picked for a chat message (see UserPageDisplayChat).
	 */
	private static final int PICTURE_TYPE_CHAT = 3;
	
	private final REController controller;
	private final MainView mainView;
	private final OtherUserSubPage parentPage;
	private final User currentUser;
	private final User otherUser;
	
	private final ListView messagesListView;
	private final View emptyView;
	private final EditText messageEditText;
	private final View sendButton;
	private final View pictureButton;
	
	private final ChatMessagesAdapter messagesAdapter = new ChatMessagesAdapter();
	
	/**
	 * Only read and written on the UI thread.
	 */
	private final List<UserChatMessage> chatMessages = new ArrayList<UserChatMessage>();
	/**
	 * Messages sent from this page that the conversation read from the web service does not hold
	 * yet. Only read and written on the UI thread.
	 */
	private final List<UserChatMessage> sentMessages = new ArrayList<UserChatMessage>();
	
	private final OneSlotsQueue messagesFetchQueue = new OneSlotsQueue();
	
	private final REModelAdapter modelListener;
	private final Runnable chatConnectionListener;
	
	private volatile boolean killed = false;
	
	UserPageDisplayChatManager(final REController controller, final MainView mainView, final OtherUserSubPage parentPage, final AppConfiguration appConfiguration,
			final User currentUser, final User otherUser, final View rootView, final Bitmap initialImageToSend) {
		this.controller  = controller;
		this.mainView    = mainView;
		this.parentPage  = parentPage;
		this.currentUser = currentUser;
		this.otherUser   = otherUser;
		
		messagesListView = (ListView) rootView.findViewById(R.id.subpage_other_user_chat_listview);
		emptyView        = rootView.findViewById(R.id.subpage_other_user_chat_empty_textview);
		messageEditText  = (EditText) rootView.findViewById(R.id.subpage_other_user_chat_message_edittext);
		sendButton       = rootView.findViewById(R.id.subpage_other_user_chat_send_button);
		pictureButton    = rootView.findViewById(R.id.subpage_other_user_chat_picture_button);
		
		messagesListView.setAdapter(messagesAdapter);
		
		modelListener = new REModelAdapter() {
			@Override
			public boolean onPushNotificationIntercepted(final PushNotification pushNotification) {
				if (pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE && Integer.valueOf(otherUser.id).equals(pushNotification.user_id)) {
					fetchMessages();
					return true;
				}
				return false;
			}
		};
		controller.getModel().addREModelListener(modelListener);
		
		chatConnectionListener = new Runnable() {
			@Override
			public void run() {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!killed) refreshWritingBar();
					}
				});
			}
		};
		controller.getChatSubController().addConnectionListener(chatConnectionListener);
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actionSendMessage();
			}
		});
		pictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				controller.selectPictureFromCameraOrGalery(PICTURE_TYPE_CHAT);
			}
		});
		
		if (initialImageToSend != null) {
			actionImageMessage(initialImageToSend);
		}
	}
	
	/**
	 * Runs on the UI thread.
	 */
	void refreshUI() {
		refreshWritingBar();
		
		fetchMessages();
	}
	
	/**
	 * Runs on the UI thread.
	 */
	private void refreshWritingBar() {
		final boolean chatConnected = controller.getChatSubController().isConnected();
		messageEditText.setEnabled(chatConnected);
		messageEditText.setHint(chatConnected ? R.string.chat_message_hint : R.string.chat_not_connected_hint);
		sendButton.setEnabled(chatConnected);
		pictureButton.setEnabled(chatConnected);
	}
	
	/**
	 * Runs on the UI thread. An empty message is not sent.
	 */
	private void actionSendMessage() {
		final String text = messageEditText.getText().toString().trim();
		if (text.isEmpty()) return;
		
		if (showSentMessage(text, "")) {
			messageEditText.setText("");
		}
	}
	
	/**
	 * A picture for the chat is uploaded and its address sent as a message over the chat
	 * connection; while that is not open, the picture is dropped.
	 */
	void actionImageMessage(final Bitmap image) {
		if (!controller.getChatSubController().isConnected()) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.chat_picture_not_sent);
			return;
		}
		controller.getWebserviceAPISubController().postImage(WebserviceAPISubController.ImageUploadRequestId.CHAT, image, UPLOADED_IMAGE_TYPE_CHAT_PICTURE, new PostRequestCallBack<UploadedImage>() {
			@Override
			protected void requestResult(final UploadedImage uploadedImage) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (killed) return;
						if (uploadedImage == null || !showSentMessage("", uploadedImage.image_url)) {
							AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.chat_picture_not_sent);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Runs on the UI thread. Sends the message and shows it; false when it could not be sent.
	 */
	private boolean showSentMessage(final String text, final String imageUrl) {
		final String messageRefId = controller.getChatSubController().sendMessage(otherUser, text, imageUrl);
		if (messageRefId == null) return false;
		
		final UserChatMessage sentMessage = new UserChatMessage(0, messageRefId, currentUser.id, otherUser.id, text, System.currentTimeMillis() / 1000L, false, imageUrl, false);
		sentMessages.add(sentMessage);
		chatMessages.add(sentMessage);
		showMessages();
		return true;
	}
	
	/**
	 * Reads the whole conversation page by page, then shows it. A fetch asked while one runs is
	 * done again once it ends.
	 */
	private void fetchMessages() {
		if (killed || !messagesFetchQueue.takeSlot()) return;
		
		fetchMessagesPage(1, new ArrayList<UserChatMessage>());
	}
	
	private void fetchMessagesPage(final int start, final List<UserChatMessage> fetchedMessages) {
		controller.getWebserviceAPISubController().getUserChatMessages(otherUser.id, start, start + MESSAGES_PAGE_SIZE - 1, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
			@Override
			protected void requestResult(final ResourcesListResource<UserChatMessage> messagesPage) {
				if (killed) return;
				
				if (messagesPage == null) {
					if (messagesFetchQueue.releaseSlot()) {fetchMessages(); return;}
					AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.chat_could_not_load_messages);
					return;
				}
				
				fetchedMessages.addAll(messagesPage.resourcesList);
				if (messagesPage.resourcesList.size() == MESSAGES_PAGE_SIZE) {
					fetchMessagesPage(start + MESSAGES_PAGE_SIZE, fetchedMessages);
					return;
				}
				
				if (messagesFetchQueue.releaseSlot()) {fetchMessages(); return;}
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (killed) return;
						
						chatMessages.clear();
						chatMessages.addAll(fetchedMessages);
						for (final UserChatMessage fetchedMessage : fetchedMessages) {
							for (int i = sentMessages.size() - 1; i >= 0; i--) {
								if (sentMessages.get(i).message_ref_id.equals(fetchedMessage.message_ref_id)) sentMessages.remove(i);
							}
						}
						chatMessages.addAll(sentMessages);
						showMessages();
					}
				});
			}
		});
	}
	
	/**
	 * Runs on the UI thread.
	 */
	private void showMessages() {
		messagesAdapter.notifyDataSetChanged();
		emptyView.setVisibility(chatMessages.isEmpty() ? View.VISIBLE : View.GONE);
		if (!chatMessages.isEmpty()) {
			messagesListView.setSelection(chatMessages.size() - 1);
		}
	}
	
	private boolean isFromCurrentUser(final UserChatMessage chatMessage) {
		return chatMessage.from_user_id == currentUser.id;
	}
	
	@Override
	public void kill() {
		killed = true;
		controller.getModel().removeREModelListener(modelListener);
		controller.getChatSubController().removeConnectionListener(chatConnectionListener);
	}
	
	/**
	 * Rows in conversation order. The user's last message tells whether the other user read it.
	 */
	private final class ChatMessagesAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return chatMessages.size();
		}
		
		@Override
		public UserChatMessage getItem(final int position) {
			return chatMessages.get(position);
		}
		
		@Override
		public long getItemId(final int position) {
			return chatMessages.get(position).id;
		}
		
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final UserChatMessage chatMessage = chatMessages.get(position);
			final UserChatMessage nextChatMessage = position + 1 < chatMessages.size() ? chatMessages.get(position + 1) : null;
			final boolean isMeUser = isFromCurrentUser(chatMessage);
			final String avatarUrl = isMeUser ? currentUser.avatar_thumb_url : otherUser.avatar_thumb_url;
			
			final boolean isLastMessageOfMeUser = isMeUser && position == getLastMessagePositionOfCurrentUser();
			final String messageStatusStr = isLastMessageOfMeUser && chatMessage.is_read ? controller.getMainActivity().getString(R.string.chat_message_read) : null;
			
			return ChatDisplay.createChatMessageViewForArrayAdapter(mainView, parentPage, position, chatMessage, nextChatMessage, convertView, parent,
					isMeUser, false, avatarUrl, false, messageStatusStr);
		}
		
		private int getLastMessagePositionOfCurrentUser() {
			for (int i = chatMessages.size() - 1; i >= 0; i--) {
				if (isFromCurrentUser(chatMessages.get(i))) {
					return i;
				}
			}
			return -1;
		}
	}
}

package com.jalladex.view.page.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vdurmont.emoji.EmojiParser;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.androidutils.AndroidUtils.REMultiChoiceDialogParams;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnLongClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;

/**
 * Builds and recycles chat list rows: the other user's messages on the left, the user's own on the
 * right, plus a composing placeholder row.
 */
public class ChatDisplay {

	/**
	 * When isComposing, chatMessage, nextChatMessage, position and the status arguments are
	 * ignored. A null nextChatMessage means this row always shows its timestamp.
	 */
	public static View createChatMessageViewForArrayAdapter(MainView mainView, AbstractPage parentPage, int position, UserChatMessage chatMessage, UserChatMessage nextChatMessage, View convertView,
			ViewGroup parent, boolean isMeUser, boolean isComposing, String otherUserAvatarUrl, boolean isSendingOnServer, String messageStatusStr) {
		final View resultView;

		if (isComposing) {
			resultView = createViewForArrayAdapterComposing(mainView, convertView, parent, otherUserAvatarUrl);
		} else {
			resultView = createViewForArrayAdapter(mainView, parentPage, position, new ChatMessageUIInfo(chatMessage, isMeUser, otherUserAvatarUrl),
					nextChatMessage == null ? null : new ChatMessageUIInfo(nextChatMessage, isMeUser, otherUserAvatarUrl), convertView, parent, isSendingOnServer, messageStatusStr);
		}

		return resultView;
	}

	private static View createViewForArrayAdapter(final MainView mainView, final AbstractPage parentPage, final int position, final ChatMessageUIInfo chatMessage, ChatMessageUIInfo nextChatMessage, View convertView, ViewGroup parent,
			boolean isSendingOnServer, String messageStatusStr) {
		final REController controller = mainView.getController();

		final View resultView;
		final ChatMessageViewHolder viewHolder;
		// Rows are recycled, so each bind sets every visibility explicitly. The holder is kept as
		// the row's tag.
		if (convertView == null) {
			LayoutInflater inflater = controller.getMainActivity().getLayoutInflater();
			resultView = inflater.inflate(R.layout.component_chat_list_element_display, parent, false);
			viewHolder = new ChatMessageViewHolder(resultView);
			resultView.setTag(viewHolder);
		} else {
			resultView = convertView;
			viewHolder = (ChatMessageViewHolder) resultView.getTag();
		}

		final String chatTimestamp = chatTimeStampToString(controller.getMainActivity(), chatMessage.sentTime);
		// The timestamp shows only on the last message of a run whose times format to the same
		// text. If three consecutive messages format alike, only the third shows it.
		if (nextChatMessage != null && chatTimeStampToString(controller.getMainActivity(), nextChatMessage.sentTime).equals(chatTimestamp)) {
			viewHolder.timeStampTextView.setVisibility(View.GONE);
		} else {
			viewHolder.timeStampTextView.setVisibility(View.VISIBLE);
			viewHolder.timeStampTextView.setText(chatTimestamp);
		}

		// A null messageRight puts the row on the left. ChatMessageUIInfo fills only one side's
		// fields.
		if (chatMessage.messageRight == null) {
			viewHolder.leftContainer.setVisibility(View.VISIBLE);
			viewHolder.leftContainer.setBackgroundResource(R.drawable.oll4chatbubble);
			viewHolder.leftAvatarImageView.setVisibility(View.VISIBLE);
			viewHolder.rightContainer.setVisibility(View.GONE);
			viewHolder.rightTextView.setVisibility(View.GONE);
			viewHolder.rightAvatarImageView.setVisibility(View.GONE);

			// Empty URLs were already turned into null, so an empty avatar URL also gets the
			// placeholder.
			if (chatMessage.avatarURLLeft == null) {
				viewHolder.leftAvatarImageView.setImageResource(R.drawable.ic_person_solid);
			} else {
				viewHolder.leftAvatarImageView.setBitmapUrl(chatMessage.avatarURLLeft);
			}

			if (chatMessage.imageLeftUrl == null) {
				viewHolder.leftTextView.setVisibility(View.VISIBLE);
				viewHolder.leftImageView.setVisibility(View.GONE);

				setChatTextViewText(viewHolder.leftTextView, chatMessage.messageLeft);
				viewHolder.leftTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.default_text_color));
			} else {
				viewHolder.leftTextView.setVisibility(View.GONE);
				viewHolder.leftImageView.setVisibility(View.VISIBLE);

				viewHolder.leftImageView.setBitmapUrl(chatMessage.imageLeftUrl);

				viewHolder.leftImageView.setOnClickListener(new REAOnClickListener(AppAction.CHAT_PICTURE_CLICK) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionModelListener) {
						parentPage.openPage(new FullImageDisplaySubPage(mainView, chatMessage.imageLeftUrl));
						actionModelListener.onUIActionCompleted(chatMessage.id);
					}
				});
			}
		} else {
			viewHolder.leftContainer.setVisibility(View.GONE);
			viewHolder.leftAvatarImageView.setVisibility(View.GONE);
			viewHolder.leftTextView.setVisibility(View.GONE);
			viewHolder.rightContainer.setVisibility(View.VISIBLE);
			viewHolder.rightAvatarImageView.setVisibility(View.VISIBLE);

			if (chatMessage.imageRightUrl == null) {
				viewHolder.rightTextView.setVisibility(View.VISIBLE);
				viewHolder.rightImageView.setVisibility(View.GONE);

				setChatTextViewText(viewHolder.rightTextView, chatMessage.messageRight);
				viewHolder.rightAvatarImageView.setBitmapUrl(chatMessage.avatarURLRight);
			} else {
				viewHolder.rightTextView.setVisibility(View.GONE);
				viewHolder.rightImageView.setVisibility(View.VISIBLE);

				viewHolder.rightImageView.setBitmapUrl(chatMessage.imageRightUrl);

				viewHolder.rightImageView.setOnClickListener(new REAOnClickListener(AppAction.CHAT_PICTURE_CLICK) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionModelListener) {
						parentPage.openPage(new FullImageDisplaySubPage(mainView, chatMessage.imageRightUrl));
						actionModelListener.onUIActionCompleted(chatMessage.id);
					}
				});
			}
		}

		// Sending takes precedence over any status text. The text view is INVISIBLE rather than
		// GONE so it still takes up layout space.
		if (isSendingOnServer) {
			viewHolder.messageStatusContainer.setVisibility(View.VISIBLE);
			viewHolder.messageSendProgressBar.setVisibility(View.VISIBLE);
			viewHolder.messageStatusCheckmark.setVisibility(View.GONE);
			viewHolder.messageStatusTextView.setVisibility(View.INVISIBLE);
		} else if (messageStatusStr == null) {
			viewHolder.messageStatusContainer.setVisibility(View.GONE);
			viewHolder.messageStatusCheckmark.setVisibility(View.GONE);
		} else {
			viewHolder.messageStatusContainer.setVisibility(View.VISIBLE);
			viewHolder.messageSendProgressBar.setVisibility(View.GONE);
			viewHolder.messageStatusTextView.setVisibility(View.VISIBLE);
			viewHolder.messageStatusTextView.setText(messageStatusStr);
			viewHolder.messageStatusCheckmark.setVisibility(View.VISIBLE);
		}

		// Long click reads the message from the view tag at click time, so a recycled row acts on
		// the message it currently shows.
		viewHolder.leftTextView.setTag(chatMessage);
		viewHolder.leftImageView.setTag(chatMessage);
		viewHolder.rightTextView.setTag(chatMessage);
		viewHolder.rightImageView.setTag(chatMessage);

		// Listeners are set again on every bind, so the captured position matches the row's
		// current position.
		setChatMessageLongClickListener(controller, parentPage, viewHolder.leftTextView, position);
		setChatMessageLongClickListener(controller, parentPage, viewHolder.leftImageView, position);
		setChatMessageLongClickListener(controller, parentPage, viewHolder.rightTextView, position);
		setChatMessageLongClickListener(controller, parentPage, viewHolder.rightImageView, position);

		return resultView;
	}

	private static View createViewForArrayAdapterComposing(MainView mainView, View convertView, ViewGroup parent, String otherUserAvatarUrl) {
		REController controller = mainView.getController();
		View resultView;
		ChatMessageViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = controller.getMainActivity().getLayoutInflater();
			resultView = inflater.inflate(R.layout.component_chat_list_element_display, parent, false);
			viewHolder = new ChatMessageViewHolder(resultView);
			resultView.setTag(viewHolder);
		} else {
			resultView = convertView;
			viewHolder = (ChatMessageViewHolder) resultView.getTag();
		}

		// Uses the same layout and holder as message rows, so either kind can reuse the other's
		// convertView. Everything that is not part of the placeholder is hidden here.
		viewHolder.timeStampTextView.setVisibility(View.GONE);
		viewHolder.leftContainer.setVisibility(View.VISIBLE);

		viewHolder.leftContainer.setBackgroundResource(R.drawable.oll4inputcomposing);

		viewHolder.leftAvatarImageView.setVisibility(View.VISIBLE);
		viewHolder.rightContainer.setVisibility(View.GONE);
		viewHolder.rightTextView.setVisibility(View.GONE);
		viewHolder.rightAvatarImageView.setVisibility(View.GONE);
		viewHolder.leftAvatarImageView.setBitmapUrl(otherUserAvatarUrl);
		viewHolder.leftTextView.setVisibility(View.GONE);
		viewHolder.leftImageView.setVisibility(View.GONE);
		viewHolder.messageStatusContainer.setVisibility(View.GONE);

		return resultView;
	}

	/**
	 * Holds the chat message information displayed by a row and used by its long click actions.
	 */
	private static final class ChatMessageUIInfo {

		/**
		 * Null when the given id is 0. Deletion then falls back to messageRefId.
		 */
		final Integer id;
		final String messageRefId;

		final long sentTime;

		final String avatarURLLeft;
		final String messageLeft;
		final String imageLeftUrl;

		final String messageRight;
		final String imageRightUrl;
		final String avatarURLRight;

		private ChatMessageUIInfo(int id, String messageRefId, long sentTime, String avatarURLLeft, String messageLeft, String imageLeftUrl, //
				String messageRight, String imageRightUrl, String avatarURLRight) {
			this.id = id == 0 ? null : id;
			this.messageRefId = messageRefId;
			this.sentTime = sentTime;
			this.avatarURLLeft = toNullUrlIfEmpty(avatarURLLeft);
			this.messageLeft = messageLeft;
			this.imageLeftUrl = toNullUrlIfEmpty(imageLeftUrl);

			this.messageRight = messageRight;
			this.imageRightUrl = toNullUrlIfEmpty(imageRightUrl);
			this.avatarURLRight = toNullUrlIfEmpty(avatarURLRight);
		}

		/**
		 * The message goes to the right side when isMeUser and to the left otherwise. The given
		 * avatar URL follows the message to that side.
		 */
		ChatMessageUIInfo(UserChatMessage chatMessage, boolean isMeUser, String otherUserAvatarUrl) {
			this(chatMessage.id, chatMessage.message_ref_id, chatMessage.time, //
					isMeUser ? null : otherUserAvatarUrl, isMeUser ? null : chatMessage.message, isMeUser ? null : chatMessage.image_url, //
					isMeUser ? chatMessage.message : null, isMeUser ? chatMessage.image_url : null, isMeUser ? otherUserAvatarUrl : null);
		}

		private static String toNullUrlIfEmpty(String url) {
			return Utils.isStringNullOrEmpty(url) ? null : url;
		}

		boolean isDeletable() {
			return id != null || messageRefId != null;
		}
	}

	/**
	 * Half-width of the window fetched to find a message id by messageRefId. For position 30, the
	 * bounds passed are 21 and 41. Near the top, the first bound is clamped to 1.
	 */
	private static final int REFRESH_ON_DELETE_RANGE_INTERVAL = 10;

	private static void setChatMessageLongClickListener(final REController controller, final AbstractPage parentPage, final View view, final int position) {
		view.setOnLongClickListener(new REAOnLongClickListener(AppAction.ROW_LONG_CLICK) {
			@Override
			public boolean onLongClickImpl(View v, REAUIActionListenerCallback callback) {
				// A missing tag, or a tag of another type, returns false and leaves the long click
				// unhandled.
				Object chatMessageTag = view.getTag();
				if (chatMessageTag instanceof ChatMessageUIInfo) {
					final ChatMessageUIInfo chatMessageUIInfo = (ChatMessageUIInfo) chatMessageTag;

					// Image views give no text, so they never offer the copy choice.
					final String messageText = view instanceof TextView ? ((TextView) view).getText().toString() : null;

					REMultiChoiceDialogParams multiChoiceDialogParams = new REMultiChoiceDialogParams(controller.getMainActivity(), 0);

					if (!Utils.isStringNullOrEmpty(messageText)) {
						multiChoiceDialogParams.addChoice(AppAction.COPY_TO_CLIPBOARD).setName(R.string.copy_to_clipboard).setRunnable(new Runnable() {
							public void run() {
								AndroidUtils.copyTextToClipboard(controller.getMainActivity(), messageText);
							}
						});
					}

					// Delete asks for confirmation before any request is sent.
					if (chatMessageUIInfo.isDeletable()) {
						multiChoiceDialogParams.addChoice(AppAction.DELETE_CHAT_MESSAGE).setName(R.string.delete_chat_message).setRunnable(new Runnable() {
							public void run() {
								REDialogParams confirmationDialogParams = new REDialogParams(controller.getMainActivity()) //
										.setTitle(R.string.delete_chat_message).setMessage(R.string.delete_chat_message_confirmation) //
										.setYesOptionText(R.string.yes).setNoOptionText(R.string.no) //
										.setYesActionRunnable(new Runnable() {

											@Override
											public void run() {
												actionDeleteChatMessage(controller, parentPage, position, chatMessageUIInfo);
											}

										});
								AndroidUtils.showREDialog(confirmationDialogParams);
							}
						});
					}

					AndroidUtils.showMultiChoiceDialog(multiChoiceDialogParams);

					callback.onUIActionCompleted();
					return true;
				}
				return false;
			}
		});
	}

	private static void actionDeleteChatMessage(final REController controller, final AbstractPage parentPage, final int position, final ChatMessageUIInfo chatMessageUIInfo) {
		final DeleteRequestCallBack<UserChatMessage> deleteRequestCallBack = new DeleteRequestCallBack<UserChatMessage>() {
			@Override
			public void requestResult(boolean success) {
				// On success the parent page is refreshed. On failure a toast is shown.
				if (success) {
					parentPage.refreshUI();
				} else {
					AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.could_not_delete_chat_message);
				}
			}
		};

		// Deleting needs the other user's id, so only an OtherUserSubPage parent can delete. Any
		// other parent reports failure at once, without a request.
		Integer otherUserId = (parentPage instanceof OtherUserSubPage) ? ((OtherUserSubPage) parentPage).getOtherUserId() : null;

		if (otherUserId == null) {
			deleteRequestCallBack.requestResult(false);
			return;
		}

		// A known id is deleted directly. Otherwise the id is looked up by messageRefId in a
		// window around position.
		if (chatMessageUIInfo.id != null) {
			controller.getWebserviceAPISubController().deleteChatMessage(chatMessageUIInfo.id, deleteRequestCallBack);
		} else if (chatMessageUIInfo.messageRefId != null) {
			// querying the server around the current position to get the ID
			controller.getWebserviceAPISubController().getUserChatMessages(otherUserId, Math.max(1, position + 1 - REFRESH_ON_DELETE_RANGE_INTERVAL), position + 1 + REFRESH_ON_DELETE_RANGE_INTERVAL,
					new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
						@Override
						protected void requestResult(ResourcesListResource<UserChatMessage> resourcesList, int responseCode, String responseMessage) {
							if (resourcesList == null) {
								deleteRequestCallBack.requestResult(false); // couldn't refresh the list around the current item
							} else {
								// Only the first match is deleted. If nothing in the window
								// matches, no delete is sent and the callback is never called, so
								// no toast appears.
								for (UserChatMessage chatMessage : resourcesList.resourcesList) {
									if (Utils.isObjectsEqual(chatMessage.message_ref_id, chatMessageUIInfo.messageRefId)) {
										controller.getWebserviceAPISubController().deleteChatMessage(chatMessage.id, deleteRequestCallBack);

										return;
									}
								}
							}
						}

					});
		}
	}

	private static String chatTimeStampToString(Context context, long timestamp) {
		// sentTime is read as epoch seconds.
		return RETimeFormatter.pastMessageTimeToString(context, REDate.fromEpochSeconds(timestamp));
	}

	private static void setChatTextViewText(TextView textView, String text) {
		textView.setText(EmojiParser.parseToUnicode(text));
	}

	/**
	 * Caches the row's subviews. It is created once per inflated row and stored as the row's tag,
	 * which both builders rely on when recycling.
	 */
	final static class ChatMessageViewHolder {

		final TextView timeStampTextView;
		final View leftContainer;
		final WebRoundImageView leftAvatarImageView;
		final TextView leftTextView;
		final WebImageView leftImageView;
		final View rightContainer;
		final TextView rightTextView;
		final WebImageView rightImageView;
		final WebRoundImageView rightAvatarImageView;

		final View messageStatusContainer;
		final TextView messageStatusTextView;
		final View messageStatusCheckmark;
		final View messageSendProgressBar;

		ChatMessageViewHolder(View convertView) {
			timeStampTextView = (TextView) convertView.findViewById(R.id.component_chat_list_element_timestamp_textview);

			leftContainer = convertView.findViewById(R.id.component_chat_list_element_left_container);
			leftAvatarImageView = (WebRoundImageView) convertView.findViewById(R.id.component_chat_list_element_left_avatar_imageview);
			leftTextView = (TextView) convertView.findViewById(R.id.component_chat_list_element_left_textview);
			leftImageView = (WebImageView) convertView.findViewById(R.id.component_chat_list_element_left_imageView);

			rightContainer = convertView.findViewById(R.id.component_chat_list_element_right_container);
			rightTextView = (TextView) convertView.findViewById(R.id.component_chat_list_element_right_textview);
			rightImageView = (WebImageView) convertView.findViewById(R.id.component_chat_list_element_right_imageView);
			rightAvatarImageView = (WebRoundImageView) convertView.findViewById(R.id.component_chat_list_element_right_avatar_imageview);

			messageStatusContainer = convertView.findViewById(R.id.component_chat_list_element_message_status_container);
			messageStatusTextView = (TextView) convertView.findViewById(R.id.component_chat_list_element_read_message_status);
			messageStatusCheckmark = convertView.findViewById(R.id.component_chat_list_element_read_message_status_check);
			messageSendProgressBar = convertView.findViewById(R.id.component_chat_list_element_send_message_progressbar);
		}
	}

}

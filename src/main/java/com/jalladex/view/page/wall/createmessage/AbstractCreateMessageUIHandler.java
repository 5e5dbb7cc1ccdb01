package com.jalladex.view.page.wall.createmessage;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.controller.REController;
import com.jalladex.utils.Utils;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import java.util.List;

/**
 * Connects the pictures view and the text field to the validate button, checks the input on send,
 * and runs the send on a background thread.
 */
public abstract class AbstractCreateMessageUIHandler {
	
	private final REController controller;
	private final AbstractPage parentPage;
	private final PicturesUploadsView picturesContainer;
	final EditText messageEditText;
	
	/**
	 * 0 means no limit. Only a positive value installs the length filter and is checked on send.
	 */
	private int charPostLimit = 0;
	
	private boolean validateDone = false;
	
	protected AbstractCreateMessageUIHandler(REController controller, AbstractPage parentPage, View root, CreateMessageUIHandlerUIParams creationParams) {
		
		this.controller = controller;
		this.parentPage = parentPage;
		
		picturesContainer = (PicturesUploadsView) root.findViewById(creationParams.picturesUploadViewId);
		picturesContainer.init(this.controller, parentPage, creationParams.picturesUploadsViewParams);
		
		messageEditText = (EditText) root.findViewById(creationParams.messageTextFieldId);
		
		// This abstract method is called from the constructor, so an override must not depend on
		// fields that its own subclass has not set yet.
		Integer postLimitInChar = getCharPostLimitImpl();
		if(postLimitInChar == null) {
			this.parentPage.closeSubPage(); // no limit available: the page is closed and the rest of the setup is skipped
			return;
		}else{
			charPostLimit = postLimitInChar;
			if(charPostLimit > 0) {
				messageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(charPostLimit)});
			}
		}
		
		// These listeners are attached only when a limit was returned, so the early return above
		// leaves the controls without updates.
		picturesContainer.setOnStateChangedRunnable(new Runnable() {
			@Override
			public void run() {
				updateControlsEnabledState();
			}
		});
		
		messageEditText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				updateControlsEnabledState();
			}
		});
		
		// Sets the initial enabled state before the user types anything.
		updateControlsEnabledState();
	}
	
	public static final class CreateMessageUIHandlerUIParams {
		final                                  int picturesUploadViewId;
		final                                  int messageTextFieldId;
		final PicturesUploadsView.PicturesUploadsViewParams picturesUploadsViewParams;
		
		public CreateMessageUIHandlerUIParams(int picturesUploadViewId, int messageTextFieldId,
			PicturesUploadsView.PicturesUploadsViewParams picturesUploadsViewParams)
		{
			this.picturesUploadViewId    = picturesUploadViewId;
			this.messageTextFieldId      = messageTextFieldId;
			this.picturesUploadsViewParams = picturesUploadsViewParams;
		}
	}
	
	public void viewAdded() {
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), messageEditText);
	}

	void viewRemoved() {
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), parentPage.getView());
	}
	
	/**
	 * @return the post limit in terms of number of char
	 */
	protected abstract Integer getCharPostLimitImpl();

	protected abstract void controlsEnabledChanged(boolean addImageEnabled, boolean contentNotEmpty);
	
	private void updateControlsEnabledState() {
		// Whitespace-only text counts as content here. actionSendButton still rejects it when
		// there are no images.
		controlsEnabledChanged(picturesContainer.isAddImageEnabled(), messageEditText.getText().length() > 0 || !picturesContainer.getImagesUrls().isEmpty());
	}
	
	public void addImageClicked() {
		picturesContainer.addImageClicked(controller.getMainActivity());
	}
	protected String getMessageText() {
		return messageEditText.getText().toString();
	}
	
	protected List<String> getMessageImagesURLs() {
		return picturesContainer.getImagesUrls();
	}
	
	public void setMessageImagesURLs(List<String> messageImagesURLs) {
		picturesContainer.setMessageImagesURLs(controller, messageImagesURLs);
	}
	
	public final void actionSendButton(REAUIActionListenerCallback uiCallback) {
		String messageText = getMessageText();
		
		if(Utils.isTrimmedStringNullOrEmpty(messageText) && picturesContainer.getImagesUrls().isEmpty()){
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.message_text_cannot_be_empty);
			return;
		}
		
		// The length is checked again at send time in case the text is longer than the limit.
		if(charPostLimit > 0 && messageText.length() > charPostLimit) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.message_text_is_too_long);
			return;
		}
		
		if(picturesContainer.hasUploadTaskProgress()){
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.waiting_for_image_upload);
			return;
		}
		
		// validateDone stays true until shareActionResultRun resets it on the UI thread, so a
		// second tap during a send does nothing.
		if(validateDone) return; //To prevent double send
		validateDone = true;
		
		uiCallback.onUIActionCompleted();
		
		controller.runTaskInBackgroundWithWaitDialog(new REController.BGTaskParams().setTitleTextResId(R.string.please_wait).setMessageTextResId(R.string.sending_message)
		.setTaskRunnable(new Runnable() {
			@Override
			public void run() {
				// Runs on the background thread. The result is passed back to the UI thread
				// because it changes views.
				final int httpErrorCode = shareButtonActionBlocking();
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shareActionResultRun(httpErrorCode);
					}
				});
			}
		}));
	}
	protected abstract int shareButtonActionBlocking();
	
	private void shareActionResultRun(int httpErrorCode) {
		// Only 200 and 201 count as success. On success the text and pictures are cleared before
		// the hook runs.
		if(httpErrorCode == 200 || httpErrorCode == 201) {
			messageEditText.setText("");
			picturesContainer.clearAllPicturesRun();
			sendingSuccessfull();
		}
		else if(httpErrorCode == 403) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.error_posting_not_allowed);
		}
		else if(httpErrorCode != -1) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
			.setTitle(R.string.generic_api_failure_title)
			.setMessage(R.string.generic_api_failure_message)
			);
		}
		
		// Reset after every outcome so the user can try again.
		validateDone = false;
	}
	protected abstract void sendingSuccessfull();

}

package com.jalladex.view.page.wall.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.wall.createmessage.AbstractCreateMessageUIHandler;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import java.util.List;

/**
 * Footer with an image button, a send button, a text field and a picture strip. The buttons are
 * looked up in onFinishInflate, so init must only be called on a footer inflated from a layout.
 */
public class WriteNewCommentFooterView extends LinearLayout {
	private View imageButton;
	private View sendTextButton;
	
	private AbstractCreateMessageUIHandler createMessageUIHandler;

	public WriteNewCommentFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WriteNewCommentFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WriteNewCommentFooterView(Context context) {
		super(context);
	}

	public void init(REController controller, AbstractPage abstractPage, View inflatedView, final AbstractCommentWriter commentWriter) {
		// These ids are resolved inside inflatedView and refer to views from this footer's own
		// layout. Empty image slots are hidden and each picture gets a top-right remove button.
		createMessageUIHandler = new AbstractCreateMessageUIHandler(controller, abstractPage, inflatedView, new AbstractCreateMessageUIHandler.CreateMessageUIHandlerUIParams(
				R.id.component_write_new_comment_footer_pictures_upload_view, R.id.component_write_new_comment_footer_textview, new PicturesUploadsView.PicturesUploadsViewParams().setEmptyImagesVisible(false).setUsesTopRightXButton(true)))  {
			@Override protected void sendingSuccessfull() {}

			@Override protected Integer getCharPostLimitImpl() { return commentWriter.getCharPostLimitImpl(); }
			// The two buttons simply follow the enabled states the handler computes.
			@Override protected void controlsEnabledChanged(boolean imagesButtonEnabled, boolean shareButtonEnabled) {
				imageButton.setEnabled(imagesButtonEnabled);
				sendTextButton.setEnabled(shareButtonEnabled);
			}
			
			// The text and image URLs are read when send is pressed and passed on. The writer
			// blocks until a response code is available.
			@Override protected int shareButtonActionBlocking() {
				String message = getMessageText();
				List<String> pictureUrls = getMessageImagesURLs();
				
				return commentWriter.shareButtonActionBlocking(message, pictureUrls);
			}
		};
		
		imageButton.setOnClickListener(new REAOnClickListener(AppAction.ADD_COMMENT_IMAGE) {@Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
			createMessageUIHandler.addImageClicked();
			callback.onUIActionCompleted();
		}});
		
		sendTextButton.setOnClickListener(new REAOnClickListener(AppAction.POST_COMMENT) {@Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
			createMessageUIHandler.actionSendButton(callback);
		}});
	}
	
	/**
	 * Supplied by the page. getCharPostLimitImpl may return null, and shareButtonActionBlocking
	 * must block and return the request's response code.
	 */
	public static abstract class AbstractCommentWriter {
		protected abstract Integer getCharPostLimitImpl();	
		protected abstract int shareButtonActionBlocking(String message, List<String> pictureUrls);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Inflates the children directly into this LinearLayout, so the button lookups below find
		// them.
		AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_write_new_comment_footer, this);
		
		imageButton = findViewById(R.id.component_write_new_comment_footer_image_button);
		sendTextButton = findViewById(R.id.component_write_new_comment_footer_send_text_button);
	}
}

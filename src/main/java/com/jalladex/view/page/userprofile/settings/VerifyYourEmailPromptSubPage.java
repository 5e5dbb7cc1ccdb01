package com.jalladex.view.page.userprofile.settings;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Shown when the server refuses the account because its email is not verified: either on a
 * regular action (account unverified) or at sign-in once the unverified trial period is over
 * (trial expired). It shows the given message and the address the link goes to, and can send the
 * verification link again. Verifying the email is the only way on; the page only closes.
 */
public class VerifyYourEmailPromptSubPage extends AbstractSubPage {
	
	private final int messageResId;
	
	public VerifyYourEmailPromptSubPage(MainView mainView, int _messageResId) {
		super(mainView);
		messageResId = _messageResId;
	}
	
	@Override public AppContext getAnalyticsCurrentContext()    { return AppContext.VERIFY_YOUR_EMAIL_PROMPT; }
	@Override protected int getLayoutID()                       { return R.layout.subpage_verify_your_email_prompt; }
	@Override protected int getTitleStringResId()               { return R.string.verify_your_email_title; }
	
	@Override
	protected void initComponents(View v) {
		setWaitViewVisible(false);
		
		TextView messageTextView = (TextView) v.findViewById(R.id.subpage_verify_your_email_prompt_message_textview);
		messageTextView.setText(messageResId);
		
		// The link is sent to the email address last used to sign in.
		final String email = controller.getCachedUserEmailAddress();
		TextView emailTextView = (TextView) v.findViewById(R.id.subpage_verify_your_email_prompt_email_textview);
		if (Utils.isStringNullOrEmpty(email)) {
			emailTextView.setVisibility(View.GONE);
		} else {
			emailTextView.setText(email);
		}
		
		View resendButton = v.findViewById(R.id.subpage_verify_your_email_prompt_resend_button);
		resendButton.setVisibility(Utils.isStringNullOrEmpty(email) ? View.GONE : View.VISIBLE);
		resendButton.setOnClickListener(new REAOnClickListener(AppAction.RESEND_VERIFICATION_EMAIL) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				setWaitViewVisible(true);
				// The controller shows whether the link was sent; the page closes either way.
				controller.actionSendVerificationEmail(new CallbackNN<Boolean>() {
					@Override
					public void result(Boolean _done) {
						setWaitViewVisible(false);
						closeSubPage();
					}
				});
				callback.onUIActionCompleted();
			}
		});
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
}

package com.jalladex.view.page.login.registration;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;

/**
 * Base for the registration page variants. Subclasses supply the layout, the validate button and
 * their own views. This class fills the terms text from the client, sets up the sign-in footer and
 * turns a profile-creation result into a dialog or a login.
 */
abstract class AbstractRegistrationPageHandler {
	
	final REController controller;
	final MainView mainView;
	final AbstractPage parentPage;
	final int schoolGroupId;
	final School school;
	boolean showSignInOption;

	AbstractRegistrationPageHandler(REController controller, MainView mainView, AbstractPage parentPage, int schoolGroupId, School school,
			boolean showSignInOption) {
		this.controller = controller;
		this.mainView = mainView;
		this.parentPage = parentPage;
		this.schoolGroupId = schoolGroupId;
		this.school = school;
		this.showSignInOption = showSignInOption;
	}
	
	public int getTitleStringResId() { return R.string.sign_up; }
	public abstract int getLayoutID();
	public abstract boolean hasValidateButton();
	public abstract void actionValidateButton(REAUIActionListenerCallback callback);

	/**
	 * Set before a profile-creation request. It runs at most once, only on the success path, and
	 * is then cleared.
	 */
	Runnable onSuccessfullSignInRunnable = null;

	protected abstract void initComponentsImpl(View rootView);
	/**
	 * Registers the client listener first and then tries right away, so the terms text is filled
	 * whether the client is already loaded or arrives later.
	 */
	public final void initComponents(View rootView) {
		final TextView tosTextView = (TextView) rootView.findViewById(R.id.subpage_create_new_profile_privacy_disclaimer_textview);

		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void clientChanged() {
				// Once the terms text is set, later client changes do nothing.
				if (clientLoaded) return;

				initWithClient(tosTextView);
			}
		});

		// If the client is still null, this call changes nothing and the listener above retries.
		initWithClient(tosTextView);

		initComponentsImpl(rootView);
	}
	
	/**
	 * When the option is shown, the footer view must exist in the layout. When hidden, a layout
	 * without the footer is accepted.
	 */
	void initializeSignInFooter(final MainView mainView, View rootView) {
		if (showSignInOption) {
			rootView.findViewById(R.id.subpage_create_new_profile_login_footer).setOnClickListener(new REAOnClickListener(AppAction.SIGN_IN_BUTTON) {
				@Override public void onClickImpl(View v, REAUIActionListenerCallback listener) {
					RegistrationSubPage.actionStartSignIn(mainView);
					listener.onUIActionCompleted();
				}
			});
		} else {
			View footer = rootView.findViewById(R.id.subpage_create_new_profile_login_footer);
			if (footer != null) {
				footer.setVisibility(View.GONE);
			}
		}
	}
	
	private boolean clientLoaded = false;
	/**
	 * The listener may fire from any thread, so view work is always posted to the UI thread.
	 */
	private void initWithClient(final TextView tosTextView) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			initWithClientRun(tosTextView);
		}});
	}

	private void initWithClientRun(TextView tosTextView) {
		// Checked again on the UI thread because several posted runs can be queued before the
		// first one sets the flag.
		if (clientLoaded) return;
		if (parentPage.isKilled()) return;

		Client client = controller.getModel().getSchoolInfo().getClient();
		// No client yet: the wait view stays visible and the flag stays false, so the next
		// clientChanged tries again.
		if (client == null) return;

		// An empty client terms string falls back to the default disclaimer with the privacy
		// policy URL.
		if (Utils.isStringNullOrEmpty(client.tos_str)) {
			tosTextView.setText(controller.getMainActivity().getString(R.string.privacy_disclaimer, REAppConstants.getPrivacyPolicyURL(controller.getMainActivity())));
		} else {
			tosTextView.setAutoLinkMask(0); // disable auto-linking, links come from the HTML text
			tosTextView.setText(AndroidUtils.fromHtml(client.getTosHTMLText()));
			tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		parentPage.setWaitViewVisible(false);
		// Set only after the text is applied and the wait view hidden, so a failed early return
		// can be retried.
		clientLoaded = true;
	}
	
	/**
	 * A null user means the request failed. errorField and statusCode then choose the message.
	 */
	void handleAttemptCreateProfileResult(String username, String password, User user, String errorField, int statusCode) {
		if (user == null) {
			handleAttemptCreateProfileResultFailed(username, errorField, statusCode);
		} else {
			handleAttemptCreateProfileResultSucceeded(user, username, password);
		}
	}

	/**
	 * The errorField branches are tested in order, so an "email" 403 shows the allowed-domains
	 * message, not the sandbox one. Every path shows a dialog and hides the wait view.
	 */
	void handleAttemptCreateProfileResultFailed(String username, String errorField, int statusCode) {
		AndroidUtils.REDialogParams dialogParams;

		if ("age".equals(errorField)) {
			dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(R.string.registration_failed_age);
		} else if ("email".equals(errorField)) {
			// 409 on email means the address is already registered. An empty username gets the
			// message without an address.
			if (statusCode == 409) {
				if (Utils.isStringNullOrEmpty(username)) {
					dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
							.setMessage(controller.getMainActivity().getString(R.string.registration_failed_with_no_email));
				} else {
					dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
							.setMessage(controller.getMainActivity().getString(R.string.registration_failed_with_email, username));
				}

			} else if (statusCode == 403) {
				// This is an empty string when there is no school or no suffix list.
				String allowedSuffixes = getAllowedEmailSuffixesString();
				dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
						.setMessage(controller.getMainActivity().getString(R.string.invalid_email_domain, allowedSuffixes));
			} else {
				dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
						.setMessage(controller.getMainActivity().getString(R.string.registration_failed_generic_message, REAppConstants.getSupportEmail(controller.getMainActivity())));
			}
		} else if ("integration".equals(errorField) && statusCode == 504) {
			// Yes, no and cancel share this runnable, so any dismissal reopens registration with
			// integration options ignored.
			Runnable openRegistrationRunnable = new Runnable() {
				@Override
				public void run() {
					mainView.openPage(new RegistrationSubPage(mainView, schoolGroupId, school,
							new RegistrationSubPage.RegistrationPageOptions().setIgnoreIntegrationOptions(true)));
				}
			};
			dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(R.string.registration_failed_integration_error_message)
					.setYesOptionText(R.string.ok)
					.setYesActionRunnable(openRegistrationRunnable)
					.setNoActionRunnable(openRegistrationRunnable)
					.setCancelActionRunnable(openRegistrationRunnable);
		} else if (statusCode == 403 && "sandbox_permission".equals(errorField)) {
			dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(controller.getMainActivity().getString(R.string.invalid_email_sandbox));
		} else {
			dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(controller.getMainActivity().getString(R.string.registration_failed_generic_message, REAppConstants.getSupportEmail(controller.getMainActivity())));
		}

		AndroidUtils.showREDialog(dialogParams);

		parentPage.setWaitViewVisible(false);
	}

	/**
	 * A non-empty temp_password means the server chose the credentials. The user's email and
	 * temp_password are then used with the MD5 login. Otherwise the entered credentials are used.
	 */
	private void handleAttemptCreateProfileResultSucceeded(User user, String username, String password) {
		boolean autoSignIn;
		String usernameToUse;
		String passwordToUse;
		if (Utils.isStringNullOrEmpty(user.temp_password)) {
			autoSignIn = false;
			usernameToUse = username;
			passwordToUse = password;
		} else {
			autoSignIn = true;
			usernameToUse = user.email;
			passwordToUse = user.temp_password;
		}
		
		AndroidUtils.REDialogParams dialogParams;
		// Status 1 gets the plain success message. Any other status gets the message naming
		// usernameToUse.
		if (user.status == 1) {
			dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(controller.getMainActivity().getString(R.string.registration_successful));
		} else {
			dialogParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(controller.getMainActivity().getString(R.string.registration_successful_with_email, usernameToUse));
		}
		AndroidUtils.showREDialog(dialogParams);
		
		controller.getSettingsManager().addOBTodoUserId(user.id);


        //      Auto-sign in
		if (autoSignIn) {
                //      Pwd
			controller.getWebserviceAPISubController().actionLoginMD5(usernameToUse, passwordToUse);
		} else {
            //      Email + Password
			controller.getWebserviceAPISubController().actionLogin(username, password);
		}

        // run the pending post sign-in callback once
		if (onSuccessfullSignInRunnable != null) {
			onSuccessfullSignInRunnable.run();
			onSuccessfullSignInRunnable = null;
		}

	}

	/**
	 * Joins the suffixes with ", ". For example, ["a.edu", "b.edu"] gives "a.edu, b.edu". The
	 * first item is appended alone so there is no leading separator.
	 */
	String getAllowedEmailSuffixesString() {
		StringBuilder allowedDomainsSB = new StringBuilder();

		if (school != null) {
			if (school.allowed_email_suffixes != null && !school.allowed_email_suffixes.isEmpty()) {
				allowedDomainsSB.append(school.allowed_email_suffixes.get(0));
				for (int k = 1; k < school.allowed_email_suffixes.size(); k++) {
					String allowed = school.allowed_email_suffixes.get(k);
					allowedDomainsSB.append(", "); allowedDomainsSB.append(allowed);
				}

			}
		}

		return allowedDomainsSB.toString();
	}
	
}

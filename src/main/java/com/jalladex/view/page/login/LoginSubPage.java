package com.jalladex.view.page.login;

import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.androidutils.AndroidUtils.REMultiChoiceDialogParams;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.controller.REController;
import com.jalladex.controller.REController.BGTaskParams;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.home.HomePage;

/**
 * Full-screen login sub-page. The typed email is saved to view-state preferences under
 * "loginSubpage" after every edit, and it is cleared when the removal animation ends.
 */
public class LoginSubPage extends AbstractSubPage {
	
	private final static String PROP_NAME_EMAIL_FIELD_TEXT = "emailText";
	
	private EditText emailInput;
	private EditText passwordInput;

	public LoginSubPage(final MainView mainView) {
		super(mainView);
	}

	/**
	 * Passes the email field so the dialog starts with its text and writes the submitted address
	 * back into it.
	 */
	private void actionClickForgotPassword() {
		actionClickForgotPassword(controller, emailInput, emailInput.getText().toString());
	}

	/**
	 * Static and public, so it can be called without a LoginSubPage. _emailTextView may be null.
	 * Empty or null input does nothing.
	 */
	public static void actionClickForgotPassword(final REController _controller, final TextView _emailTextView, final String initialEmail) {
		AndroidUtils.showREDialog(
				new REDialogParams(_controller.getMainActivity())
				.setTitle(R.string.forgot_password)
				.setYesOptionText(R.string.send_instructions)
				.setCancelOptionText(R.string.cancel)
				.setInitialInputText(initialEmail)
				.setInputTextHint(R.string.enter_your_email_address)
				.setOutputTextCallback(new Callback<String>() {

					@Override
					public void result(final String _textEntered) {
						if (Utils.isStringNullOrEmpty(_textEntered)) {
							return;
						}
						if (_emailTextView != null) {
							_emailTextView.setText(_textEntered);
						}
						actionRecoverPasswordForEmail(_controller, _textEntered);
					}
				})
				);
	}

	/**
	 * Sends the reset request from a background task while a wait dialog is shown.
	 */
	public static void actionRecoverPasswordForEmail(final REController _controller, final String _emailEntered) {
		_controller.runTaskInBackgroundWithWaitDialog(new BGTaskParams()
				.setTitleTextResId(R.string.please_wait)
				.setMessageTextResId(R.string.processing)
				.setTaskRunnable(new Runnable() {

					@Override
					public void run() {
						actionRecoverPasswordForEmailRun(_controller, _emailEntered);
					}
				})
				);
	}

	private static void actionRecoverPasswordForEmailFailedMessage(final REController _controller) {
		AndroidUtils.showREDialog(
				new REDialogParams(_controller.getMainActivity())
				.setTitle(R.string.reset_password_failed)
				.setMessage(R.string.make_sure_email_address));
	}

	/**
	 * Runs inside the background task. Waiting for completion keeps the task running until the
	 * request has finished.
	 */
	private static void actionRecoverPasswordForEmailRun(final REController _controller, final String _emailEntered) {

		final PutRequestCallBack<PlainTextResource> callback = new PutRequestCallBack<PlainTextResource>() {

			@Override
			public void requestResult(final PlainTextResource _object, final int _responseCode, final String _message) {

				// A null result with response code -1 shows no dialog. Any other null result shows
				// the failure message.
				if (_object == null) {

					if (_responseCode != -1) {
						actionRecoverPasswordForEmailFailedMessage(_controller);
					}

				} else {

					AndroidUtils.showREDialog(
							new REDialogParams(_controller.getMainActivity())
							.setMessage(R.string.an_email_has_been_sent_reset)
							);
				}
			}
		};

		_controller.getWebserviceAPISubController().putAppConfigurationRequestResetPassword(_emailEntered, callback);

		callback.waitForRequestCompletion();
	}

	/**
	 * Only an email that passes the validity check is sent to login. In both cases the click is
	 * reported complete, and the login outcome arrives through the session listener.
	 */
	private void actionSignInButton(final REAUIActionListenerCallback actionCompletion) {
		final String email = emailInput.getText().toString();

		if (Utils.isValidEmailString(email)) {
			controller.getWebserviceAPISubController().actionLogin(email, passwordInput.getText().toString());
		} else {
			AndroidUtils.showREDialog(
					new REDialogParams(controller.getMainActivity())
					.setTitle(R.string.invalid_email_address)
					.setMessage(R.string.please_enter_valid_email)
					);
		}

		actionCompletion.onUIActionCompleted();
	}

	/**
	 * Only the email text is stored; the password is never written to preferences.
	 */
	private String getViewStateToString() {
		final LoginViewPropertiesSet propertySet = new LoginViewPropertiesSet();
		if (emailInput != null) {
			propertySet.putString(PROP_NAME_EMAIL_FIELD_TEXT, emailInput.getText().toString());
		}
		return propertySet.toString();
	}

	private void restoreUIState() {
		final SharedPreferences sharedPreference = controller.getViewStatePreferences();
		final String propertySetStr = sharedPreference.getString("loginSubpage", null);

		restoreViewStateFromString(propertySetStr);
	}

	/**
	 * A null state leaves the field untouched. A saved email that is missing or empty falls back
	 * to the cached user email address.
	 */
	private void restoreViewStateFromString(final String _stateStr) {

		if (_stateStr == null) {
			return;
		}

		final LoginViewPropertiesSet propertySet = new LoginViewPropertiesSet(_stateStr);

		if (emailInput != null) {
			final String emailText = propertySet.getString(PROP_NAME_EMAIL_FIELD_TEXT);
			if ((emailText != null) && !"".equals(emailText)) {
				emailInput.setText(emailText);
			} else {
				emailInput.setText(controller.getCachedUserEmailAddress());
			}
		}
	}

	private void saveUIState() {
		final SharedPreferences.Editor editor = controller.getViewStatePreferences().edit();
		editor.putString("loginSubpage", getViewStateToString());
		// commit writes synchronously, and this runs after every text change.
		editor.commit();
	}

	/**
	 * Each choice fills both fields from a configured credential pair. This is reachable only when
	 * dev options are enabled.
	 */
	private void showDevOptions() {
		final REMultiChoiceDialogParams params = new REMultiChoiceDialogParams(controller.getMainActivity(), 0);

		for (final Tuple2NN<String, String> cred : REAppConstants.WL_CONFIG_CREDENTIALS) {
			params.addChoice(AppAction.ROW_SELECTION).setName(cred.get1()).setRunnable(new Runnable() {
				@Override
				public void run() {
					emailInput.setText(cred.get1());
					passwordInput.setText(cred.get2());
				}
			});
		}

		AndroidUtils.showMultiChoiceDialog(params);
	}

	private void updateViewAccordingToConnectionState() {
		controller.getMainActivity().runOnUiThread(new Runnable() { //always update the view on the UI thread

			@Override
			public void run() {
				updateViewAccordingToConnectionStateRun();
			}
		});
	}

	private void updateViewAccordingToConnectionStateRun() {
		// In state 2 the page closes once the app configuration exists. If home is the default
		// tab, the home page first becomes the root. With no configuration yet,
		// appConfigurationChanged calls this again. State 1 shows the wait view; any other state
		// hides it.
		if (controller.getSessionManager().getConnectionState() == 2) {
			final AppConfiguration appConfiguration = controller.getModel().getSchoolInfo().getAppConfiguration();
			if (appConfiguration != null) {
				if (appConfiguration.is_home_default_tab) {
					mainView.silentlyReplaceRootPageWith(new HomePage(mainView));
				}
				
				closeSubPageAsAutomaticAction();
			}
		}
		else if (controller.getSessionManager().getConnectionState() == 1) {
			setWaitViewVisible(true);
		} else {
			setWaitViewVisible(false);
		}
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.LOGIN_PAGE;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_login;
	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.log_in;
	}

	@Override
	public void initComponents(final View _view) {
		final View forgotPasswordButton = _view.findViewById(R.id.subpage_login_forgot_password_button);
		forgotPasswordButton.setOnClickListener(new REAOnClickListener(AppAction.FORGOT_PASSWORD_BUTTON) {

			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback actionCompletion) {
				actionClickForgotPassword();
				actionCompletion.onUIActionCompleted();
			}
		});

		final View signInButton = _view.findViewById(R.id.subpage_login_log_in_button);
		// Stays disabled until both fields are non-empty. The text watcher checks this again on
		// every change.
		signInButton.setEnabled(false);

		signInButton.setOnClickListener(new REAOnClickListener(AppAction.SIGN_IN_BUTTON) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback actionCompletion) {
				actionSignInButton(actionCompletion);
			}
		});

		if (REAppConstants.DEV_OPTIONS_ENABLED) {
			signInButton.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					showDevOptions();
					return true;
				}
			});
		}

		emailInput = (EditText) _view.findViewById(R.id.login_email_input);
		passwordInput = (EditText) _view.findViewById(R.id.login_passwd_input);

		// Restored before the watchers are attached, so setting the saved email neither triggers a
		// save nor re-enables the button.
		restoreUIState();

		final TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(final Editable s) {
				signInButton.setEnabled(emailInput.getText().length() > 0 && passwordInput.getText().length() > 0);
				saveUIState();
			}
		};

		emailInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);

		addModelListener(new REModelAdapter() {
			@Override
			public void appConfigurationChanged() {
				updateViewAccordingToConnectionState();
			}
		});

		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				updateViewAccordingToConnectionState();
			}
		});

		// Applies the current connection state at once, without waiting for a listener to fire.
		updateViewAccordingToConnectionState();
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Runs after super.viewAdded so the keyboard opens on the email field of the added view.
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), emailInput);
	}

	@Override
	public void viewAnimationRemovalOver() {
		// Clearing and saving the empty email means the next restore falls back to the cached user
		// email.
		emailInput.setText("");
		passwordInput.setText("");
		saveUIState();
	}

	@Override
	public void viewRemoved() {
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), view);
	}
}

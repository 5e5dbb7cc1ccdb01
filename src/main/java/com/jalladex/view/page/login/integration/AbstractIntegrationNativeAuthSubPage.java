package com.jalladex.view.page.login.integration;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Base form page for integration credentials. It collects a username and password, checks that
 * neither is empty, and hands the pair to actionSignInImpl, which decides what to do with it.
 */
public abstract class AbstractIntegrationNativeAuthSubPage extends AbstractSubPage implements IntegrationAuthSubPage {
	
	private TextView emailEditText;
	private TextView passwordEditText;
	
	private final IntegrationData integrationData;
	
	AbstractIntegrationNativeAuthSubPage(MainView _mainView, IntegrationData _integrationData) {
		super(_mainView);
		this.integrationData = _integrationData;
	}
	
	/**
	 * Does nothing by default; whoever creates the page overrides it to receive the result.
	 */
	@Override
	public void authDataSelected(IntegrationAuthData _retrievedToken) {}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.INTEGRATION_AUTH;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_integration_auth_native;
	}

	@Override
	protected String getTitleString() {
		return integrationData.integration_short_name;
	}
	
	@Override
	protected void initComponents(View _rootView) {
		// The prompt label is made visible only when the integration supplies text; otherwise the
		// layout's default visibility is kept.
		if (!Utils.isStringNullOrEmpty(integrationData.app_credential_prompt_text)){
			TextView promptLabelTextView = (TextView) _rootView.findViewById(R.id.subpage_integration_auth_native_cred_prompt);
			promptLabelTextView.setVisibility(View.VISIBLE);
			promptLabelTextView.setText(integrationData.app_credential_prompt_text);
		}
		
		emailEditText = (TextView) _rootView.findViewById(R.id.login_email_input);
		
		// The layout's hint is replaced only by a non-empty username prompt.
		if (!Utils.isStringNullOrEmpty(integrationData.app_username_prompt))
			emailEditText.setHint(integrationData.app_username_prompt);
		
		passwordEditText = (TextView) _rootView.findViewById(R.id.login_passwd_input);

		View signInButton = _rootView.findViewById(R.id.subpage_login_log_in_button); 
		signInButton.setOnClickListener(new REAOnClickListener(AppAction.INTEGRATION_SIGN_IN) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback _callback) {
				actionSignIn();
				// The action is reported complete as soon as actionSignIn returns, even if a
				// subclass started an asynchronous request.
				_callback.onUIActionCompleted();
			}
		});
	}
	
	private void actionSignIn() {
		String email    = emailEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		
		// If either field is empty, a dialog is shown and actionSignInImpl is not called.
		if (Utils.isStringNullOrEmpty(email) || Utils.isStringNullOrEmpty(password))
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.login_and_password_cannot_be_empty));
		else
			actionSignInImpl(email, password);
	}
	
	abstract void actionSignInImpl(String _email, String _password); 
	
	/**
	 * Fills the form from cached credentials and needs the fields set by initComponents. It signs
	 * in automatically only when both values are non-empty. A cached username with an empty
	 * password just prefills the email field.
	 */
	final void triggerAutoSignInFromCachedCredentials() {
		IntegrationAuthData data = controller.getModel().getUserContent().getCachedIntegratedAppAuthData();
		if (data == null) return;
		
		emailEditText.setText(data.username);
		passwordEditText.setText(data.password);
		
		if (!Utils.isStringNullOrEmpty(data.username) && !Utils.isStringNullOrEmpty(data.password))
			actionSignIn();
	}
}

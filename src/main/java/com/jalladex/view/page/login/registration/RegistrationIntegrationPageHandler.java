package com.jalladex.view.page.login.registration;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.integration.IntegrationSignInHeader;
import com.jalladex.view.page.login.integration.IntegrationAuth;
import com.jalladex.view.page.login.integration.IntegrationNativeAuthForLoginSubPage;

/**
 * Registration through an external integration. There is no validate button; the header's button
 * starts the flow.
 */
class RegistrationIntegrationPageHandler extends AbstractRegistrationPageHandler {

	final IntegrationData registrationIntegrationData;
	/**
	 * Auth data from the most recent integration attempt. It is reset to null when each attempt
	 * starts and is null if that auth returned nothing.
	 */
	IntegrationAuthData lastAttemptAuthData = null;
	private final AcademicAccountInfo registrationAcademicAccountInfo;
	
	RegistrationIntegrationPageHandler(REController controller, MainView mainView, AbstractPage parentPage,
			int schoolGroupId, School school, AcademicAccountInfo registrationAcademicAccountInfo,
			IntegrationData registrationIntegrationData, boolean showSignInOption) {
		super(controller, mainView, parentPage, schoolGroupId, school, showSignInOption);
		
		this.registrationAcademicAccountInfo = registrationAcademicAccountInfo;
		this.registrationIntegrationData = registrationIntegrationData;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_create_new_profile_int;
	}

	@Override
	public boolean hasValidateButton() {
		return false;
	}

	@Override
	public void actionValidateButton(REAUIActionListenerCallback listener) {}

	@Override
	public void initComponentsImpl(View rootView) {
		new IntegrationSignInHeader(controller.getMainActivity(), rootView, registrationIntegrationData, true) {
			@Override
			protected String getSignInButtonText() {
				return controller.getMainActivity().getString(R.string.sign_up_with_x, registrationIntegrationData.integration_short_name);
			}

			@Override
			protected void signInButtonAction(REAUIActionListenerCallback listener) {
				actionRegisterWithIntegrationButton();
				listener.onUIActionCompleted();
			}
		};
		
		initializeSignInFooter(mainView, rootView);
	}

	void actionRegisterWithIntegrationButton() {
		// Clears state from an earlier attempt so stale auth data or a stale post-sign-in runnable
		// is not reused.
		lastAttemptAuthData = null;
		super.onSuccessfullSignInRunnable = null;
		parentPage.setWaitViewVisible(true);

		// trigger Integration Auth 
		IntegrationAuth.performIntegrationAuth(controller, registrationAcademicAccountInfo, registrationIntegrationData, 
				new Callback<IntegrationAuthData>() {
			@Override
			public void result(final IntegrationAuthData authData) {
				lastAttemptAuthData = authData;

				// Null auth data ends the attempt. Only the wait view is hidden.
				if (authData == null) {
					parentPage.setWaitViewVisible(false);
				} else {
					if (school == null) {
						// no school: the user is assumed to already exist
						performIntegratedAuthAssumingUserExists(authData);
					} else {
						// we try sign up
						attemptCreateProfile(registrationIntegrationData, authData);
					}
				}
			}
		});
	}

	/**
	 * Only closes the native auth page when it is on top. The auth data is not read here.
	 */
	void onSSORegistrationUserNotFound(IntegrationAuthData authData) {
		if (mainView.getPagesContainer().getTopPage() instanceof IntegrationNativeAuthForLoginSubPage) {
			mainView.getPagesContainer().closeTopPage();
		}
	}

	void performIntegratedAuthAssumingUserExists(final IntegrationAuthData initialAuthData) {
		IntegrationData integrationData = registrationIntegrationData;

		// Without a password there is nothing to log in with. It hides the wait view and returns.
		if (Utils.isStringNullOrEmpty(initialAuthData.password)) {
			parentPage.setWaitViewVisible(false);
			return;
		}

		// auth_method 1 sends the token with no username. With auth_method 2, a 403 means bad
		// credentials and also clears the cached auth data.
		boolean serverGeneratedToken = integrationData.auth_method == 1;
		boolean serverSideAuth = integrationData.auth_method == 2;

		String usernameToUse = serverGeneratedToken ? null : initialAuthData.username;

		controller.getWebserviceAPISubController().actionLoginWithIntegrationToken(schoolGroupId, usernameToUse, initialAuthData.password,
				new CallbackNN<Tuple2<AcademicAccount, Integer>>() {
			@Override
			public void result(Tuple2<AcademicAccount, Integer> accountAndStatusCode) {
				// Only without a school does a 404 mean the user is unknown. That switches to the
				// SSO registration flow and skips the account sync below.
				if (school == null && accountAndStatusCode.get2() != null && accountAndStatusCode.get2() == 404) {
					controller.getModel().getUserContent().setInSsoRegistrationFlow(true);
					onSSORegistrationUserNotFound(initialAuthData);
					return;
				}

				AcademicAccount academicAccount = accountAndStatusCode.get1();

				// A status of -1 with no account shows no dialog. A null status with no account
				// shows the server error.
				if (academicAccount == null && (accountAndStatusCode.get2() == null || accountAndStatusCode.get2() != -1)) {
					int resErrorMsgId;
					if (serverSideAuth && Utils.isObjectsEqual(accountAndStatusCode.get2(), 403)) {
						controller.getModel().getUserContent().setCachedIntegratedAppAuthData(null);
						resErrorMsgId = R.string.integration_error_message_credentials;
					} else {
						resErrorMsgId = R.string.integration_error_message_server;
					}

					AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(resErrorMsgId));
					// The refused credentials are neither cached nor synced.
					parentPage.setWaitViewVisible(false);
					return;
				}

				final IntegrationAuthData authData = lastAttemptAuthData;

				// reset the academic account configuration
				registrationAcademicAccountInfo.configureAcademicAccount(null, null);
				
				if (authData != null) {
					// An empty username reuses the signed-in user's username with the same
					// password. Auth data is cached only when it has a username.
					if (Utils.isStringNullOrEmpty(authData.username)) {
						// no username: use the current user's one when available
						User u = controller.getSessionManager().getCurrentUser();
						if (u != null) {
							IntegrationAuthData retryAuthData = new IntegrationAuthData(u.username, authData.password);
							registrationAcademicAccountInfo.startAcademicAccountSync(retryAuthData);
						} else {
							registrationAcademicAccountInfo.startAcademicAccountSync(authData);
						}
					} else {
						controller.getModel().getUserContent().setCachedIntegratedAppAuthData(authData);

						registrationAcademicAccountInfo.startAcademicAccountSync(authData);
					}
				} else {
					registrationAcademicAccountInfo.startAcademicAccountSync(null);
				}
				
				parentPage.setWaitViewVisible(false);
			}
		});
	}

	private void attemptCreateProfile(final IntegrationData integrationData, final IntegrationAuthData authData) {
		parentPage.setWaitViewVisible(true);

		// With no school, a 409 failure with no user and an empty errorField is fed in. The
		// auth-page variant turns it into a login, and the base class shows the generic message.
		if (school == null) {
			handleAttemptCreateProfileResult(null, null, null, "", 409);
			return;
		}

		// Copied to finals before the background task uses them.
		final int schoolId = school.id;
		final int intId = integrationData.id;
		final String username = authData.username;
		final String password = authData.password;

		final PostRequestCallBack postUserCallback = new PostRequestCallBack<User>() {
			@Override
			public void requestResult(final User resource, final int statusCode, final String errorField) {
				// Assigned before the result is handled, so it only runs on the success path. On
				// failure it stays set until the next attempt clears it.
				onSuccessfullSignInRunnable = new Runnable() { @Override public void run() {
					if (resource == null) {
						return;
					}

					IntegrationAuthData config;
					// An empty username takes the created user's email, with the same password,
					// for the academic account.
					if (Utils.isStringNullOrEmpty(username)) {
						config = new IntegrationAuthData(resource.email, password);
					} else {
						config = authData;
					}

					registrationAcademicAccountInfo.configureAcademicAccount(config, null);
					registrationAcademicAccountInfo.startAcademicAccountSync(config);
				}};

				handleAttemptCreateProfileResult(null, null, resource, errorField, statusCode);
			}
		};

		controller.runTaskInBackgroundWithWaitDialog(new REController.BGTaskParams().setMessageTextResId(R.string.connecting).setTaskRunnable(new Runnable() {
			@Override
			public void run() {
				controller.getWebserviceAPISubController().postCreateProfile(schoolId, intId, username, password, postUserCallback);
				// Blocks the background task until the request finishes, so the task does not end
				// before the callback has run.
				postUserCallback.waitForRequestCompletion();
			}
		}));
	}
	
}

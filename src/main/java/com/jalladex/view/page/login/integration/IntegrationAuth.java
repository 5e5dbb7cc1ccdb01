package com.jalladex.view.page.login.integration;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.page.userprofile.settings.UserAccountEmailsSubPage;

/**
 * Obtains IntegrationAuthData for an integration and reports it through the callback; null means
 * no data was obtained.
 */
public final class IntegrationAuth {

	public static void performIntegrationAuth(final REController _controller, final AcademicAccountInfo _academicAccountInfo, final IntegrationData _integrationData, final Callback<IntegrationAuthData> _integrationTokenCallback) {
		RequestCycleA requestCycle = null;
		// Client-side auth uses only the first client_auth request cycle, shown in a web view.
		// With no cycle configured, the callback gets null at once and no page or dialog opens.
		if (_academicAccountInfo.isClientSideAuth()) {
			if (_integrationData.client_auth.isEmpty()) {
				_integrationTokenCallback.result(null);
				return;
			}
			requestCycle = _integrationData.client_auth.get(0);
		}
		// Stays null for server-side auth, which later selects the native form page.
		final RequestCycleA finalRequestCycle = requestCycle;
		
		final Runnable openPageRunnable = new Runnable() {
			public void run() {
				openIntegrationAuthSubPageRun(_controller, _academicAccountInfo, _integrationData, _integrationTokenCallback, finalRequestCycle);
			}
		};
		
		// When add-account prompt text exists, the user must confirm first; both No and dismissing
		// the dialog report null.
		if (Utils.isStringNullOrEmpty(_integrationData.app_add_account_prompt_text))
			openPageRunnable.run();
		else {
			final Runnable cancelRunnable = new Runnable() {
				public void run() {
					_integrationTokenCallback.result(null);
				}
			};
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(_controller.getMainActivity()).setMessage(_integrationData.app_add_account_prompt_text)
					.setYesOptionText(R.string.yes_continue).setNoOptionText(R.string.cancel)
					.setYesActionRunnable(new Runnable() {
						@Override
						public void run() {
							openPageRunnable.run();
						}
					})
					.setNoActionRunnable(cancelRunnable)
					.setCancelActionRunnable(cancelRunnable));
		}
	}
	
	private static void openIntegrationAuthSubPageRun(final REController _controller, final AcademicAccountInfo _academicAccountInfo, final IntegrationData _integrationData, final Callback<IntegrationAuthData> _integrationTokenCallback, final RequestCycleA _requestCycleMode) {
		IntegrationAuthData authData = _academicAccountInfo.getIntegrationAuthData();
		// Status 4 with a stored password returns the existing data directly, without opening any
		// page.
		if (_academicAccountInfo.getAccountStatus() == 4 && !Utils.isStringNullOrEmpty(authData.password))
			// Reuse the existing auth data since a password is available
			_integrationTokenCallback.result(authData);
		else {
			// No-auth integrations need no typed credentials. Without a verified school email, the
			// callback gets null immediately, while a dialog offering email settings is shown only
			// if a school is known. The callback does not wait for that dialog.
			if (_integrationData.isNoAuth()) {
				String verifiedOfficialSchoolUserEmail = UserAccountEmailsSubPage.getVerifiedOfficialSchoolUserEmail(_controller);
				IntegrationAuthData retrievedAuthData;
				if (verifiedOfficialSchoolUserEmail == null) {
					retrievedAuthData = null;
					School school = _controller.getModel().getSchoolInfo().getSchool();
					if (school != null)
						AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(_controller.getMainActivity()).setMessage(R.string.integration_no_verified_school_email_message)
								.setYesOptionText(R.string.email_settings)
								.setNoOptionText(R.string.cancel)
								.setYesActionRunnable(new Runnable() {
									@Override
									public void run() {
										_controller.getMainView().openPage(new UserAccountEmailsSubPage(_controller.getMainView(), school));
									}
								}));
				} else
					retrievedAuthData = new IntegrationAuthData(verifiedOfficialSchoolUserEmail, ""); // the verified school email is used as the username
				
				_integrationTokenCallback.result(retrievedAuthData);
			} else {
				// Without a request cycle the native form is shown; otherwise the web view page is
				// shown.
				if (_requestCycleMode == null) {
					_controller.getMainView().openPage(new IntegrationNativeAuthForLoginSubPage(_controller.getMainView(), _integrationData) {
						private boolean authDataGiven = false;
						@Override
						public void authDataSelected(IntegrationAuthData _retrievedToken) {
							authDataGiven = true;
							_integrationTokenCallback.result(_retrievedToken);
						}
						// Closing the page reports null only when no auth data was given on it.
						@Override
						public void viewRemoved() {
							super.viewRemoved();
							if (!authDataGiven) _integrationTokenCallback.result(null);
						}
					});
				} else {
					_controller.getMainView().openPage(new IntegrationWebViewAuthSubPage(_controller.getMainView(), _integrationData, _requestCycleMode) {
						@Override
						public void authDataSelected(IntegrationAuthData _retrievedToken) {
							_integrationTokenCallback.result(_retrievedToken);
						}
					});
				}
			}
		}		
	}
	
}

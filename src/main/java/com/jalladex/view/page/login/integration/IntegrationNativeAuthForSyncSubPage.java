package com.jalladex.view.page.login.integration;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;

/**
 * Native form that checks the credentials with the server before reporting them, and caches them
 * only on success.
 */
public class IntegrationNativeAuthForSyncSubPage extends AbstractIntegrationNativeAuthSubPage {

	/**
	 * Set only after a successful response; viewRemoved reports null whenever it is still false.
	 */
	private boolean successfullAuth = false;
	
	protected IntegrationNativeAuthForSyncSubPage(MainView _mainView, IntegrationData _integrationData) {
		super(_mainView, _integrationData);
	}
	
	@Override
	void actionSignInImpl(final String _email, final String _password) {
		Integer currentSchoolGroupId = controller.getCurrentSchoolGroupId();
		// Without a current school group, nothing happens: no request, no dialog and no change to
		// the wait view.
		if (currentSchoolGroupId == null)
			return;
		setWaitViewVisible(true);
		controller.getWebserviceAPISubController().putAcademicAccountForAuth(currentSchoolGroupId, _email, _password, new PutRequestCallBack<AcademicAccount>() {
			@Override
			protected void requestResult(AcademicAccount _result, int _errorCode, String _errorString) {
				// If the page was killed while the request was pending, the result is ignored.
				if (isKilled()) return;
				
				if (_result == null) {
					Integer errorMessage = null;
					// A 403 caches the email with an empty password. The next auto sign-in then
					// prefills the email but does not submit.
					if (_errorCode == 403) {
						controller.getModel().getUserContent().setCachedIntegratedAppAuthData(new IntegrationAuthData(_email, ""));
						errorMessage = R.string.integration_error_message_credentials;
					} else if (_errorCode == -1) 
						errorMessage = null;  // no error message is shown for this code
					else 
						errorMessage = R.string.integration_error_message_server; 
					
					if (errorMessage != null)
						AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(errorMessage.intValue()));
					
					setWaitViewVisible(false);	
				} else {
					// Set before closeSubPage so that viewRemoved does not report null after the
					// data was already reported.
					successfullAuth = true;
					IntegrationAuthData data = new IntegrationAuthData(_email, _password);
					controller.getModel().getUserContent().setCachedIntegratedAppAuthData(data);
					authDataSelected(data);
					closeSubPage();
				}
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// The wait view starts hidden; the auto sign-in that follows may show it again.
		setWaitViewVisible(false);
		triggerAutoSignInFromCachedCredentials();
	}
	
	@Override
	public void viewRemoved() {
		super.viewRemoved();
		if (!successfullAuth) authDataSelected(null);
	}
	
}

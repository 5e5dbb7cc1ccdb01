package com.jalladex.view.page.login.registration;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;

/**
 * Sign-in variant of integration registration. It has its own layout and title, and the sign-in
 * footer option is always off.
 */
class RegistrationIntegrationAuthPageHandler extends RegistrationIntegrationPageHandler {

	RegistrationIntegrationAuthPageHandler(REController controller, MainView mainView, AbstractPage parentPage,
			int schoolGroupId, School school, AcademicAccountInfo registrationAcademicAccountInfo,
			IntegrationData registrationIntegrationData) {
		super(controller, mainView, parentPage, schoolGroupId, school, registrationAcademicAccountInfo,
				registrationIntegrationData, false);
		
		showSignInOption = false;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_create_new_profile_int_auth;
	}

	@Override
	public int getTitleStringResId() {
		return R.string.sign_in;
	}

	/**
	 * A 409 with auth data from the current attempt means the account already exists, so it logs
	 * in instead of showing an error. A 403 on account_data shows the credentials message. A 409
	 * without auth data falls through to the base dialogs.
	 */
	@Override
	void handleAttemptCreateProfileResultFailed(String username, String errorField, int statusCode) {
		// Read once. It is null if the last integration auth returned nothing, or before any
		// attempt.
		final IntegrationAuthData authData = lastAttemptAuthData;
		if (statusCode == 409 && authData != null) {
			// user already exists: sign in instead
			performIntegratedAuthAssumingUserExists(authData);
		} else if (statusCode == 403 && "account_data".equals(errorField)) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(R.string.integration_error_message_credentials));
			// The base handler is skipped on this path, so the wait view must be hidden here.
			parentPage.setWaitViewVisible(false);
		} else {
			super.handleAttemptCreateProfileResultFailed(username, errorField, statusCode);
		}
	}
	
	@Override
	public void initComponentsImpl(View rootView) {
		WebImageView logo = (WebImageView) rootView.findViewById(R.id.subpage_create_new_profile_int_auth_icon_imageview);
		TextView hintLabel = (TextView) rootView.findViewById(R.id.subpage_create_new_profile_int_auth_hint_textview);
		REButton signInWithIntegrationButton = (REButton) rootView.findViewById(R.id.subpage_create_new_profile_int_auth_button);

		logo.setImage(REController.getIntegrationIcon(registrationIntegrationData));
		hintLabel.setText(registrationIntegrationData.app_register_prompt_text);
		signInWithIntegrationButton
				.setText(controller.getMainActivity().getString(R.string.sign_in_with_x, registrationIntegrationData.integration_short_name));

		// Starts the same integration flow as the sign-up header button in the parent class.
		signInWithIntegrationButton.setOnClickListener(new REAOnClickListener(AppAction.INTEGRATION_SSO) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback listener) {
				actionRegisterWithIntegrationButton();
				listener.onUIActionCompleted();
			}
		});
	}
}

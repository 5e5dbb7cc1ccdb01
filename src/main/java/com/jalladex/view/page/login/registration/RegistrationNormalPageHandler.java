package com.jalladex.view.page.login.registration;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;

/**
 * Sign-up form with email, password, first name and last name. The done button is enabled only
 * while all four fields are non-empty; the stricter checks run on submit.
 */
class RegistrationNormalPageHandler extends AbstractRegistrationPageHandler {
	
	private TextView  emailEditText;
	private TextView  passwordEditText;
	private TextView  firstNameEditText;
	private TextView  lastNameEditText;
	private View      doneButton;
	
	RegistrationNormalPageHandler(REController controller, MainView mainView, AbstractPage parentPage, int currentSchoolGroupId, School selectedSchool, boolean allowSignIn) {
		super(controller, mainView, parentPage, currentSchoolGroupId, selectedSchool, allowSignIn);
	}

	@Override
	public boolean hasValidateButton() {
		return true;
	}
	
	@Override
	public void initComponentsImpl(final View view) {
		emailEditText     = view.findViewById(R.id.subpage_create_new_profile_sign_up_email_input_edittext);
		TextView emailAllowedTextView  = view.findViewById(R.id.subpage_create_new_profile_sign_up_email_allowed_textview);
		// An empty suffix string hides the hint. Otherwise the hint shows the suffixes in a
		// localized sentence.
		String allowedEmailSuffixesString = getAllowedEmailSuffixesString();
		if("".equals(allowedEmailSuffixesString)) {
			emailAllowedTextView.setVisibility(View.GONE);
		}else {
			emailAllowedTextView.setText(controller.getMainActivity().getString(R.string.only_email_domain_allowed, allowedEmailSuffixesString));
		}
		passwordEditText  = view.findViewById(R.id.subpage_create_new_profile_sign_up_password_input_edittext);
		firstNameEditText = view.findViewById(R.id.subpage_create_new_profile_sign_up_first_name_input_edittext);
		lastNameEditText  = view.findViewById(R.id.subpage_create_new_profile_sign_up_last_name_input_edittext);
		
		doneButton        = view.findViewById(R.id.subpage_create_new_profile_done_button);
		
		// One watcher is shared by all four fields, so any edit recomputes the button state.
		TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable e) {
				updateDoneButtonEnabledState();
			}
		};
		emailEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);
		firstNameEditText.addTextChangedListener(textWatcher);
		lastNameEditText.addTextChangedListener(textWatcher);
		// This sets the initial state before the first edit fires the watcher.
		updateDoneButtonEnabledState();
		
		doneButton.setOnClickListener(new REAOnClickListener(AppAction.SAVE_BUTTON) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				actionValidateButton(callback);
			}
		});
		
		initializeSignInFooter(mainView, view);
	}
	
	/**
	 * This checks emptiness only, so a malformed email or short password still enables the button.
	 */
	private void updateDoneButtonEnabledState() {
		boolean isSomeEmpty = Utils.isStringNullOrEmpty(emailEditText.getText().toString()) ||
				Utils.isStringNullOrEmpty(passwordEditText.getText().toString()) ||
				Utils.isStringNullOrEmpty(firstNameEditText.getText().toString()) ||
				Utils.isStringNullOrEmpty(lastNameEditText.getText().toString());
		
		doneButton.setEnabled(!isSomeEmpty);
	}
	
	@Override
	public void actionValidateButton(REAUIActionListenerCallback callback) {
		// Nothing is submitted and no dialog is shown without a selected school.
		if(school == null) {
			return;
		}
		
		if(checkFieldsComplete()) {
			final String emailString = emailEditText.getText().toString();
			attemptCreateProfile(school.id, emailString, passwordEditText.getText().toString(), firstNameEditText.getText().toString(), lastNameEditText.getText().toString());
		}
		
		// This completes right after the request is started or the check fails, not when the
		// server answers.
		callback.onUIActionCompleted();
	}
	
	private void attemptCreateProfile(int schoolGroupID, final String emailString, final String password, String firstName, String lastName) {
		// The wait view stays up until the result handler runs.
		parentPage.setWaitViewVisible(true);
		controller.getWebserviceAPISubController().postCreateProfile(schoolGroupID, emailString, password, firstName, lastName, new PostRequestCallBack<User>() {
			@Override
			public void requestResult(User result, int resultCode, String errorMessage) {
				handleAttemptCreateProfileResult(emailString, password, result, errorMessage, resultCode);
			}
		});
	}
	
	/**
	 * Rules are checked in order and only the first failure is shown. For example, an invalid
	 * email hides a too-short password. The password needs at least 6 characters, so 5 fails.
	 * Names fail only when exactly empty, so spaces pass.
	 */
	private boolean checkFieldsComplete() {
		AndroidUtils.REDialogParams builder = null;
		String emailString = emailEditText.getText().toString();
		if(!Utils.isValidEmailString(emailString)) {
			builder = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setTitle(R.string.invalid_email_address)
					.setMessage(R.string.please_enter_valid_email);
		}else if(passwordEditText.getText().length() < 6) {
			builder = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(R.string.password_too_short);
		}else if("".equals(firstNameEditText.getText().toString()) || "".equals(lastNameEditText.getText().toString())) {
			builder = new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(R.string.please_complete_all_fields);
		}
		
		if(builder != null) {
			AndroidUtils.showREDialog(builder);
			return false;
		}
		
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_create_new_profile_generic;
	}
}

package com.jalladex.view.page.userprofile.settings;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.List;

/**
 * Adds an official school email as a secondary email of the current user. Only addresses ending
 * with one of the school's official suffixes are sent; the server then mails a verification link
 * to the new address.
 */
public class AddSchoolEmailSubPage extends AbstractSubPage {
	
	private final List<String> emailSuffixes;
	
	private EditText emailInput;
	
	/**
	 * True while the add request runs, so a second tap sends nothing.
	 */
	private boolean requestOnGoing = false;
	
	public AddSchoolEmailSubPage(MainView mainView, List<String> _emailSuffixes) {
		super(mainView);
		emailSuffixes = _emailSuffixes;
	}
	
	@Override public AppContext getAnalyticsCurrentContext()    { return AppContext.ADD_SCHOOL_EMAIL; }
	@Override protected int getLayoutID()                       { return R.layout.subpage_add_school_email; }
	@Override protected int getTitleStringResId()               { return R.string.add_school_email_title; }
	
	/**
	 * Joins the suffixes with ", ", e.g. "a.edu, b.edu".
	 */
	private String getEmailSuffixesString() {
		StringBuilder suffixesSB = new StringBuilder();
		for (String suffix : emailSuffixes) {
			if (suffixesSB.length() > 0) suffixesSB.append(", ");
			suffixesSB.append(suffix);
		}
		return suffixesSB.toString();
	}
	
	/**
	 * Case is ignored, as in UserAccountEmailsSubPage.
	 */
	private boolean hasSchoolEmailSuffix(String _email) {
		for (String suffix : emailSuffixes) {
			if (Utils.toLowerCase(_email).endsWith(Utils.toLowerCase(suffix))) return true;
		}
		return false;
	}
	
	private void actionAddEmail() {
		if (requestOnGoing) return;
		
		final String email = emailInput.getText().toString().trim();
		
		if (!Utils.isValidEmailString(email)) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setTitle(R.string.invalid_email_address)
					.setMessage(R.string.please_enter_valid_email));
			return;
		}
		
		if (!hasSchoolEmailSuffix(email)) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(controller.getMainActivity().getString(R.string.invalid_email_domain, getEmailSuffixesString())));
			return;
		}
		
		requestOnGoing = true;
		setWaitViewVisible(true);
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), emailInput);
		controller.getWebserviceAPISubController().putCurrentUserSecondaryEmailAdd(email, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(User _updatedUser) {
				requestOnGoing = false;
				setWaitViewVisible(false);
				
				// On failure the page stays open with the typed address, so the user can retry.
				if (_updatedUser == null) {
					AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
							.setMessage(R.string.add_school_email_failed));
					return;
				}
				
				AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
						.setMessage(controller.getMainActivity().getString(R.string.verification_link_sent, email)));
				closeSubPage();
			}
		});
	}
	
	@Override
	protected void initComponents(View v) {
		setWaitViewVisible(false);
		
		TextView descriptionTextView = (TextView) v.findViewById(R.id.subpage_add_school_email_description_textview);
		descriptionTextView.setText(controller.getMainActivity().getString(R.string.only_email_domain_allowed, getEmailSuffixesString()));
		
		emailInput = (EditText) v.findViewById(R.id.subpage_add_school_email_input);
		
		final View addButton = v.findViewById(R.id.subpage_add_school_email_add_button);
		// Enabled only while something is typed.
		addButton.setEnabled(false);
		addButton.setOnClickListener(new REAOnClickListener(AppAction.ADD_EMAIL) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				actionAddEmail();
				callback.onUIActionCompleted();
			}
		});
		
		emailInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				addButton.setEnabled(s.toString().trim().length() > 0);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), emailInput);
	}
}

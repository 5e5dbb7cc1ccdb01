package com.jalladex.view.page.integration;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.ViewWithScaledBackground;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.Utils;

/**
 * Sign-in banner for an integration. Subclasses provide the button text and the click action.
 */
public abstract class IntegrationSignInHeader {
	
	public final View mainContainer;

	public IntegrationSignInHeader(Context context, View mainView, IntegrationData integrationData, boolean isRegister) {
		mainContainer = mainView.findViewById(R.id.component_integration_sign_in_header_container);
		ViewWithScaledBackground bannerIconImageView = (ViewWithScaledBackground) mainView.findViewById(R.id.component_integration_sign_in_header_banner_icon);
		TextView promptTextView = (TextView) mainView.findViewById(R.id.component_integration_sign_in_header_prompt_text);
		TextView signInButton = (TextView) mainView.findViewById(R.id.component_integration_sign_in_header_sign_in_button);
		
		
		// A null integration hides the whole container, and the button gets no listener.
		if (integrationData == null) {
			mainContainer.setVisibility(View.GONE);
		} else {
			// The register prompt is used when isRegister is true, otherwise the credential
			// prompt. An empty prompt hides the text view.
			String promptTextString = isRegister ? integrationData.app_register_prompt_text : integrationData.app_credential_prompt_text;
			if (Utils.isStringNullOrEmpty(promptTextString)) {
				promptTextView.setVisibility(View.GONE);
			} else {
				promptTextView.setText(promptTextString); 
			}
			
			AndroidImageLoaderUtils.loadImageIntoImageView(context, bannerIconImageView, R.drawable.ic_integration);
			
			// This abstract method runs inside the constructor, before a subclass's own field
			// initializers have run.
			signInButton.setText(getSignInButtonText());
			
			signInButton.setOnClickListener(new REAOnClickListener(AppAction.INTEGRATION_SIGN_IN) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					// The callback is handed on, so completing the UI action is left to
					// signInButtonAction.
					signInButtonAction(actionCallback);
				}
			});
		}
	}
	
	protected abstract String getSignInButtonText();
	
	protected abstract void signInButtonAction(REAUIActionListenerCallback actionCallback);

}

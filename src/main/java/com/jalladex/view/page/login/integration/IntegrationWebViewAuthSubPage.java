package com.jalladex.view.page.login.integration;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslinks.AbstractSubPageWithWebView;

/**
 * Loads the request cycle URL and watches each loaded URL for the configured match in order to
 * capture a token.
 */
class IntegrationWebViewAuthSubPage extends AbstractSubPageWithWebView implements IntegrationAuthSubPage {

	private final IntegrationData integrationData;
	private final RequestCycleA requestCycleA;
	
	/**
	 * Stays null until a matching URL is captured; viewRemoved reports its value, so leaving early
	 * gives null.
	 */
	private IntegrationAuthData selectedAuthData = null;
	
	IntegrationWebViewAuthSubPage(MainView _mainView, IntegrationData _integrationData, RequestCycleA _requestCycleA) {
		super(_mainView);
		this.integrationData = _integrationData;
		this.requestCycleA = _requestCycleA;
	}

	@Override
	public void authDataSelected(IntegrationAuthData _retrievedToken) {}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.INTEGRATION_AUTH;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_integration_auth_webview;
	}

	@Override
	protected String getTitleString() {
		return integrationData.integration_short_name;
	}
	
	@Override
	protected int getWebViewResId() {
		return R.id.subpage_integration_auth_webview;
	}
	
	@Override
	protected void initComponents(View _rootView) {
		super.initComponents(_rootView);
		webView.loadUrl(requestCycleA.url);
	}
	
	@Override
	protected void urlLoaded(String _url) {
		super.urlLoaded(_url);
		
		// The token is either the matched URL itself or a cookie named after the configured prefix
		if (Utils.isStringNullOrEmpty(_url)) return;
		// Only the "response.url" match field is handled; with any other value the page never
		// completes on its own.
		if ("response.url".equals(requestCycleA.match_field)) {
			// Each "*" in match_str becomes ".*" and the whole URL must match, so "*token*"
			// becomes ".*token.*". Other characters keep their regex meaning.
			if (_url.matches(requestCycleA.match_str.replaceAll("\\*", ".*"))) {
				// temp_password chooses the captured value: the whole URL, or the named cookie for
				// that URL. Any other form is ignored.
				if (requestCycleA.temp_password.equals("response.url")) {
					// OK, keep url as is
				} else if (requestCycleA.temp_password.startsWith("response.headers.cookies.")) {
					_url = AndroidUtils.getWebkitCookie(_url, requestCycleA.temp_password.substring("response.headers.cookies.".length()));
				} else {
					return;
				}
				
				performClosePageWithSuccessAnimation(_url);
			}
		}
	}
	
	private void performClosePageWithSuccessAnimation(String _password) {
		User user = controller.getSessionManager().getCurrentUser();
		
		// The username is the current user's email, or "" when no user is signed in.
		selectedAuthData = new IntegrationAuthData((user == null) ? "" : user.email, _password);
		
		// The page closes even when the captured value is empty; the success toast appears only
		// for a non-empty value.
		if (!Utils.isStringNullOrEmpty(_password))
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.authentication_succeeded);
		
		closeSubPage();
	}

	@Override
	public void viewRemoved() {
		super.viewRemoved();
		authDataSelected(selectedAuthData);
	}
}

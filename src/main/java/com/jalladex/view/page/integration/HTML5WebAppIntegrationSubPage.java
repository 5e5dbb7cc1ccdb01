package com.jalladex.view.page.integration;

import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.SessionManager;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslinks.AbstractSubPageWithWebView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an HTML5 web app in the WebView. Cookies built from the app's configuration are set before
 * the page loads.
 */
public class HTML5WebAppIntegrationSubPage extends AbstractSubPageWithWebView {
	
	private final RequestCycleI html5WebAppData;
	
	public HTML5WebAppIntegrationSubPage(MainView mainView, RequestCycleI html5WebAppData) {
		super(mainView);
		this.html5WebAppData = html5WebAppData;
	}

	/**
	 * Empty values give null. Values not starting with "$" are used as they are. Known "$"
	 * variables are replaced with app values, and an unknown variable or missing data gives null,
	 * so that cookie is dropped.
	 */
	private String getWebAppCookieValue(String variableCookieValue) {
		if (Utils.isStringNullOrEmpty(variableCookieValue)) {return null;}
		if (!variableCookieValue.startsWith("$")) {return variableCookieValue;} //not a variable pointing to one of our values
		//else we have a variable to extract
		if ("$ready_school_id".equals(variableCookieValue)) {
			School school = controller.getModel().getSchoolInfo().getSchool();
			return school == null ? null : String.valueOf(school.id);
		} 
		if ("$mw_user_session_key".equals(variableCookieValue)) {
			SessionManager sessionManager = controller.getSessionManager();
			
			User       currentUser    = sessionManager.getCurrentUser();
			Session currentSession = sessionManager.getCurrentSession();
			if (currentUser == null || currentSession == null) {
				return null;
			} else {
				// Value has the form "rea:<email>:<session id>".
				return "rea:" + currentUser.email + ":" + currentSession.id; 
			}
		}
	
		return null;
	}
	
	/**
	 * Only the first client_int entry is used. The result is null when the config is null, the
	 * list is empty, or the entry has no url, so callers must check for null.
	 */
	public static RequestCycleI integrationConfigDataToWebAppParams(IntegrationConfigData configurationData) {
		if (configurationData == null) {return null;}
		if (configurationData.client_int.isEmpty()) {return null;}
		RequestCycleI webAppParams = configurationData.client_int.get(0);
		if (Utils.isStringNullOrEmpty(webAppParams.url)) {return null;}
		return webAppParams;		
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.HTML5_WEBAPP_INTEGRATION;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_webapp;
	}
	
	@Override
	protected int getWebViewResId() {
		return R.id.subpage_webapp_webview;
	}

	@Override
	protected void initComponents(View mainView) {
		super.initComponents(mainView);
		
		LinearLayout topLayout = (LinearLayout) mainView.findViewById(R.id.subpage_webapp_webview_container);
		UIBWebBrowserNavControls browserNavControls = getBrowserNavControls();
		browserNavControls.setBrowserButtonVisibleRun(false);
		View browserControlsView = browserNavControls.getInflatedView();
		topLayout.addView(browserControlsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void urlLoaded(String urlLoaded) {
		super.urlLoaded(urlLoaded);
		// The wait view stays up until the first page has loaded.
		setWaitViewVisible(false);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		//creating the cookies to be added, by replacing the variables with the App values:
		Map<String, String> cookiesMap = new HashMap<>();
		// Cookies whose value resolves to null are left out, not sent empty.
		for (String cookieName : html5WebAppData.cookies.keySet()) {
			String variableCookieValue = html5WebAppData.cookies.get(cookieName);
			String cookieValue = getWebAppCookieValue(variableCookieValue);
			if (cookieValue == null) {
				continue; //do not add this cookie if we cannot provide a valid value for it.
			}
			cookiesMap.put(cookieName, cookieValue);
		}
		
		//adding these cookies:
		AndroidUtils.setWebkitCookies(controller.getMainActivity(), html5WebAppData.url, cookiesMap); 
		
		//loading the web-page:
		webView.loadUrl(html5WebAppData.url);
	}

}

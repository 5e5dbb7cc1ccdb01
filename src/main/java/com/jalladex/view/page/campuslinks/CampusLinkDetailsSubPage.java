package com.jalladex.view.page.campuslinks;

import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

/**
 * In-app browser for an HTTP or app-store campus link: the link's web URL is shown in the WebView
 * with the browser navigation bar, whose browser button opens the current page in the system
 * browser. Links the page leads to that are not web links (store or app links) go to the system.
 */
public class CampusLinkDetailsSubPage extends AbstractSubPageWithWebView {
	
	private final CampusLink campusLink;
	
	public CampusLinkDetailsSubPage(MainView _mainView, CampusLink _campusLink) {
		super(_mainView);
		
		campusLink = _campusLink;
		
		// Links built in code may carry an empty name; the URL is shown instead, as the link rows do.
		setTitleString(Utils.isStringNullOrEmpty(campusLink.name) ? campusLink.getWebLinkUrl() : campusLink.name);
	}
	
	/**
	 * A URL without scheme ("www.school.edu") is taken as http, as REController.startWebBrowser does.
	 */
	private String getLoadableUrl() {
		String url = campusLink.getWebLinkUrl();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		return url;
	}
	
	@Override public AppContext getAnalyticsCurrentContext() { return AppContext.EXTERNAL_WEBAPP; }
	@Override protected int     getLayoutID()                { return R.layout.subpage_campus_link_details; }
	@Override protected int     getWebViewResId()            { return R.id.subpage_campus_link_details_webview; }
	
	@Override
	protected void initComponents(View _view) {
		super.initComponents(_view);
		
		LinearLayout webviewContainer = (LinearLayout)_view.findViewById(R.id.subpage_campus_link_details_webview_container);
		
		UIBWebBrowserNavControls webBrowserNavControls = getBrowserNavControls();
		webviewContainer.addView(webBrowserNavControls.getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void urlLoaded(String _url) {
		super.urlLoaded(_url);
		
		setWaitViewVisible(false);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// A link without web URL has nothing to show.
		if (Utils.isStringNullOrEmpty(campusLink.getWebLinkUrl())) {
			closeSubPage();
			return;
		}
		
		webView.loadUrl(getLoadableUrl());
	}
}

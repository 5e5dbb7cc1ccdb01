package com.jalladex.view.page.campuslinks;

import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import java.util.HashMap;
import java.util.Map;

/**
 * Sub page that opens an external web app campus link after creating an external session for the
 * user, passing the session id to the site as a cookie.
 */
public class ExternalWebAppSubPage extends AbstractSubPageWithWebView{
    
    private final CampusLink campusLink;
    
    ExternalWebAppSubPage(MainView _mainView, CampusLink _campusLink){
        super(_mainView);

        campusLink = _campusLink;
    }
    
    /**
     * Runs on the UI thread. The cookie is set for the link URL before the page loads, so the
     * first request already carries the session id.
     */
    private void initWithExternalSession(ExternalSession _session){
        Map<String, String> cookieMap = new HashMap<>();
        cookieMap.put("rea.user_token", _session.id);
        
        String rawLinkURL = campusLink.getRawLinkURL();
        AndroidUtils.setWebkitCookies(controller.getMainActivity(), rawLinkURL, cookieMap);
        
        webView.loadUrl(rawLinkURL);
    }

    @Override public AppContext getAnalyticsCurrentContext()       { return AppContext.EXTERNAL_WEBAPP; }
    @Override protected int     getLayoutID()                      { return R.layout.subpage_webapp; }
    @Override protected int     getWebViewResId()                  { return R.id.subpage_webapp_webview;  }
    
    @Override
    protected void initComponents(View _view) {
        super.initComponents(_view);
        
        LinearLayout webviewContainer = (LinearLayout)_view.findViewById(R.id.subpage_webapp_webview_container);
        
        UIBWebBrowserNavControls webBrowserNavControls = getBrowserNavControls();
        webBrowserNavControls.setBrowserButtonVisibleRun(false);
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
        
        // Only external web app links are handled here. Any other link type closes the page
        // without requesting a session.
        if(!CampusLink.CampusLinkType.isType(campusLink.link_type, CampusLink.CampusLinkType.TYPE_EXTERNAL_WEB_APP)){
            closeSubPage();
            return;
        }
        
        controller.getWebserviceAPISubController().postExternalSession(new PostRequestCallBack<ExternalSession>() {
            @Override protected void requestResult(final ExternalSession _resource, int _httpErrorCode, String _errorMessage){
                // A null session means the request failed. On success the web view work is moved
                // to the UI thread, because this callback may run on another thread.
                if (_resource == null){
                    closeSubPageWithHttpErrorCode(_httpErrorCode);
                }else{
                    controller.getMainActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            initWithExternalSession(_resource);
                        }
                    });
                }
            }
        });
    }
}

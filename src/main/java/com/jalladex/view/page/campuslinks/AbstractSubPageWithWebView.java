package com.jalladex.view.page.campuslinks;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * Base of the sub pages that show web content. It sets up the WebView found under getWebViewResId
 * in the page layout, keeps the browser navigation bar (when a subclass asks for it) in step with
 * the WebView, and reports every finished page load through urlLoaded. Subclasses load their URL
 * themselves through webView.
 */
public abstract class AbstractSubPageWithWebView extends AbstractSubPage {
	
	protected WebView webView;
	
	/**
	 * Created on the first getBrowserNavControls call; subclasses that never ask for it have no
	 * navigation bar.
	 */
	private UIBWebBrowserNavControls browserNavControls = null;
	
	protected AbstractSubPageWithWebView(MainView _mainView) {
		super(_mainView);
	}
	
	/**
	 * Id of the WebView in the layout of getLayoutID.
	 */
	protected abstract int getWebViewResId();
	
	/**
	 * The bar is bound to webView, so it can only be asked for once initComponents of this class has
	 * run. Adding its view to the layout is left to the subclass.
	 */
	protected UIBWebBrowserNavControls getBrowserNavControls() {
		if (browserNavControls == null) {
			browserNavControls = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBWebBrowserNavControls.class);
			browserNavControls.initWithWebView(webView);
		}
		return browserNavControls;
	}
	
	/**
	 * Called on the UI thread each time a page has finished loading, with its URL. The default does
	 * nothing.
	 */
	protected void urlLoaded(String _url) { }
	
	@Override
	protected void initComponents(View _view) {
		webView = (WebView)_view.findViewById(getWebViewResId());
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView _webView, String _url) {
				// Web links stay in the page. Other schemes (market, mailto, tel, app links...)
				// are handed to the app that handles them.
				if (_url.startsWith("http://") || _url.startsWith("https://")) {
					return false;
				}
				try {
					controller.openUrlWithSystemDefault(_url);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView _webView, String _url, Bitmap _favicon) {
				super.onPageStarted(_webView, _url, _favicon);
				if (browserNavControls != null) browserNavControls.onPageStarted();
			}
			
			@Override
			public void onLoadResource(WebView _webView, String _url) {
				super.onLoadResource(_webView, _url);
				if (browserNavControls != null) browserNavControls.onResourceLoaded();
			}
			
			@Override
			public void onPageFinished(WebView _webView, String _url) {
				super.onPageFinished(_webView, _url);
				if (browserNavControls != null) browserNavControls.onPageFinished();
				urlLoaded(_url);
			}
		});
		
		// Shown until the first page has loaded; subclasses hide it from urlLoaded.
		setWaitViewVisible(true);
	}
	
	/**
	 * The WebView is destroyed with the page so that it stops loading and running scripts.
	 */
	@Override
	public synchronized void kill() {
		super.kill();
		
		final WebView killedWebView = webView;
		if (killedWebView == null) return;
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				killedWebView.stopLoading();
				killedWebView.destroy();
			}
		});
	}
}

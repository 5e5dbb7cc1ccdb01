package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.REController;
import com.jalladex.utils.Utils;

import java.nio.charset.StandardCharsets;

/**
 * Shows an HTML fragment inside a bundled template, keeping a progress bar in its place until the
 * page has finished loading.
 */
public class UIBWebViewWithLocalHTML extends AbstractUIB<UIBWebViewWithLocalHTML.Params> {
	private View mProgressBar;
	private WebView mWebView;
	
	public UIBWebViewWithLocalHTML(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_webview_with_local_html;
	}
	
	@Override
	protected void initView(View inflatedView) {
		mProgressBar = inflatedView.findViewById(R.id.ui_block_webview_with_local_html_progressbar);
		mWebView = (WebView)inflatedView.findViewById(R.id.ui_block_webview_with_local_html_webview);
		
		// When loading finishes, the progress bar is swapped back out for the web view. The swap
		// is posted to the main activity's UI thread, and is skipped when no controller exists for
		// this context.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Runnable finishWebviewLocalHTmlLoading = new Runnable() {
				    @Override
				    public void run() {
			    		mProgressBar.setVisibility(View.GONE);
			    		mWebView.setVisibility(View.VISIBLE);
				    }
				};
				
				REController controller = REController.getController(context);
				if(controller != null)
					controller.getMainActivity().runOnUiThread(finishWebviewLocalHTmlLoading);
			}
		});
	}
	
	@Override
	public void setParams(Params params) {
		super.setParams(params);
		
		// The progress bar is shown and the web view hidden before loading starts, so the previous
		// content is not seen while the new page loads.
		Runnable startWebviewLocalHTMLLoading = new Runnable() {
		    @Override
		    public void run() {
	    		mProgressBar.setVisibility(View.VISIBLE);
	    		mWebView.setVisibility(View.GONE);
		    }
		};
		
		REController controller = REController.getController(context);
		if(controller != null)
			controller.getMainActivity().runOnUiThread(startWebviewLocalHTMLLoading);
		
		setWebViewHtmlTextContent(context, mWebView, params.rawHTMLText);
	}
	
	public static final class Params extends AbstractUIBParams<UIBWebViewWithLocalHTML> {
		String rawHTMLText;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setRawHTMLText(String rawHTMLText) {
			this.rawHTMLText = rawHTMLText;
			return this;
		}
	}
	
	private static void setWebViewHtmlTextContent(Context context, WebView webView, String rawHTMLText) {
		// Null or empty text becomes "", so the placeholder is replaced with nothing.
		// String.replace would throw on a null replacement.
		if(Utils.isStringNullOrEmpty(rawHTMLText))
			rawHTMLText = "";
		
		webView.setScrollContainer(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		String htmlContent = AndroidUtils.rawResourceToString(context, R.raw.wall_message_html_template);
		// The link color is the branding control color written as "#" followed by its hex form.
		htmlContent = htmlContent.replace("$$$LINK_COLOR$$$", "#" + AndroidUtils.intColorToHexString(AppBranding.getBrandingColorForUIControl(context)));
		htmlContent = htmlContent.replace("$$$MESSAGE_BODY$$$", rawHTMLText);
		
        // Sent as base64, so a '#' or '%' in the page (as the link color's '#') is not read as URL
        // syntax, which would cut the page there. The charset is given in the MIME type.
        webView.loadData(Base64.encodeToString(htmlContent.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
	}
}

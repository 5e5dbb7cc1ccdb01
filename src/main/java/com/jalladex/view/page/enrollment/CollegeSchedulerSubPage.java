package com.jalladex.view.page.enrollment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalladex.R;
import com.jalladex.view.MainView;

/**
 * Shows the College Scheduler web application (the URL the middleware returned, passed as
 * EXTRA_URL) inside the app; back steps through the web history before closing the page.
 */
class CollegeSchedulerSubPage extends AbstractEnrollmentFlowSubPage {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	CollegeSchedulerSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_college_scheduler;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		doStandardHeader(getIntent().getStringExtra(EXTRA_BANNER_TITLE));

		mProgressBar = findViewById(R.id.enrollment_college_scheduler_progress);
		mWebView = findViewById(R.id.enrollment_college_scheduler_webview);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		// Every link of the scheduler stays in this web view.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});

		// An HTML text, when given, is shown instead of loading the URL.
		String html = getIntent().getStringExtra(EXTRA_HTML_TEXT);
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (html != null) {
			mWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
		} else if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean interceptBackButtonAction() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.interceptBackButtonAction();
	}

	@Override
	public synchronized void kill() {
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.kill();
	}

}

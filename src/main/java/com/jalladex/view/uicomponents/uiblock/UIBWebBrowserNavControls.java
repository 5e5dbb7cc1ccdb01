package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;

/**
 * Back, forward, refresh and open-in-browser bar bound to a WebView. Actions do nothing until
 * initWithWebView is called.
 */
public class UIBWebBrowserNavControls extends AbstractUIB<UIBWebBrowserNavControls.Params> {
	
	private View backButton;
	private View forwardButton;
	private View browserButton;
	private REIconButton refreshButton;
	
	private WebView webView;
	
	/**
	 * Takes a MainActivity so the Activity casts on context below always hold.
	 */
	UIBWebBrowserNavControls(MainActivity mainActivity) {
		super(mainActivity);
	}
	
	/**
	 * Buttons are disabled before navigating. Page and resource callbacks enable them again.
	 */
	private void actionBackButton() {
		if (webView == null) return;
		setBrowingButtonsDisabled();
		webView.goBack();
	}
	
	private void actionBrowserButton() {
		if (webView == null) return;
		REController.openUrlWithSystemDefault((Activity)context, webView.getUrl());
	}
	
	private void actionForwardButton() {
		if (webView == null) return;
		setBrowingButtonsDisabled();
		webView.goForward();
	}
	
	private void actionRefreshButton() {
		if (webView == null) return;
		webView.reload();
	}
	
	/**
	 * Posts to the UI thread so it can be called from any thread. Back and forward follow the
	 * WebView history.
	 */
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUIRun();
			}
		});
	}
	
	private void refreshUIRun() {
		if (webView == null) return;
		
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}
	
	/**
	 * Activity.runOnUiThread runs the task at once when already on the UI thread, so nested calls
	 * keep their order.
	 */
	private void runOnUiThread(Runnable runnable) {
		((Activity) context).runOnUiThread(runnable);
	}
	
	private void setBrowingButtonsDisabled() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backButton.setEnabled(false);
				forwardButton.setEnabled(false);
				refreshButton.setEnabled(false);
			}
		});
	}
	
	@Override
	protected void initView(View root) {
		backButton = root.findViewById(R.id.component_ui_block_web_browser_nav_controls_back_button);
		forwardButton = root.findViewById(R.id.component_ui_block_web_browser_nav_controls_forward_button);
		browserButton = root.findViewById(R.id.component_ui_block_web_browser_nav_controls_browser_button);
		refreshButton = (REIconButton) root.findViewById(R.id.component_ui_block_web_browser_nav_controls_refresh_button);
		
		backButton.setOnClickListener(new REAOnClickListener(AppAction.DIALOG_OPTION_WEBVIEW_BACK) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback onUIActionCompletedCallback) {
				actionBackButton();
				onUIActionCompletedCallback.onUIActionCompleted();
			}
		});
		forwardButton.setOnClickListener(new REAOnClickListener(AppAction.DIALOG_OPTION_WEBVIEW_FORWARD) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback onUIActionCompletedCallback) {
				actionForwardButton();
				onUIActionCompletedCallback.onUIActionCompleted();
			}
		});
		browserButton.setOnClickListener(new REAOnClickListener(AppAction.DIALOG_OPTION_OPEN_IN_BROWSER) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback onUIActionCompletedCallback) {
				actionBrowserButton();
				onUIActionCompletedCallback.onUIActionCompleted();
			}
		});
		refreshButton.setOnClickListener(new REAOnClickListener(AppAction.WEBVIEW_OPTION_REFRESH) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback onUIActionCompletedCallback) {
				actionRefreshButton();
				onUIActionCompletedCallback.onUIActionCompleted();
			}
		});
		
		// All navigation buttons start disabled until the first page events arrive. The browser
		// button is never disabled.
		setBrowingButtonsDisabled();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_web_browser_nav_controls;
	}
	
	@Override
	public void setParams(Params newParams) {}
	
	public void initWithWebView(WebView webView) {
		this.webView = webView;
	}
	
	/**
	 * Refresh is re-enabled only here, not on resource loads.
	 */
	public void onPageFinished() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshButton.setRotateAnimationOn(false);
				refreshButton.setEnabled(true);
			}
		});
		refreshUI();
	}
	public void onPageStarted() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the UI thread this runs immediately, before the spinner starts.
				setBrowingButtonsDisabled();
				refreshButton.setRotateAnimationOn(true);
				refreshButton.setEnabled(false);
			}
		});
	}
	/**
	 * Updates back and forward only. The refresh button stays as it is.
	 */
	public void onResourceLoaded() {
		refreshUI();
	}
	
	/**
	 * Touches the view directly, so it must be called on the UI thread.
	 */
	public void setBrowserButtonVisibleRun(boolean visible) {
		browserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public final static class Params extends AbstractUIBParams<UIBWebBrowserNavControls> {
		public Params(Context context) {super(context);}
	}
}

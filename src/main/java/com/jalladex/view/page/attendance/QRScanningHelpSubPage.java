package com.jalladex.view.page.attendance;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.AbstractTransparentBackgroundSubPage;

/**
 * Help overlay for QR scanning on a transparent background. Its single button only dismisses it.
 */
public class QRScanningHelpSubPage extends AbstractTransparentBackgroundSubPage {
	
	public QRScanningHelpSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.QR_SCAN_HELP;
	}
	
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_qr_scanning_help;
	}
	
	@Override
	protected void initSubComponents(View _view) {
		WebImageView helpImage = (WebImageView)_view.findViewById(R.id.subpage_qr_scanning_help_image);
		helpImage.setImageResource(R.drawable.ic_scan_hint_icon_nodpi);
		
		REButton letsScanButton = (REButton)_view.findViewById(R.id.subpage_qr_scanning_help_dismiss_button);
		// The click is tagged LETS_SCAN for analytics. It closes this help page and completes the
		// action without opening anything else.
		letsScanButton.setOnClickListener(new REAOnClickListener(AppAction.LETS_SCAN) {
			
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _actionCallBack) {
				closeSubPage();
				_actionCallBack.onUIActionCompleted();
			}
		});
	}
}

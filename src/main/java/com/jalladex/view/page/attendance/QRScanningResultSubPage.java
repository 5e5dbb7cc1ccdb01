package com.jalladex.view.page.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.AbstractTransparentBackgroundSubPage;

/**
 * Overlay that shows one scan outcome as an icon and a message. The optional runnable lets the
 * opener react each time this page is closed through closeSubPage.
 */
public class QRScanningResultSubPage extends AbstractTransparentBackgroundSubPage {

	private final int      iconResId;
	private final String   messageText;
	private final Runnable onPageCloseRunnable;
	
	public QRScanningResultSubPage(final MainView mainView, final int iconResId, final String messageText) {
		// No follow-up action. closeSubPage skips the runnable when it is null.
		this(mainView, iconResId, messageText, null);
	}
	
	public QRScanningResultSubPage(final MainView mainView, final int iconResId, final String messageText, final Runnable onPageCloseRunnable) {
		super(mainView);
		
		this.iconResId           = iconResId;
		this.messageText         = messageText;
		this.onPageCloseRunnable = onPageCloseRunnable;
	}
	
	@Override
	public void closeSubPage() {
		super.closeSubPage();
		// Runs after the page has closed, so the opener's state changes come after removal.
		if (onPageCloseRunnable != null) {
			onPageCloseRunnable.run();
		}
	}
	
	@Override
    public AppContext getAnalyticsCurrentContext() {
    	return AppContext.QR_SCAN_RESULT;
    }
	
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_qr_scanning_result;
	}

	@Override
	protected void initSubComponents(final View subLayout) {
		
		final ImageView iconView = (ImageView) subLayout.findViewById(R.id.subpage_qr_scanning_result_icon_view);
		AndroidImageLoaderUtils.loadImageIntoImageView(controller.getMainActivity(), iconView, iconResId);
		
		final TextView messageTextView = (TextView) subLayout.findViewById(R.id.subpage_qr_scanning_result_message_textview);
		messageTextView.setText(messageText);
		
		subLayout.findViewById(R.id.subpage_qr_scanning_result_close_button).setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback listenerCallback) {
				closeSubPage();
				// Reported after closeSubPage, so any close runnable has already run by then.
				listenerCallback.onUIActionCompleted();
			}
		});
	}

}

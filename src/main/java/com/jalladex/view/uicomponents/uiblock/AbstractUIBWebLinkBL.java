package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.Utils;
import com.jalladex.view.page.campuslinks.CampusLinkDetailsSubPage;

abstract class AbstractUIBWebLinkBL {
	
	/**
	 * Keeps the wrapped params' title in sync with the link. The title is the label when it is
	 * non-empty, otherwise the URL. Each setter re-derives it, so the order of setLinkLabel and
	 * setLinkUrl does not matter.
	 */
	public static final class ParamsWrapper {
		String linkUrl;
		String linkLabel   = "";
		boolean openInExternalBrowser = true;
		
		private final AbstractUIBIconRowItem.Params sourceParams;
		public ParamsWrapper(AbstractUIBIconRowItem.Params sourceParams) {
			this.sourceParams = sourceParams;
		}
		
		private void updateTitleWithLabelAndURL() {
			sourceParams.setTitle(Utils.isStringNullOrEmpty(linkLabel) ? linkUrl : linkLabel);
		}
		
		public void setLinkLabel(String linkLabel) {
			this.linkLabel = linkLabel;
			updateTitleWithLabelAndURL();
		}
		
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
			updateTitleWithLabelAndURL();
		}
		
		public void setOpenInExternalBrowser(boolean openInExternalBrowser) {
			this.openInExternalBrowser = openInExternalBrowser;
		}
	}
	
	/**
	 * A null or empty URL hides the block. The listener keeps the wrapper and reads its fields at
	 * click time, so later setter calls change what a click opens.
	 */
	static void setParams(final AbstractUIBIconRowItem _uib, final ParamsWrapper _params) {
		
		if (Utils.isStringNullOrEmpty(_params.linkUrl)) {
			_uib.setVisible(false);
			
		} else {
			_uib.setVisible(true);
			
			_uib.setOnClickListener(new REAOnClickListener(AppAction.PHONE_EMAIL_WWW_BROWSE) {
				@Override
				public void onClickImpl(View view, REAUIActionListenerCallback _callback) {
					actionOpenWebsite(_uib.context, _params);
					// This runs even when actionOpenWebsite returns early.
					_callback.onUIActionCompleted();
				}
			});
		}
	}

	/**
	 * The context must be a MainActivity, or the cast throws. The URL is checked again because it
	 * may have been cleared after the listener was set.
	 */
	private static void actionOpenWebsite(Context context, ParamsWrapper _params) {
		REController controller = ((MainActivity)context).getController();
		
		if (controller == null) return;
		
		if (Utils.isStringNullOrEmpty(_params.linkUrl))
			return;
		
		if (_params.openInExternalBrowser)
			controller.startWebBrowser(_params.linkUrl);
		else
			controller.getMainView().openPage(new CampusLinkDetailsSubPage(controller.getMainView(), new CampusLink(_params.linkLabel, _params.linkUrl)));
	}
	
}

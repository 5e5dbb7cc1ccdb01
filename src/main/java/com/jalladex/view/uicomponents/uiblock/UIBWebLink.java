package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Web link row with a left icon. Link behaviour is shared with UIBWebLinkPromoted through
 * AbstractUIBWebLinkBL.
 */
public class UIBWebLink extends AbstractUIBLeftNeutralColorIconRowItem<UIBWebLink.Params> {
	
	UIBWebLink(Context context) {
		super(context);
	}
	
	@Override
	public void setParams(Params newParams) {
		// The row base is set up before the shared link behaviour is applied to it.
		super.setParams(newParams);
		
		AbstractUIBWebLinkBL.setParams(this, newParams.paramsWrapper);
	}
	
	public final static class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBWebLink> {
		
		private final AbstractUIBWebLinkBL.ParamsWrapper paramsWrapper;
		
		/**
		 * The wrapper holds this Params, so link setters write into it.
		 */
		public Params(Context context) {
			super(context);
			paramsWrapper = new AbstractUIBWebLinkBL.ParamsWrapper(this);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_web;
		}
		
		public Params setLinkLabel(String linkLabel) {
			paramsWrapper.setLinkLabel(linkLabel);
			return this;
		}
		
		public Params setLinkUrl(String linkUrl) {
			paramsWrapper.setLinkUrl(linkUrl);
			return this;
		}
		
		public Params setOpenInExternalBrowser(boolean openInExternalBrowser) {
			paramsWrapper.setOpenInExternalBrowser(openInExternalBrowser);
			return this;
		}
	}
}

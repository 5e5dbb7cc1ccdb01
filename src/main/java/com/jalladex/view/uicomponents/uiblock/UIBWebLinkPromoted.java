package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Promoted web link row with a right icon drawn in the branding color. Link behaviour is shared
 * with UIBWebLink.
 */
public class UIBWebLinkPromoted extends AbstractUIBRightNeutralColorIconRowItem<UIBWebLinkPromoted.Params> {
	
	public UIBWebLinkPromoted(Context context) {
		super(context);
	}
	
	@Override
	public void setParams(Params newParams) {
		super.setParams(newParams);
		
		AbstractUIBWebLinkBL.setParams(this, newParams.paramsWrapper);
	}
	
	public final static class Params extends AbstractUIBRightNeutralColorIconRowItem.Params<UIBWebLinkPromoted> {
		
		private final AbstractUIBWebLinkBL.ParamsWrapper paramsWrapper;
		
		public Params(Context context) {
			super(context);
			// Branding color is set before the link wrapper is built around this Params.
			this.setIconUseBrandingColor(true);
			paramsWrapper = new AbstractUIBWebLinkBL.ParamsWrapper(this);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_link;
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

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A row made of a thumb icon and a base row item, each set up through its own nested params.
 */
public abstract class AbstractUIBIconRowItem<P extends AbstractUIBIconRowItem.Params> extends AbstractUIB<P> {

	public static class Params<B extends AbstractUIBIconRowItem> extends AbstractUIBParams<B> {

		final UIBBaseRowItem.Params baseRowItemParams;
		final UIBThumbIcon.Params iconViewParams;
		
		/**
		 * The outer block paints the white background, and the inner row stays transparent so that
		 * white shows through.
		 */
		public Params(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			this.iconViewParams = new UIBThumbIcon.Params(context);
			this.baseRowItemParams = new UIBBaseRowItem.Params(context);
			this.baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
		}

		///////// forwarding methods to UIBBaseRowItem.Params /////////
		
		public Params setTitle(final String title){
			this.baseRowItemParams.setTitle(title);
			return this;
		}
		public Params setTitle(final Integer titleResId){
			this.baseRowItemParams.setTitle(titleResId);
			return this;
		}
		public Params setDescription(final String description){
			this.baseRowItemParams.setDescription(description);
			return this;
		}
		public Params setDescription(final Integer descriptionResId){
			this.baseRowItemParams.setDescription(descriptionResId);
			return this;
		}
		
		public Params setTitleMaxLines(final int maxLines){
			this.baseRowItemParams.setTitleMaxLines(maxLines);
			return this;
		}
		
		public Params applyFaintTitleStyle(){
			this.baseRowItemParams.applyFaintTitleStyle();
			return this;
		}
		
		///////// forwarding methods to UIBThumbIcon.Params /////////
		
		public Params setIconImageResId(final Integer iconImageResId){
			this.iconViewParams.setIconImageResId(iconImageResId);
			return this;
		}
		
		public Params setIconColor(final Integer iconColor){
			this.iconViewParams.setIconColor(iconColor);
			return this;
		}

		public Params setIconUseBrandingColor(boolean iconUseBrandingColor){
			this.iconViewParams.setIconUseBrandingColor(iconUseBrandingColor);
			return this;
		}
		
	}

	private UIBVBaseRowItem baseRowItem;
	private UIBVThumbIcon iconView;
	
	AbstractUIBIconRowItem(Context context) {
		super(context);
	}

	protected abstract int getBaseRowViewResId();
	protected abstract int getThumbIconViewResId();
	
	/**
	 * The id getters run during the superclass constructor, so they must not read subclass
	 * instance fields.
	 */
	protected void initView(View inflatedView) {
		this.iconView = (UIBVThumbIcon) inflatedView.findViewById(getThumbIconViewResId());
		this.baseRowItem = (UIBVBaseRowItem) inflatedView.findViewById(getBaseRowViewResId());
	}

	@Override
	public void setParams(final P params) {
		// Click and background settings go on the root view first, then the nested views are
		// bound.
		super.setParams(params);
		
		this.iconView.setParams(params.iconViewParams);
		this.baseRowItem.setParams(params.baseRowItemParams);
	}
}

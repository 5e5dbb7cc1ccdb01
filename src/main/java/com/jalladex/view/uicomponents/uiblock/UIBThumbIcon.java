package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

/**
 * Block that shows a single tinted icon. The image and tint come from Params on every bind.
 */
public class UIBThumbIcon extends AbstractUIB<UIBThumbIcon.Params> {
	
	private ViewWithFlatScaledBackground iconView;
	
	UIBThumbIcon(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_thumb_icon;
	}

	@Override
	protected void initView(View view) {
		iconView = (ViewWithFlatScaledBackground)view.findViewById(R.id.component_ui_block_thumb_icon_view);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params);
		
		// A null resource id only clears the bitmap. The paint color set by an earlier bind stays
		// as it was.
		if (params.iconImageResId == null) {
			iconView.setImageBitmap(null);
		}else {
			AndroidImageLoaderUtils.loadImageIntoImageView(context, iconView, params.iconImageResId);
			// If neither an explicit color nor the branding flag is set, all paints get 0, which
			// is a transparent color int.
			int colorVal = 0;
			if (params.iconColor == null) {
				if (params.iconUseBrandingColor) {
					colorVal = AppBranding.getBrandingColorForUIControl(context);
				}
			}else {
				// The Params setters clear each other, so at most one of the two color sources is
				// ever active.
				colorVal = params.iconColor;
			}
			iconView.setAllPaintColors(colorVal);
		}
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////

	public static final class Params extends AbstractUIBParams<UIBThumbIcon> {
		
		Integer iconImageResId;
		
		private Integer iconColor;
		private boolean iconUseBrandingColor;
		
		public Params(Context context) {
			super(context);
		}
		
		/**
		 * Specify this or {@link #setIconUseBrandingColor} or no color will be used.
		 * Calling this will reset the value provided to setIconUseBrandingColor.
		 */
		public Params setIconColor(Integer value) {
			iconColor = value;
			iconUseBrandingColor = false;
			return this;
		}
		public Params setIconImageResId(Integer resId) {
			iconImageResId = resId;
			return this;
		}
		/**
		 * Specify this or {@link #setIconColor} or no color will be used.
		 * Calling this will reset the value provided to setIconColor.
		 */
		public Params setIconUseBrandingColor(boolean value) {
			iconUseBrandingColor = value;
			iconColor = null;
			return this;
		}
		
	}

}

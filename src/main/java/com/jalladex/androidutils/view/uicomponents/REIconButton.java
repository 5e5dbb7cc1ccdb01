package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.AppBranding;

public class REIconButton extends FrameLayout implements RERippleTouchFeedbackView {
	
	private ViewWithRotatableFlatScaledBackground iconImageView;
	
	private RERippleTouchFeedbackView.Attrs ollStyle;
	
	public REIconButton(Context context) {
		super(context);
		init(context, null);
	}
	
	public REIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public REIconButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private boolean usingBrandingColor;
	private void init(Context context, AttributeSet attrs) {
		usingBrandingColor = false;
		TypedArray attrArray =
				context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewWithFlatScaledBackground, 0, 0);
		try {
			// getColor falls back to black when paintColor is absent, so only an explicit
			// paintColor of 0 selects the branding color.
			usingBrandingColor = attrArray.getColor(R.styleable.ViewWithFlatScaledBackground_paintColor, Color.BLACK) == 0;
		} finally{
			attrArray.recycle();
		}
		
		//this is the image icon view
		this.iconImageView = new ViewWithRotatableFlatScaledBackground(getContext(), attrs);
		this.addView(iconImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		this.ollStyle = new Attrs(context, attrs, RERippleTouchFeedbackView.SQUARE_DARK_BG_NO_BORDER);
		
		// This also assigns the touch feedback background, which init relies on.
		refreshBrandingColor();
	}
	
	
	public ViewWithFlatScaledBackground getIconImageView(){
		return this.iconImageView;
	}
	
	/**
	 * Reapplies the branding color to the icon when selected, and rebuilds the background with
	 * gesture exclusion off on every call.
	 */
	public void refreshBrandingColor() {
		if (usingBrandingColor) {
			int brandingColor = AppBranding.getBrandingColorForUIControl(getContext());
			iconImageView.setPaintColor(brandingColor);
			iconImageView.setPaintPressedColor(brandingColor);
		}
		
		this.ollStyle.assignBackgroundDrawable(getContext(), this, false);
	}
	
	
	
	@Override
	public void setEnabled(boolean enabled) {
		// Forwarded so the icon's drawing state follows the button.
		super.setEnabled(enabled);
		
		iconImageView.setEnabled(enabled);
	}
	
	public void setRotateAnimationOn(boolean isRotate){
		iconImageView.setRotateAnimationOn(isRotate);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		iconImageView.setVisibility(visibility);
	}
}

package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

/**
 * Grid menu tile with an image on a tintable background, text and a clickable button.
 */
public class UIBGridMenuOption extends AbstractUIBGridMenuOption {

	private WebImageView imageView;
	private View imageBackgroundView;
	private View button;

	UIBGridMenuOption(Activity context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_grid_menu_option;
	}

	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_grid_menu_option_textview;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		imageView = (WebImageView) view.findViewById(R.id.component_ui_block_grid_menu_option_imageview);
		imageBackgroundView = view.findViewById(R.id.component_ui_block_grid_menu_option_imageview_background);
		button = view.findViewById(R.id.component_ui_block_grid_menu_option_button);
	}
	
	@Override
	public void setParams(AbstractUIBText.Params params) {
		super.setParams(params); 
		
		// Other text params only get the text set by super; the image, tint and click listener
		// keep their previous values.
		if (! (params instanceof UIBGridMenuOption.Params)) {
			return;
		}
		
		UIBGridMenuOption.Params localParams = (UIBGridMenuOption.Params) params;

		// Without a color the background keeps whatever tint it already has.
		if (localParams.imageBackgroundColor != null) {
			// Mutated so the tint stays this tile's own, not the state shared with other tiles.
			Drawable backgroundDrawable = imageBackgroundView.getBackground().mutate();
			
			// SRC_ATOP keeps the drawable's shape from its alpha and replaces its color with the
			// tint.
			DrawableCompat.setTintMode(backgroundDrawable, PorterDuff.Mode.SRC_ATOP);
			DrawableCompat.setTint(backgroundDrawable, localParams.imageBackgroundColor);
		}

		imageView.setBitmapUrl(localParams.imageUrl);
		// The listener goes on the inner button view, not on the block root.
		button.setOnClickListener(localParams.onClickAction); 
	}

	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBGridMenuOption> {

		String imageUrl;
		Integer imageBackgroundColor;

		public Params(Context context) {
			super(context); 
		}

		public Params setImageBackgroundColor(int imageBackgroundColor) {
			this.imageBackgroundColor = imageBackgroundColor;
			return this;
		}

		public Params setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

	}

}

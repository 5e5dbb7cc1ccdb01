package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.view.page.campusguide.TileOptionView;

/**
 * A single featured tile backed by a TileOptionView; title and hint text, image and background all
 * go to that view.
 */
public class UIBFeaturedItem extends AbstractUIB<UIBFeaturedItem.Params> {
	
	/**
	 * UIBFeaturedItems reads this to size each tile it adds.
	 */
	static final int TARGET_TILE_WIDTH_DIP = 160;
	public static final float TILE_IMAGE_RATIO = 1.8f;
	
	
	private TileOptionView tileOptionView;
	
	UIBFeaturedItem(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_featured_item;
	}

	@Override
	protected void initView(View view) {
		tileOptionView = (TileOptionView) view.findViewById(R.id.component_ui_block_featured_item_tile_option_view);
		
		tileOptionView.getTitleTextView().setGravity(Gravity.CENTER);
	}
	
	/**
	 * Clicks are routed to the tile view, so the listener fires on the tile itself.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		tileOptionView.setOnClickListener(onClickListener); 
	}
	
	@Override
	public void setParams(Params params) {
		super.setParams(params); 
		
		tileOptionView.setTileViewTitleText(params.titleText);
		tileOptionView.setTileViewHintText(params.hintText);
		tileOptionView.setTileViewBackgroundImageBitmapURL(params.imageURL);
		// The background here and the title color below must change together: white text on the
		// branding color, dark gray on a transparent background.
		tileOptionView.setTileViewBackgroundColor(params.useBrandingColor? AppBranding.getBrandingColorForUIControl(context) : Color.TRANSPARENT);
		tileOptionView.getTitleTextView().setTextColor(params.useBrandingColor? Color.WHITE : AndroidUtils.getColor(context, R.color.dark_gray3));
	}

	public static class Params extends AbstractUIBParams<UIBFeaturedItem> {

		private String imageURL;
		private String titleText;
		private String hintText;
		/**
		 * Defaults to false, which gives a transparent tile with dark gray title text.
		 */
		private boolean useBrandingColor;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setHintText(String hintText) {
			this.hintText = hintText;
			return this;
		}
		
		public Params setImageURL(String imageURL) {
			this.imageURL = imageURL;
			return this;
		}
		
		@Override
		public Params setOnClickListener(REAOnClickListener onClickListener) {
			return (Params) super.setOnClickListener(onClickListener);
		}
		
		public Params setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setUseBrandingColor(boolean useBrandingColor) {
			this.useBrandingColor = useBrandingColor;
			return this;
		}

	}

}

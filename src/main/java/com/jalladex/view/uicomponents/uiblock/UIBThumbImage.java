package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;

/**
 * Block with a square web image. Size and margins are stored in pixels in Params and are applied
 * on every bind.
 */
public class UIBThumbImage extends AbstractUIB<UIBThumbImage.Params> {
	
	private AbstractWebImageView imageView;
	
	UIBThumbImage(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_thumb_image;
	}

	@Override
	protected void initView(View view) {
		imageView = (AbstractWebImageView)view.findViewById(R.id.component_ui_block_thumb_image_imageview);
	}
	
	@Override
	public void setParams(Params params) {		
		super.setParams(params);
		
		// A null image only clears the view. Outline and scale type keep the values from the
		// previous bind, but the size and margins below are still applied.
		if (params.image == null) {
			imageView.setImage(null);
		}else {
			final ImageView imgView = imageView.getImageView();
			// Only a round image view has an outline. For other image views, hasImageOutline is
			// ignored.
			if (imgView instanceof RoundImageView) {
				((RoundImageView)imgView).setOutlineWidthDip(params.hasImageOutline ? 1 : 0);
			}
			imgView.setScaleType(params.imageScaleType);
			
			imageView.setImage(params.image);
		}

		// This cast requires the parent layout to give margin layout params. Any other kind throws
		// ClassCastException.
		final ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
		// Pixel floats are truncated. For example, 36 dip at density 1.5 is 54.0, which becomes 54
		// px.
		imageLayoutParams.width = (int)params.targetImageDimension;
		imageLayoutParams.height = (int)params.targetImageDimension;
		imageLayoutParams.leftMargin = (int)params.imageMarginLeft;
		imageLayoutParams.rightMargin = (int)params.imageMarginRight;
		imageLayoutParams.topMargin = (int)params.imageMarginTop;
		imageLayoutParams.bottomMargin = (int)params.imageMarginBottom;
		imageView.setLayoutParams(imageLayoutParams);
	}

	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////

	public static class Params extends AbstractUIBParams<UIBThumbImage> {

		AndroidImageLoaderUtils.RELoadableImage image;
		
		private final static ImageView.ScaleType DEFAULT_IMAGE_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
		ImageView.ScaleType imageScaleType = DEFAULT_IMAGE_SCALE_TYPE;
		
		boolean hasImageOutline = true;
		
		private static final int DEFAULT_IMAGE_DIMENSION_DIP = 36;
		float targetImageDimension;
		
		private static final int DEFAULT_IMAGE_MARGIN_LEFT_DIP = 8;
		float imageMarginLeft;
		private static final int DEFAULT_IMAGE_MARGIN_RIGHT_DIP = 8;
		float imageMarginRight;
		private static final int DEFAULT_IMAGE_MARGIN_TOP_DIP = 8;
		float imageMarginTop;
		private static final int DEFAULT_IMAGE_MARGIN_BOTTOM_DIP = 8;
		float imageMarginBottom;
		
		/**
		 * Defaults are converted to pixels once, with the density of this context: a 36 dip square
		 * with 8 dip on each side.
		 */
		public Params(Context context) {
			super(context);
			targetImageDimension = AndroidUtils.dipToPixels(this.context, DEFAULT_IMAGE_DIMENSION_DIP);
			imageMarginLeft = AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_LEFT_DIP);
			imageMarginRight = AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_RIGHT_DIP);
			imageMarginTop = AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_TOP_DIP);
			imageMarginBottom = AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_BOTTOM_DIP);
		}
		
		public Params setHasImageOutline(boolean value) {
			this.hasImageOutline = value;
			return this;
		}
		public Params setImage(AndroidImageLoaderUtils.RELoadableImage image) {
			this.image = image;
			return this;
		}
		/**
		 * Pass null to use default.
		 */
		public Params setImageMarginBottomDip(Integer value) {
			// Null reverts to the default. Either way the value is converted to pixels here, not
			// at bind time.
			imageMarginBottom = value == null ? AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_BOTTOM_DIP) : AndroidUtils.dipToPixels(context, value);
			return this;
		}
		/**
		 * Pass null to use default.
		 */
		public Params setImageMarginLeftDip(Integer value) {
			imageMarginLeft = value == null ? AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_LEFT_DIP) : AndroidUtils.dipToPixels(context, value);
			return this;
		}
		/**
		 * Pass null to use default.
		 */
		public Params setImageMarginRightDip(Integer value) {
			imageMarginRight = value == null ? AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_RIGHT_DIP) : AndroidUtils.dipToPixels(context, value);
			return this;
		}
		/**
		 * Pass null to use default.
		 */
		public Params setImageMarginTopDip(Integer value) {
			imageMarginTop = value == null ? AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_MARGIN_TOP_DIP) : AndroidUtils.dipToPixels(context, value);
			return this;
		}
		public Params setImageScaleType(ImageView.ScaleType value) {
			this.imageScaleType = value;
			return this;
		}
		/**
		 * Pass null to use default.
		 */
		public Params setTargetImageDimensionDip(Integer value) {
			targetImageDimension = value == null ? AndroidUtils.dipToPixels(context, DEFAULT_IMAGE_DIMENSION_DIP) : AndroidUtils.dipToPixels(context, value);
			return this;
		}
		
	}

}

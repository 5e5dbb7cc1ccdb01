package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;

/**
 * A row made of a thumbnail image block and a base row item. Its Params hold one params object per
 * child, and each setter forwards to one of them, returning this outer Params for chaining.
 */
public class UIBImageRowItem extends AbstractUIB<UIBImageRowItem.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBImageRowItem> {
		final UIBThumbImage.Params thumbImageParams;
		final UIBBaseRowItem.Params baseRowItemParams;
		
		public Params(Context context) {
			
			super(context);
			
			// The row itself is white. The inner row item is made transparent below so this
			// background shows behind both children.
			setBackgroundColor(Color.WHITE);
			
			thumbImageParams = new UIBThumbImage.Params(context);
			
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			// The text row gets no left margin and 16 dip on the right.
			baseRowItemParams.setMarginLeftDip(0);
			baseRowItemParams.setMarginRightDip(16);
		}
		
		public Params applyFaintTitleStyle() {
			baseRowItemParams.applyFaintTitleStyle();
			return this;
		}
		
		public Params setDescription(Integer descriptionResId) {
			baseRowItemParams.setDescription(descriptionResId);
			return this;
		}
		
		public Params setDescription(String descriptionText) {
			baseRowItemParams.setDescription(descriptionText);
			return this;
		}
		
		public Params setDescriptionMaxLines(int maxLines) {
			baseRowItemParams.setDescriptionMaxLines(maxLines);
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			thumbImageParams.setHasImageOutline(hasImageOutline);
			return this;
		}
		
		public Params setImage(AndroidImageLoaderUtils.RELoadableImage image) {
			thumbImageParams.setImage(image);
			return this;
		}
		
		public Params setImageMarginBottomDip(Integer imageMarginBottomDip) {
			thumbImageParams.setImageMarginBottomDip(imageMarginBottomDip);
			return this;
		}
		
		public Params setImageMarginLeftDip(Integer imageMarginLeftDip) {
			thumbImageParams.setImageMarginLeftDip(imageMarginLeftDip);
			return this;
		}
		
		public Params setImageMarginRightDip(Integer imageMarginRightDip) {
			thumbImageParams.setImageMarginRightDip(imageMarginRightDip);
			return this;
		}
		
		public Params setImageMarginTopDip(Integer imageMarginTopDip) {
			thumbImageParams.setImageMarginTopDip(imageMarginTopDip);
			return this;
		}
		
		public Params setImageScaleType(ImageView.ScaleType imageScaleType) {
			thumbImageParams.setImageScaleType(imageScaleType);
			return this;
		}
		
		public Params setTargetImageDimensionDip(Integer targetImageDimensionDip) {
			thumbImageParams.setTargetImageDimensionDip(targetImageDimensionDip);
			return this;
		}
		
		public Params setTitle(Integer titleResId) {
			baseRowItemParams.setTitle(titleResId);
			return this;
		}
		
		public Params setTitle(String titleText) {
			baseRowItemParams.setTitle(titleText);
			return this;
		}
		
	}
	
	private UIBVThumbImage thumbImage;
	private UIBVBaseRowItem baseRowItem;
	
	UIBImageRowItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_image;
	}

	@Override
	protected void initView(View inflatedView) {
		thumbImage = (UIBVThumbImage) inflatedView.findViewById(R.id.component_ui_block_list_item_image_thumb_image);
		baseRowItem = (UIBVBaseRowItem) inflatedView.findViewById(R.id.component_ui_block_list_item_image_base);
	}
	
	@Override
	public void setParams(Params params) {
		// The block's own params are applied first, then each child receives its own params
		// object.
		super.setParams(params);

		thumbImage.setParams(params.thumbImageParams);
		baseRowItem.setParams(params.baseRowItemParams);
	}
	
}

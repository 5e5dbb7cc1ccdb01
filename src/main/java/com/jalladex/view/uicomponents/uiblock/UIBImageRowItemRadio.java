package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;

/**
 * An image row item paired with a radio button. Selection state is held only in the radio button
 * params.
 */
public class UIBImageRowItemRadio extends AbstractUIB<UIBImageRowItemRadio.Params> {

	public static final class Params extends AbstractUIBParams<UIBImageRowItemRadio> {

		final UIBImageRowItem.Params imageRowItemParams;
		final UIBRadioButton.Params radioButtonParams;

		public Params(Context context) {

			super(context);

			setBackgroundColor(Color.WHITE);

			imageRowItemParams = new UIBImageRowItem.Params(context);
			// This must run after the nested constructor, which sets that row's background to
			// white. Transparent lets this row's own white background show through.
			imageRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			radioButtonParams = new UIBRadioButton.Params(context);
		}

		public Params setImage(AndroidImageLoaderUtils.RELoadableImage image) {
			imageRowItemParams.setImage(image);
			return this;
		}

		public Params setSelected(boolean isSelected) {
			radioButtonParams.setSelected(isSelected);
			return this;
		}

		public Params setTargetImageDimensionDip(Integer targetImageDimensionDip) {
			imageRowItemParams.setTargetImageDimensionDip(targetImageDimensionDip);
			return this;
		}

		public Params setTitle(String imageText) {
			imageRowItemParams.setTitle(imageText);
			return this;
		}
	}

	private UIBVImageRowItem mImageRowItem;
	private UIBVRadioButton mRadioButton;

	UIBImageRowItemRadio(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_rounded_image_radio;
	}

	@Override
	protected void initView(View inflatedView) {
		mImageRowItem = (UIBVImageRowItem) inflatedView.findViewById(R.id.component_ui_block_list_item_rounded_image_radio_base);
		mRadioButton = (UIBVRadioButton) inflatedView.findViewById(R.id.component_ui_block_list_item_rounded_image_radio_button);
	}

	@Override
	public void setParams(final Params params) {

		super.setParams(params);

		// Both children are updated on every call, so a reused view picks up the new selection and
		// image.
		mImageRowItem.setParams(params.imageRowItemParams);
		mRadioButton.setParams(params.radioButtonParams);
	}
}

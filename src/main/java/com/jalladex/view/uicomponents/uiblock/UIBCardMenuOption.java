package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

/**
 * Grid menu option shown as a card with an image. Clicks go to an inner button, not the whole
 * block.
 */
public class UIBCardMenuOption extends AbstractUIBGridMenuOption {

	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBCardMenuOption> {
		
		Integer drawableResId;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setDrawableResId(Integer resId) {
			drawableResId = resId;
			return this;
		}
	}
	
	private View button;
	private WebImageView imageView;
	
	UIBCardMenuOption(Activity context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu_option;
	}

	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		imageView = inflatedView.findViewById(R.id.component_ui_block_card_menu_option_imageview);
		button    = inflatedView.findViewById(R.id.component_ui_block_card_menu_option_button);
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_card_menu_option_textview;
	}

	@Override
	public void setParams(AbstractUIBText.Params _params) {
		super.setParams(_params);
		// Params of another type get only the base text handling, and the image and button are
		// left untouched.
		if (! (_params instanceof UIBCardMenuOption.Params)) return;
		UIBCardMenuOption.Params params = (UIBCardMenuOption.Params) _params;
		
		// With no resource id, the image view gets a null URL instead of a resource.
		if (params.drawableResId == null) {
			imageView.setBitmapUrl(null);
		}else {
			imageView.setImageResource(params.drawableResId);
		}

		// The click action is attached to the button view; a null action passes null.
		button.setOnClickListener(params.onClickAction);
	}
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.R;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * Dietary row whose image is tinted with the branding color. Its only parameter is the click
 * action.
 */
public class UIBDietary extends AbstractUIB<UIBDietary.Params> {

	public static final class Params extends AbstractUIBParams<UIBDietary> {
        REAOnClickListener onClickAction;
		
		public Params(Context context) {
            super(context);
        }
		
        public Params setOnClickAction(REAOnClickListener onClickAction) {
            this.onClickAction = onClickAction;
            return this;
        }
	}
	
	private ImageView imageView;
	
	UIBDietary(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_dietary;
	}

	@Override
	protected void initView(View inflatedView) {
		imageView = inflatedView.findViewById(R.id.ui_block_list_item_dietary_image);
	}
	
	@Override
	public void setParams(Params params) {
		//colorize image
        DrawableCompat.setTintMode(imageView.getDrawable(), PorterDuff.Mode.SRC_ATOP);
        // The tint is reapplied on every setParams and ignores params. It needs initView to have
        // set imageView and that view to hold a drawable.
        DrawableCompat.setTint(imageView.getDrawable(), AppBranding.getBrandingColorForUIControl(getInflatedView().getContext()));

		// The listener goes on the whole block; a null action is passed through as null.
		setOnClickListener(params.onClickAction);
	}
}

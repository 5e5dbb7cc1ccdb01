package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Row with the icon on the left. The row's left margin is zeroed in this variant.
 */
public class AbstractUIBLeftIconRowItem<P extends AbstractUIBLeftIconRowItem.Params> extends AbstractUIBIconRowItem<P> {

	public static abstract class Params<B extends AbstractUIBLeftIconRowItem> extends AbstractUIBIconRowItem.Params<B> {

		public Params(Context context) {
			super(context);
			// The right-icon variant zeroes the right margin instead.
			baseRowItemParams.setMarginLeftDip(0);
		}
		
	}
	
	AbstractUIBLeftIconRowItem(Context context) {
		super(context);
	}

	@Override
	protected int getBaseRowViewResId() {
		return R.id.component_ui_block_left_icon_row_item_base;
	}

	@Override
	protected int getThumbIconViewResId() {
		return R.id.component_ui_block_left_icon_row_item_icon;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_left_icon_row_item;
	}

}

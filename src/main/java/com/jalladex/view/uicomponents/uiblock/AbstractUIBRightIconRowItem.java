package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

public class AbstractUIBRightIconRowItem<P extends AbstractUIBRightIconRowItem.Params> extends AbstractUIBIconRowItem<P> {

	/**
	 * Row with the icon on the right. The row's right margin is zeroed in this variant.
	 */
	public static abstract class Params<B extends AbstractUIBRightIconRowItem> extends AbstractUIBIconRowItem.Params<B> {

		public Params(Context context) {
			super(context);
			// The left-icon variant zeroes the left margin instead.
			baseRowItemParams.setMarginRightDip(0);
		}
		
	}
	
	AbstractUIBRightIconRowItem(Context context) {
		super(context);
	}

	@Override
	protected int getBaseRowViewResId() {
		return R.id.component_ui_block_right_icon_row_item__base;
	}

	@Override
	protected int getThumbIconViewResId() {
		return R.id.component_ui_block_right_icon_row_item_icon;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_right_icon_row_item;
	}

}

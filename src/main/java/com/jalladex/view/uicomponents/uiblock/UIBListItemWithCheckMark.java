package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.jalladex.R;

/**
 * A base row item with an optional check mark on a white row. The inner row is made transparent so
 * the white shows through.
 */
public class UIBListItemWithCheckMark extends AbstractUIB<UIBListItemWithCheckMark.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBListItemWithCheckMark> {
		
		private final UIBBaseRowItem.Params baseRowItemParams;
		/**
		 * Defaults to false, so the check mark stays hidden unless it is set.
		 */
		private boolean hasCheckMark;
		
		public Params(Context context) {
			
			super(context);
			setBackgroundColor(Color.WHITE);
			
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
		}
		
		public Params setHasCheckMark(boolean hasCheckMark) {
			this.hasCheckMark = hasCheckMark;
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
	
	private UIBVBaseRowItem baseRowItem;
	private View checkMarkView;
	
	UIBListItemWithCheckMark(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_checkmark;
	}

	@Override
	protected void initView(View inflatedView) {
		baseRowItem = (UIBVBaseRowItem) inflatedView.findViewById(R.id.component_ui_block_list_item_checkmark_base);
		checkMarkView = inflatedView.findViewById(R.id.component_ui_block_list_item_checkmark_icon);
	}
	
	@Override
	public void setParams(Params params) {
		super.setParams(params);

		baseRowItem.setParams(params.baseRowItemParams);
		// GONE rather than INVISIBLE, so an unchecked row reserves no space for the icon.
		checkMarkView.setVisibility(params.hasCheckMark ? View.VISIBLE : View.GONE);
	}
	
}

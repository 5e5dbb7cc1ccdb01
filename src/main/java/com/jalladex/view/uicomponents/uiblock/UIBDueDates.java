package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Neutral-icon row whose only specific is the checkbox icon. Title and other settings come from
 * the base Params.
 */
public class UIBDueDates extends AbstractUIBLeftNeutralColorIconRowItem<UIBDueDates.Params> {

	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDates> {

		public Params(Context context) {
			super(context);
		}

		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_checkbox_checked_large;
		}
	}
	
	UIBDueDates(Context context) {
		super(context);
	}
}

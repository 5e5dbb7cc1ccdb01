package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * A row with the instructor icon. All behaviour comes from the parent row class.
 */
public class UIBPerson extends AbstractUIBLeftNeutralColorIconRowItem<UIBPerson.Params> {

	UIBPerson(Context context) {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPerson> {

		public Params(Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_instructor;
		}
	}
}

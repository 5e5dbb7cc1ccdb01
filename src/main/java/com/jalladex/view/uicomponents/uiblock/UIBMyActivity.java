package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * A row with the events-attended icon. All behaviour comes from the parent row class.
 */
public class UIBMyActivity extends AbstractUIBLeftNeutralColorIconRowItem<UIBMyActivity.Params> {

	UIBMyActivity(Context context) {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBMyActivity> {

		public Params(Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_eventsattended;
		}
	}
}

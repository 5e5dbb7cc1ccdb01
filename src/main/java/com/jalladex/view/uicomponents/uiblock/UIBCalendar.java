package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Row item whose left icon is the calendar drawable; all other behaviour comes from the base row
 * item.
 */
public class UIBCalendar extends AbstractUIBLeftNeutralColorIconRowItem<UIBCalendar.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCalendar> {
		
		public Params(final Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_dates;
		}
	}
	
	UIBCalendar(final Context context) {
		super(context);
	}
	
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Time row with the clock icon. Title and description pass through from the inherited params
 * unchanged.
 */
public class UIBTimeOneLine extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeOneLine.Params> {

	UIBTimeOneLine(Context context) {
		super(context);
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeOneLine> {
		
		public Params(Context baseContext) {
			super(baseContext);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_time;
		}
		
	}
}

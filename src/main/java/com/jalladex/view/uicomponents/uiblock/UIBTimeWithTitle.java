package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.utils.Utils;

public class UIBTimeWithTitle extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeWithTitle.Params> {

	UIBTimeWithTitle(Context context) {
		super(context);
	}
	
	@Override
	public void setParams(Params p) {
		super.setParams(p);
		// The row is hidden when the time string is null or empty, even if a title is set.
		setVisible(!Utils.isStringNullOrEmpty(p.mTimeString));
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeWithTitle> {
		
		private String mTimeString;
		
		public Params(Context baseContext) {
			super(baseContext);
			applyFaintTitleStyle();
		}
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_time;
		}
		public Params setTimeString(String timeString) {
			// Kept in its own field because setParams reads it for visibility. It is also shown as
			// the description.
			mTimeString = timeString;
			setDescription(mTimeString);
			return this;
		}
		
	}
}

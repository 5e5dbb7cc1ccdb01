package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

public class UIBLeftNeutralColorIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftNeutralColorIconRowItem.Params> {
	
	public static class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftNeutralColorIconRowItem> {

		public Params(Context context) {
			super(context);
			
			// This is the default icon colour. A later setIconColor call on the params replaces
			// it.
			setIconColor(AndroidUtils.getColor(context, R.color.dark_gray3));
		}
		
	}

	UIBLeftNeutralColorIconRowItem(Context context) {
		super(context);
	}
	
	
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

public class AbstractUIBRightNeutralColorIconRowItem<P extends AbstractUIBRightNeutralColorIconRowItem.Params> extends AbstractUIBRightIconRowItem<P> {

	public static abstract class Params<B extends AbstractUIBRightNeutralColorIconRowItem> extends AbstractUIBRightIconRowItem.Params<B> {

		/**
		 * Called from the constructor before subclass fields are set, so it must not read instance
		 * fields.
		 */
		protected abstract int getIconImageResId();
		
		public Params(final Context context){
			super(context);
			this.setIconImageResId(getIconImageResId());
			// A neutral tint is the default. Callers can override it afterwards with setIconColor.
			this.setIconColor(AndroidUtils.getColor(context, R.color.default_list_icon_tint_color));
		}
		
	}
	
	AbstractUIBRightNeutralColorIconRowItem(final Context context) {
		super(context);
	}

}

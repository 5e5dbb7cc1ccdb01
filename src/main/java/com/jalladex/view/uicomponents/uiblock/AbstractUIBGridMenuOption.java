package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;

/**
 * Grid menu option. It takes an Activity, while its Params accept any Context.
 */
public abstract class AbstractUIBGridMenuOption extends AbstractUIBText{

	@SuppressWarnings("unchecked")
	AbstractUIBGridMenuOption(Activity activity) {
		super(activity);
	}

	public static abstract class Params<T extends AbstractUIBGridMenuOption> extends AbstractUIBText.Params<T>{

		public Params(Context context) {
			super(context);
		}
		
		
	}
}

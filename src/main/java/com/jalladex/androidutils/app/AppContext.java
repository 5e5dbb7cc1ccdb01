package com.jalladex.androidutils.app;

import android.content.Context;

import com.jalladex.utils.app.AbstractAppBranding;
import com.jalladex.utils.app.AbstractAppContext;

/** An app context is an implementation of an AbstractAppContext for an Android Context. 
 * It carries the AppBranding for that context. */
public class AppContext extends AbstractAppContext<Context> {

	private static AppContext currentInstance;
	/**
	 * The first Context passed builds the single instance. Later calls return that instance and
	 * ignore their argument.
	 */
	public static AppContext getInstance(Context context) {
		if (currentInstance == null) {
			synchronized (AppContext.class) {
				if (currentInstance == null) currentInstance = new AppContext(context);
			}
		}
		return currentInstance;
	}
	
	private AppContext(Context context) {
		super(context);
	}

	@Override
	protected AbstractAppBranding<AppContext> createAppBranding() {
		return new AppBranding();
	}
	
}

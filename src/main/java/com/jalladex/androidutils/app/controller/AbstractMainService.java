package com.jalladex.androidutils.app.controller;

import android.app.Service;

public abstract class AbstractMainService<T extends AbstractMainActivity> extends Service {

	/**
	 * May return null, in which case AppBranding skips applying the colors.
	 */
	public abstract T getCurrentActivity();

}

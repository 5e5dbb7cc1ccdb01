package com.jalladex.androidutils.view.uicomponents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractActivityViewHolder<T> extends AbstractViewHolder<Activity, T> {
	
	/**
	 * Runs inflateView during construction.
	 */
	public AbstractActivityViewHolder(Activity activity, ViewGroup parent) {
		super(activity, parent);
	}

	@Override
	protected View inflateView(Activity activity, ViewGroup parent) {
		// attachToRoot is false: the parent only supplies layout params, and the caller (the
		// adapter) attaches the view.
		return activity.getLayoutInflater().inflate(getLayoutResId(), parent, false);
	}

}

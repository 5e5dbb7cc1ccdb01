package com.jalladex.androidutils.view.listeners;

import android.widget.CompoundButton;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Check-change listener for CompoundButtons that carries an analytics action. Each change hands
 * the implementation a callback; the action is only recorded if the implementation calls it.
 */
public abstract class REAOnCheckListener extends REAUIActionListener implements CompoundButton.OnCheckedChangeListener {

	public REAOnCheckListener(IAnalyticsAppAction action) {
		super(action);
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The callback is built before the handler runs, so it captures the screen the change
		// happened on.
		onCheckedChangedImpl(buttonView, isChecked, createCallback(buttonView));
	}

	/** Called on every check change, programmatic ones included **/
	protected abstract void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback);

}

package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Item-click listener for AdapterViews that carries an analytics action. The implementation gets
 * a callback and reports the action through it when the click is handled.
 */
public abstract class REAOnItemClickListener extends REAUIActionListener implements AdapterView.OnItemClickListener {

	public REAOnItemClickListener(IAnalyticsAppAction action) {
		super(action);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Default: hide the soft keyboard on list clicks, before the handler runs.
		AndroidUtils.hideSoftKeyboard(parent.getContext(), view);
		onItemClickImpl(parent, view, position, id, createCallback(view));
	}

	/** The underlying abstract method that gets called upon an item click on an AdapterView **/
	protected abstract void onItemClickImpl(final AdapterView<?> parent, final View view, final int position, final long id, final REAUIActionListenerCallback callback);

}

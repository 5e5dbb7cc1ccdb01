package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

public abstract class REAOnItemLongClickListener extends REAUIActionListener implements AdapterView.OnItemLongClickListener {

	public REAOnItemLongClickListener(IAnalyticsAppAction action) {
		super(action);
	}
	
	/**
	 * A null extraInt means none; the callback then has no default to fall back on.
	 */
	public REAOnItemLongClickListener(IAnalyticsAppAction action, Integer extraInt) {
		super(action, extraInt);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Default: hide the soft keyboard on list clicks.
		AndroidUtils.hideSoftKeyboard(parent.getContext(), view);
		// The keyboard is hidden before the handler runs. Returning true consumes the long click,
		// so the AdapterView fires no regular item click afterwards.
		return onItemLongClickImpl(parent, view, position, id, createCallback(view));
	}

	/** The underlying abstract methods that gets called upon an item long click on an AdapterView **/
	protected abstract boolean onItemLongClickImpl(final AdapterView<?> parent, final View view, final int position, final long id, final REAUIActionListenerCallback callback);
	
}

package com.jalladex.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.AbstractFABMenuOverlay;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Supplies the open icon, accessibility texts and analytics actions to AbstractFABMenuOverlay.
 */
public class REFABMenuOverlay extends AbstractFABMenuOverlay {

	/**
	 * The four-argument View constructor exists only from API 21.
	 */
	@TargetApi(21)
	public REFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public REFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public REFABMenuOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public REFABMenuOverlay(Context context) {
		super(context);
	}
	
	@Override
	protected int getContentDescriptionCloseTextResId() { return R.string.close; }
	@Override
	protected int getContentDescriptionOpenTextResId() { return R.string.add; }

	@Override
	protected int getOpenButtonDrawableResId() { return R.drawable.ic_add_simple; }
	
	/**
	 * The close button and tapping outside report distinct actions.
	 */
	@Override
	protected IAnalyticsAppAction getAnalyticsAppActionCloseButton() {
		return AppAction.BACK_CLOSE_BUTTON;
	}
	
	@Override
	protected IAnalyticsAppAction getAnalyticsAppActionCloseClickOutside() {
		return AppAction.CLICK_OUTSIDE_TO_CLOSE;
	}

	@Override
	protected IAnalyticsAppAction getAnalyticsAppActionOpenButton() {
		return AppAction.ADD_BUTTON;
	}
}

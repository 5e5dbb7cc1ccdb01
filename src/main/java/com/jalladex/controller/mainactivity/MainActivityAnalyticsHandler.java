package com.jalladex.controller.mainactivity;

import android.content.Context;
import android.view.View;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;

/**
 * Routes the generic AnalyticsHandler hooks to REController and maps each generic UI event to this
 * app's AppAction value.
 */
class MainActivityAnalyticsHandler extends AnalyticsHandler {

	@Override
	protected IAnalyticsAppScreen getCurrentAnalyticsContextImpl(Context context) {
		REController controller = REController.getController(context);
		// With no controller there is nothing to record against, so the current screen is reported
		// as null.
		if (controller == null) {
			return null;
		}
		return controller.getCurrentAnalyticsContext();
	}

	@Override
	protected void recordNewAppEventImpl(Context context, IAnalyticsAppScreen currentContext, IAnalyticsAppAction action, IAnalyticsAppScreen nextContext, Integer resId) {
		REController controller = REController.getController(context);
		// Events are silently dropped when no controller exists.
		if (controller == null) {
			return;
		}
		controller.recordNewAppEvent(context, currentContext, action, nextContext, resId);
	}

	@Override
	protected void onUIActionCompletedImpl(View v, final IAnalyticsAppScreen currentAnalyticsctx, final IAnalyticsAppAction appAction, final IAnalyticsAppScreen nextContext, final Integer extraInfoResId) {
		final REController controller = REController.getController(v.getContext());
		if (controller == null) {
			return;
		}

		// Recording happens on the main activity's UI thread. A null current screen is resolved
		// there, when the runnable runs, not when the action completed.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final IAnalyticsAppScreen _currentContext = (currentAnalyticsctx == null) ? controller.getCurrentAnalyticsContext() : currentAnalyticsctx;
				// If no screen is known even then, the event is dropped.
				if (_currentContext == null) {
					return;
				}
				controller.recordNewAppEvent(controller.getMainActivity(), _currentContext, appAction, nextContext, extraInfoResId);
			}
		});
	}

	@Override
	protected IAnalyticsAppAction getActionForDialogCancelImpl() {
		return AppAction.DIALOG_CANCEL;
	}

	@Override
	protected IAnalyticsAppAction getActionForDialogNoImpl() {
		return AppAction.DIALOG_NO;
	}

	@Override
	protected IAnalyticsAppAction getActionForDialogOkYesImpl() {
		return AppAction.DIALOG_OK_YES;
	}

	@Override
	protected IAnalyticsAppAction getActionForTextViewLinkClickImpl() {
		return AppAction.TEXT_LINK_CLICK;
	}

	@Override
	protected IAnalyticsAppAction getActionForPageSelectImpl() {
		return AppAction.SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED;
	}

	@Override
	protected IAnalyticsAppAction getActionForTextBoxClearImpl() {
		return AppAction.SEARCH_CLEAR;
	}

	@Override
	protected IAnalyticsAppAction getVerticalScrollAppActionImpl() {
		return AppAction.VERTICAL_SCROLL;
	}

	@Override
	protected IAnalyticsAppAction getHorizontalScrollAppActionImpl() {
		return AppAction.HORIZONTAL_SCROLL;
	}

	@Override
	protected IAnalyticsAppAction getPullDownToRefreshAppActionImpl() {
		return AppAction.PULL_DOWN_TO_REFRESH;
	}

	@Override
	protected IAnalyticsAppAction getListItemClickedAppActionImpl() {
		return AppAction.ROW_SELECTION;
	}
}

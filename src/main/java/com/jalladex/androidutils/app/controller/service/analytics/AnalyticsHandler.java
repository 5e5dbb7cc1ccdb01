package com.jalladex.androidutils.app.controller.service.analytics;

import android.content.Context;
import android.view.View;

import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;

/**
 * Static facade that forwards every call to the replaceable HANDLER. Subclasses supply the Impl
 * methods.
 */
public abstract class AnalyticsHandler {

	/**
	 * Returns null for a null view or context, before the handler is consulted.
	 */
	public static IAnalyticsAppScreen getCurrentAnalyticsContext(View view) {
		if (view == null)
			return null;
		return getCurrentAnalyticsContext(view.getContext());
	}

	public static IAnalyticsAppScreen getCurrentAnalyticsContext(Context context) {
		if (context == null)
			return null;
		return HANDLER.getCurrentAnalyticsContextImpl(context);
	}
	
	/**
	 * The view must be non-null. A view whose Context is null makes the call a no-op.
	 */
	public static void recordNewAppEvent(View view, IAnalyticsAppAction appAction) {
		if (view.getContext() == null)
			return;
		
		recordNewAppEvent(view, null, appAction, null, null);
	}

	public static void recordNewAppEvent(View view, IAnalyticsAppAction appAction, Integer appData) {
		if (view.getContext() == null)
			return;
		
		recordNewAppEvent(view, null, appAction, null, appData);
	}

	public static void recordNewAppEvent(View view, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction) {
		if (view.getContext() == null)
			return;
		
		recordNewAppEvent(view, appScreen, appAction, null, null);
	}

	/**
	 * All View overloads end here and take the context from the view.
	 */
	public static void recordNewAppEvent(View view, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, 
			IAnalyticsAppScreen appReferrer, Integer appData) {
		if (view.getContext() == null)
			return;
		
		recordNewAppEvent(view.getContext(), appScreen, appAction, appReferrer, appData);
	}

	/**
	 * The Context overloads do no null check and pass the context to the handler as given.
	 */
	public static void recordNewAppEvent(Context context, IAnalyticsAppAction appAction) {
		recordNewAppEvent(context, null, appAction, null, null);
	}

	public static void recordNewAppEvent(Context context, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction) {
		recordNewAppEvent(context, appScreen, appAction, null, null);
	}

	public static void recordNewAppEvent(Context context, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, Integer appData) {
		recordNewAppEvent(context, appScreen, appAction, null, appData);
	}

	public static void recordNewAppEvent(Context context, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, 
			IAnalyticsAppScreen appReferrer, Integer appData) {
		HANDLER.recordNewAppEventImpl(context, appScreen, appAction, appReferrer, appData);
	}

	/**
	 * Unlike recordNewAppEvent, nothing is checked before forwarding, so the view reaches the
	 * handler as given.
	 */
	public static void onUIActionCompleted(View view, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, IAnalyticsAppScreen appReferrer, Integer appData) {
		HANDLER.onUIActionCompletedImpl(view, appScreen, appAction, appReferrer, appData);
	}
	
	//============ Dialogs ===============
	public static IAnalyticsAppAction getActionForDialogCancel() {
		return HANDLER.getActionForDialogCancelImpl();
	}
	public static IAnalyticsAppAction getActionForDialogOkYes() {
		return HANDLER.getActionForDialogOkYesImpl();
	}
	public static IAnalyticsAppAction getActionForDialogNo() {
		return HANDLER.getActionForDialogNoImpl();
	}
	//============ Page select ===============
	public static IAnalyticsAppAction getActionForPageSelect() {
		return HANDLER.getActionForPageSelectImpl();
	}
	//========== TextView links ==========
	public static IAnalyticsAppAction getTextViewLinkClickAnalyticsAction() {
		return HANDLER.getActionForTextViewLinkClickImpl();
	}
	//============ Clear text ===============
	public static IAnalyticsAppAction getActionForTextBoxClear() {
		return HANDLER.getActionForTextBoxClearImpl();
	}
	//============ List scroll ==========
	public static IAnalyticsAppAction getHorizontalScrollAppAction() {
		return HANDLER.getHorizontalScrollAppActionImpl();
	}
	public static IAnalyticsAppAction getVerticalScrollAppAction() {
		return HANDLER.getVerticalScrollAppActionImpl();
	}
	//============ List ITEM clicked ==========
	public static IAnalyticsAppAction getListItemClickedAppAction() {
		return HANDLER.getListItemClickedAppActionImpl();
	}
	//======== Pull to refresh =======
	public static IAnalyticsAppAction getPullDownToRefreshAppAction() {
		return HANDLER.getPullDownToRefreshAppActionImpl();
	}
	
	/**
	 * Placeholder action with id 0 that the default handler returns from every action getter.
	 */
	private static final IAnalyticsAppAction ACTION_NONE	= new IAnalyticsAppAction() {
		@Override public String getFriendlyName() { return "ACTION_NONE"; }
		@Override public int getId() 			  { return 0; 			 }
	};
	
	protected abstract IAnalyticsAppScreen getCurrentAnalyticsContextImpl(Context activity);
	protected abstract void onUIActionCompletedImpl(View view, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, IAnalyticsAppScreen appReferrer, Integer appData);
	protected abstract void recordNewAppEventImpl(Context context, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, IAnalyticsAppScreen appReferrer, Integer appData);

	protected abstract IAnalyticsAppAction getActionForDialogCancelImpl(); 
	protected abstract IAnalyticsAppAction getActionForDialogOkYesImpl();
	protected abstract IAnalyticsAppAction getActionForDialogNoImpl(); 
	protected abstract IAnalyticsAppAction getActionForPageSelectImpl();
	protected abstract IAnalyticsAppAction getActionForTextViewLinkClickImpl();
	protected abstract IAnalyticsAppAction getActionForTextBoxClearImpl();
	protected abstract IAnalyticsAppAction getHorizontalScrollAppActionImpl();
	protected abstract IAnalyticsAppAction getVerticalScrollAppActionImpl();
	protected abstract IAnalyticsAppAction getListItemClickedAppActionImpl();
	//========== Pull to refresh =======
	protected abstract IAnalyticsAppAction getPullDownToRefreshAppActionImpl();

	// Default no-op handler; replace it to plug in an analytics system.
	public static AnalyticsHandler HANDLER	= new AnalyticsHandler() {
	
		// The default handler drops events and completed actions and reports no current screen.
		@Override protected void onUIActionCompletedImpl(View view, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, IAnalyticsAppScreen appReferrer, Integer appData) {}
		
		@Override protected void recordNewAppEventImpl(Context context, IAnalyticsAppScreen appScreen, IAnalyticsAppAction appAction, IAnalyticsAppScreen appReferrer, Integer appData) {}
		
		@Override protected IAnalyticsAppScreen getCurrentAnalyticsContextImpl(Context context) { return null; }
	
		@Override protected IAnalyticsAppAction getActionForTextViewLinkClickImpl() 	{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getActionForTextBoxClearImpl() 			{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getHorizontalScrollAppActionImpl() 		{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getVerticalScrollAppActionImpl() 		{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getActionForDialogCancelImpl() 			{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getActionForDialogOkYesImpl() 			{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getActionForDialogNoImpl() 				{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getActionForPageSelectImpl()			{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getPullDownToRefreshAppActionImpl()		{ return ACTION_NONE; }
		@Override protected IAnalyticsAppAction getListItemClickedAppActionImpl() 		{ return ACTION_NONE; }

	};
	
}

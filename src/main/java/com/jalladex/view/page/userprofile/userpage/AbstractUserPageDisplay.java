package com.jalladex.view.page.userprofile.userpage;

import android.view.View;

import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

/**
 * Mode-specific part of OtherUserSubPage. The parent page hands layout, title, analytics context
 * and refreshes to it.
 */
abstract class AbstractUserPageDisplay {
	final REController controller;
	final MainView mainView;
	final OtherUserSubPage parentPage;
	
	AbstractUserPageDisplay(final REController controller, final MainView mainView, final OtherUserSubPage parentPage) {
		this.controller = controller;
		this.mainView = mainView;
		this.parentPage = parentPage;
	}
	
	public abstract int getLayoutID();
	
	public abstract AppContext getAnalyticsCurrentContext();
	
	public abstract int getTitleStringResId();
	
	public abstract void initComponents(View mainSubPageView);
	
	public abstract void refreshUIRun();
	
	/**
	 * Does nothing by default; a subclass overrides it to act on the context button once the other
	 * user is loaded.
	 */
	void actionContextButton(final User otherUser, final REAUIActionListenerCallback actionListener) {}
}

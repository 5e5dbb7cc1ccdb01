package com.jalladex.view.page.schedule;

import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Shows the schedule content as a full-screen subpage. Behaviour is delegated to
 * SchedulePageContent.
 */
public final class ScheduleSubPage extends AbstractSubPage
	{
		private final SchedulePageContent pageContent;
		
		public ScheduleSubPage(MainView mainView)
			{
				super(mainView);
				// Built in the constructor so that it exists before initComponents and viewAdded
				// call into it.
				pageContent = new SchedulePageContent(controller, this.mainView, this);
			}
		
		@Override public AppContext getAnalyticsCurrentContext()		{ return pageContent.getAnalyticsCurrentContext(); }
		@Override public boolean canBeClosedWithBackButton() 			{ return true; }
		@Override public boolean isFullScreen() 						{ return true; }

		@Override public AbstractPage.MultiPaneMode getMultiPaneMode() 	{ return AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN; }
		@Override protected boolean isFullScreenOverridesMultiPane()	{ return true; }

		@Override protected int getLayoutID() 							{ return R.layout.page_schedule; }
		
		@Override protected void initComponents(View rootView)								{ pageContent.initComponents(); }
		/**
		 * The base class handles the added view first, and only then is the content notified.
		 */
		@Override public void viewAdded()                                                   { super.viewAdded(); pageContent.viewAdded(); }
		@Override public boolean interceptBackButtonAction() 								{ return pageContent.interceptBackButtonAction(); }

	}

package com.jalladex.view.page.schedule;

import com.jalladex.R;
import com.jalladex.REAppBranding;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuOption;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.schedule.subpage.UserEventEditSubPage;
import com.jalladex.view.page.schedule.subpage.courses.browse.SearchAddCourseSubPage;
import com.jalladex.view.uicomponents.REFABMenuOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the schedule's floating add menu. Subclasses supply the selected day that new items
 * default to.
 */
abstract class SchedulePageLayerAdd
	{	
		private final REFABMenuOverlay		fabMenuOverlay;
		
		SchedulePageLayerAdd(REController controller, final MainView mainView, AbstractPage page)
			{
				fabMenuOverlay = (REFABMenuOverlay)page.findViewById(R.id.page_schedule_fab_menu_overlay);
				
				List<FABMenuOption> menuOptions = new ArrayList<FABMenuOption>();
				// The new class option is added only when custom course times are enabled, so the
				// menu has either two or three options.
				if (controller.getScheduleManager().isCustomCourseTimesEnabled())
					menuOptions.add(new FABMenuOption(R.drawable.ic_class, REAppBranding.getCategoryColorForIndex(controller.getMainActivity(), 3), R.string.new_class,
							new Runnable()
								{
									@Override public void run() 	{ mainView.openPage(new SearchAddCourseSubPage(mainView)); }
								},
								AppAction.NEW_CLASS_BUTTON));
				menuOptions.add(new FABMenuOption(R.drawable.ic_check, REAppBranding.getCategoryColorForIndex(controller.getMainActivity(), 1), R.string.new_due_date,
						new Runnable()
							{
								/* 13 is the event type passed for a new to-do */
								@Override public void run() 	{ mainView.openPage(new UserEventEditSubPage(mainView, getNewEventTimeStartTimeMillis(), 13, null)); }
							},
							AppAction.NEW_TODO_BUTTON));
				menuOptions.add(new FABMenuOption(R.drawable.ic_dates, REAppBranding.getCategoryColorForIndex(controller.getMainActivity(), 2), R.string.new_event,
						new Runnable()
							{
								@Override public void run() 	{ mainView.openPage(new UserEventEditSubPage(mainView, getNewEventTimeStartTimeMillis())); }
							},
							AppAction.NEW_EVENT));
				fabMenuOverlay.setFABMenuOptionList(controller.getMainActivity(), menuOptions);
			}
		
		/**
		 * This is read at tap time, so a new item follows the day selected at that moment, not at
		 * construction.
		 */
		private long getNewEventTimeStartTimeMillis()
			{
				return UserEventEditSubPage.createNextHourStartTimeMillis(getCurrentlySelectedDay());
			}
		public boolean isOpen()
			{
				return fabMenuOverlay.isMenuOpen();
			}
		/**
		 * While the menu is open, back closes it and returns true, which consumes the press so the
		 * page stays open.
		 */
		public boolean interceptBackButtonAction()
			{
				if (fabMenuOverlay.isMenuOpen())
					{
						fabMenuOverlay.closeMenu();
						return true;
					}
				else
					return false;
			}
		
		protected abstract Day getCurrentlySelectedDay();

	}

package com.jalladex.view.page.schedule;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.systemcalendars.SystemCalendarInfo;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.integration.IntegrationConfigSubPage;
import com.jalladex.view.page.schedule.subpage.NewOrEditSemesterSubPage;
import com.jalladex.view.page.schedule.subpage.SemesterContentSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarDetailsSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarsListSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SelectCalendarsToSyncWithSystemSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.TermSubPage;
import com.jalladex.view.uicomponents.AbstractREViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Right-hand drawer of the schedule page. It lists the user's terms, school calendars and linked
 * device calendars, plus rows for course and event integrations in the list header.
 * refreshQueriesMutex guards refreshing, needOneMoreRefresh and waitingForSyncEnd so that at most
 * one database load runs at a time.
 */
class SchedulePageDrawer {
  
  private final REController controller;
  private final MainView mainView;
  
  private final REDrawerLayout feedPageDrawer;
  private final ListView      drawerListView;
  
  private final View          integrationTitleView;
  private final View          courseIntegrationContainer;
  private final View          eventIntegrationContainer;
  
  private final Object        refreshQueriesMutex;
  private boolean             refreshing;
  private boolean             needOneMoreRefresh;
  private boolean             waitingForSyncEnd;
  
  /**
   * The initial values below must be set before the first refreshUI call at the end of this
   * constructor, which reads them under the mutex.
   */
  SchedulePageDrawer(MainView mainView, final SchedulePageContent pageContent) {
    this.refreshQueriesMutex = new Object();
    this.refreshing          = false;
    this.needOneMoreRefresh  = false;
    this.waitingForSyncEnd   = false;
    
    controller = mainView.getController();
    this.mainView = mainView;
    
    final REIconButton drawerButton = (REIconButton) pageContent.parentPage.findViewById(R.id.header_drawer_button);
    feedPageDrawer = (REDrawerLayout) pageContent.parentPage.findViewById(R.id.page_schedule_drawer);
    
    drawerButton.getIconImageView().setImageDrawable(feedPageDrawer.getAssociatedDrawerDrawable());
    
    drawerButton.setOnClickListener(new REAOnClickListener(AppAction.HEADER_DRAWER) {
      @Override
      public void onClickImpl(View v, REAUIActionListenerCallback callback) {
        if (feedPageDrawer.isDrawerOpen(Gravity.RIGHT)) {
          feedPageDrawer.closeDrawer(Gravity.RIGHT);
        }
        else {
          feedPageDrawer.openDrawer(Gravity.RIGHT);
        }
      }
    });
    
    drawerListView = (ListView) pageContent.parentPage.findViewById(R.id.page_schedule_drawer_listview);
    
    final View drawerListHeaderView = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.page_schedule_drawer_header, null);
    drawerListView.addHeaderView(drawerListHeaderView);
    
    integrationTitleView        = drawerListHeaderView.findViewById(R.id.page_schedule_drawer_header_integration_title_header);
    courseIntegrationContainer  = drawerListHeaderView.findViewById(R.id.page_schedule_drawer_header_course_integration_container);
    courseIntegrationContainer.setTag(new SimpleListElementDisplay.SimpleListElementViewHolder(courseIntegrationContainer));
    
    eventIntegrationContainer   = drawerListHeaderView.findViewById(R.id.page_schedule_drawer_header_event_integration_container);
    eventIntegrationContainer.setTag(new SimpleListElementDisplay.SimpleListElementViewHolder(eventIntegrationContainer));
    
    courseIntegrationContainer.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
      @Override
      public void onClickImpl(View v, REAUIActionListenerCallback callback) {
        courseIntegrationRowClicked(callback);
      }
    });
    eventIntegrationContainer.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
      @Override
      public void onClickImpl(View v, REAUIActionListenerCallback callback) {
        eventIntegrationRowClicked(callback);
      }
    });
    
    final RadioButton weekViewRB = (RadioButton) drawerListHeaderView.findViewById(R.id.page_schedule_drawer_header_weekview_rb);
    final RadioButton listViewRB = (RadioButton) drawerListHeaderView.findViewById(R.id.page_schedule_drawer_header_list_view_rb);
    
    // Exactly one of the two buttons starts checked, taken from the stored mode, so the listeners
    // attached below are not yet in place to fire for this initial state.
    weekViewRB.setChecked(controller.getSettingsManager().isWeekViewMode());
    listViewRB.setChecked(!controller.getSettingsManager().isWeekViewMode());
    
    // Shared handler for both radio buttons. isChecked here means week view, not the state of the
    // button that was touched.
    final REAOnCheckListener radioButtonListener = new REAOnCheckListener(AppAction.UNDEFINED) {
      @Override
      protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
        controller.getSettingsManager().setWeekViewMode(isChecked);
        pageContent.updateLayout();
        callback.onUIActionCompleted(isChecked ? AppAction.WEEK_VIEW_BUTTON : AppAction.LIST_VIEW_BUTTON);
      }
    };
    
    weekViewRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching modes fires once on the newly checked button and once on the one being
        // unchecked. Ignoring the unchecked event keeps the setting from being written twice with
        // opposite values.
        if (!isChecked) return;
        radioButtonListener.onCheckedChanged(buttonView, true);
      }
    });
    
    listViewRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) return;
        radioButtonListener.onCheckedChanged(buttonView, false);
      }
    });
        
    // An empty adapter is set first so the header view is shown before the calendar list has
    // loaded.
    drawerListView.setAdapter(new REListViewAdapter<ScheduleDrawerListEntry>(controller.getMainActivity(), android.R.layout.simple_list_item_1));
    refreshUI();
    
    pageContent.parentPage.addScheduleListener(new REScheduleAdapter() {
      @Override
      public void syncingStatusChanged() {
        // A status of 2 makes refreshUI defer itself. Every change to any other status sets the
        // flag here, so it always goes on to the refresh below. A change to 2 returns without
        // refreshing.
        if(controller.getScheduleManager().getSyncingStatus() != 2)
          waitingForSyncEnd = true;
        
        if(!waitingForSyncEnd || controller.getScheduleManager().getSyncingStatus() == 2)
          return;
        
        waitingForSyncEnd = false;
        refreshUI();
      }

      @Override
      public void schoolCoursesChanged() {
        refreshUI();
      }

      @Override
      public void userCalendarAdded(UserCalendar userCalendar) {
        refreshUI();
      }
      @Override
      public void userCalendarChanged(UserCalendar userCalendar) {
        refreshUI();
      }
      @Override
      public void userCalendarRemoved(int userCalendarLocalId) {
        refreshUI();
      }
    });
    
    pageContent.parentPage.addSettingsListener(new RESettingsAdapter() {
      @Override
      public void systemCalendarsSyncSettingsChanged() {
        refreshUI();
      }
    });
    
    
    pageContent.parentPage.addModelListener(new REModelAdapter() {
      @Override
      public void academicAccountChanged() {
        // Posted to the UI thread because this callback's thread is not bound to it, and the
        // header views may only be touched there.
        controller.getMainActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            updateIntegrationUIRun();
          }
        });
      }
    });
    
    controller.getMainActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        updateIntegrationUIRun();
      }
    });
    
    // This is the second refresh request in the constructor. If the first load is still running,
    // this one only sets needOneMoreRefresh and is replayed when that load returns.
    refreshUI();
  }
  
  /**
   * Adds one school calendar row. Its checkbox state is stored as a settings entry keyed by the
   * decimal calendar id, for example id 42 is stored as "42". A calendar is shown as checked
   * unless its key is in the unchecked set, so calendars never seen before start checked.
   */
  private void addSchoolCalendarDrawerListElement(final ArrayList<ScheduleDrawerListEntry> elements, final UserCalendar userCalendar, String description) {
    boolean isChecked = controller.getSettingsManager().getUncheckedCalendarIds().contains(Integer.toString(userCalendar.id)) ? false : true;
    
    REAOnCheckListener checkListener = new REAOnCheckListener(AppAction.SCHEDULE_CALENDAR_CHECK) {
      @Override
      protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
        if (isChecked) {
          controller.getSettingsManager().removeUncheckedCalendarId(Integer.toString(userCalendar.id));
        }
        else {
          controller.getSettingsManager().addUncheckedCalendarId(Integer.toString(userCalendar.id));
        }
        
        // The schedule's cached content depends on the unchecked set, so the cache is dropped
        // after every toggle to make it reload with or without this calendar.
        controller.getScheduleManager().invalidateCache();
        callback.onUIActionCompleted();
      }
    };
    
    elements.add(ScheduleDrawerListEntry.createCheckableEntry(checkListener, isChecked, userCalendar.name, description,
        new REAOnItemClickListener(AppAction.ROW_SELECTION) {
          @Override
          protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
            // The details page is opened by local_id, while the check state above is keyed by id.
            mainView.openPage(new SchoolCalendarDetailsSubPage(mainView, userCalendar.local_id));
            callback.onUIActionCompleted();
          }
        },
        null,
        null /* no settings icon for school calendars */));
  }
  
  
  private void courseIntegrationRowClicked(REAUIActionListenerCallback callback) {
    integrationRowClicked(controller.getAcademicAccountManager().getCoursesAcademicAccountInfo(), callback);
  }
  private void eventIntegrationRowClicked(REAUIActionListenerCallback callback) {
    integrationRowClicked(controller.getAcademicAccountManager().getEventsAcademicAccountInfo(), callback);
  }
  
  /**
   * Does nothing, and never completes the callback, when there is no account info or it carries no
   * integration data. Such rows are hidden by updateIntegrationUIRun anyway.
   */
  private void integrationRowClicked(AcademicAccountInfo academicAccountInfo, REAUIActionListenerCallback callback) {
    IntegrationData integrationData = academicAccountInfo == null ? null : academicAccountInfo.getIntegrationData();
    if (integrationData == null) return;
    
    mainView.openPage(new IntegrationConfigSubPage(mainView, academicAccountInfo, integrationData));
    callback.onUIActionCompleted(AppAction.INTEGRATION_DETAILS);
  }
  
  
  /**
   * Returns true when the back press was used up by closing the open drawer. Returns false so the
   * caller handles it otherwise.
   */
  public boolean interceptBackButtonAction() {
    if (feedPageDrawer.isDrawerOpen(Gravity.RIGHT)) {
      feedPageDrawer.closeDrawer(Gravity.RIGHT);
      return true;
    }
    return false;
  }
  
  boolean isHorizontalDisplay() {
    return controller.getSettingsManager().isWeekViewMode();
  }
  
  
  /**
   * Coalesces refresh requests. While the schedule reports sync status 2, the refresh is skipped
   * and waitingForSyncEnd is set for the sync listener. While a load is running, one more refresh
   * is recorded instead of starting a parallel one, so any burst of requests causes at most one
   * extra load.
   */
  private void refreshUI() {
    // Filled on the database callback's thread and only then handed to the UI-thread runnable, so
    // it must not be read before that post.
    final List<SystemCalendarInfo> sourceSystemCalendarList = new ArrayList<SystemCalendarInfo>();
    
    synchronized (refreshQueriesMutex) {
      if (controller.getScheduleManager().getSyncingStatus() == 2) {
        waitingForSyncEnd = true;
        return;
      }
      
      if (refreshing) {
        needOneMoreRefresh = true;
        return;
      }
      refreshing = true;
    }
    
    controller.getScheduleManager().getAllCalendarsListFromLocalDB(new CallbackNN<List<UserCalendar>>() {
      @Override
      public void result(final List<UserCalendar> userCalendars) {
        synchronized (refreshQueriesMutex) {
          // The flag is released before the result is used, so a queued refresh starts at once and
          // reads the database after the change that asked for it. Calling refreshUI while holding
          // the mutex is allowed because Java monitors are reentrant.
          refreshing = false;
          if (needOneMoreRefresh) {
            needOneMoreRefresh = false;
            refreshUI(); //relaunch
          }
        }
        
        Set<Long> sourceSystemCalendarIds = controller.getSettingsManager().getSourceSystemCalendarIds();
        
        try {
          // The device calendar query is skipped when no device calendar is linked. Any failure in
          // it is only printed, leaving the linked section with whatever rows were matched before
          // the failure.
          if (!sourceSystemCalendarIds.isEmpty()) {
            List<SystemCalendarInfo> systemCalendars = AndroidUtils.getSystemCalendarsList(controller.getMainActivity(), false);
            for (SystemCalendarInfo calendar : systemCalendars) {
              if (sourceSystemCalendarIds.contains(calendar.calendarId)) sourceSystemCalendarList.add(calendar);
            }
          }
        }
        catch (Throwable t) {t.printStackTrace();}
        
        
        controller.getMainActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshRun(userCalendars, sourceSystemCalendarList);
          }
        });
      }
    });
  }
  
  /**
   * Rebuilds every drawer row from scratch and replaces the adapter. Must run on the UI thread.
   * The passed calendar list is emptied by this method.
   */
  private void refreshRun(List<UserCalendar> sourceUserCalendars, List<SystemCalendarInfo> sourceSystemCalendarList) {
    // Nulls sort first and the rest sort by active-from time. This order is not kept, since the
    // groups below are sorted again.
    Collections.sort(sourceUserCalendars, new Comparator<UserCalendar>() {
      @Override
      public int compare(UserCalendar c1, UserCalendar c2) {
        if (c1 == c2) return 0;
        if (c1 == null) return -1;
        if (c2 == null) return 1;
        return Long.compare(c1.getActiveFromValueMillis(), c2.getActiveFromValueMillis());
      }
    });
    
    final ArrayList<ScheduleDrawerListEntry> elements = new ArrayList<ScheduleDrawerListEntry>();
    
    
    ArrayList<UserCalendar> semesterCalendars = new ArrayList<UserCalendar>();
    ArrayList<UserCalendar> individualCalendars = new ArrayList<UserCalendar>();
    ArrayList<UserCalendar> orientationCalendars = new ArrayList<UserCalendar>();
    ArrayList<UserCalendar> financialAidCalendars = new ArrayList<UserCalendar>();
    
    
    // The loop walks backwards so each remove(i) never shifts an index still to be visited. It
    // drains the source list. Types 1 and 10 are terms, 6 is orientation, 5 is individual and 11
    // is financial aid. Any other type is dropped without a row.
    for (int i = sourceUserCalendars.size() -1 ; i >= 0; i--) {
      UserCalendar calendar = sourceUserCalendars.get(i);
      
      if (calendar.type == 1 || calendar.type == 10) {
        semesterCalendars.add(calendar);
      } else if (calendar.type == 6) {
        orientationCalendars.add(calendar);
      } else if (calendar.type == 5) {
        individualCalendars.add(calendar);
      } else if (calendar.type == 11){
        financialAidCalendars.add(calendar);
      }
      sourceUserCalendars.remove(i);
    }
    
    
    // The reverse walk above reversed each group's order, so every group is sorted here by start
    // date.
    Collections.sort(semesterCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    Collections.sort(orientationCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    Collections.sort(individualCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    Collections.sort(financialAidCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
    
    
    // The terms title appears only when at least one term exists. Its add button is present only
    // when custom course times are enabled. A null listener means the title is drawn without a
    // button.
    if(!semesterCalendars.isEmpty()) {
      
      REAOnClickListener addButtonOnClickListener = controller.getScheduleManager().isCustomCourseTimesEnabled() ? 
          new REAOnClickListener(AppAction.ADD_BUTTON) {
        @Override
        public void onClickImpl(View v, REAUIActionListenerCallback callback) {
          mainView.openPage(new NewOrEditSemesterSubPage(mainView, null));
          callback.onUIActionCompleted();
        }
      } : null;
      elements.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getMainActivity().getString(R.string.my_terms), addButtonOnClickListener));
      
      for (final UserCalendar userCalendar : semesterCalendars) {
        boolean isChecked = controller.getSettingsManager().getUncheckedCalendarIds().contains(Integer.toString(userCalendar.id)) ? false : true;
        
        REAOnCheckListener checkListener = new REAOnCheckListener(AppAction.SCHEDULE_CALENDAR_CHECK) {
          @Override
          protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
            if (isChecked) {
              controller.getSettingsManager().removeUncheckedCalendarId(Integer.toString(userCalendar.id));
            }
            else {
              controller.getSettingsManager().addUncheckedCalendarId(Integer.toString(userCalendar.id));
            }
            
            controller.getScheduleManager().invalidateCache();
            callback.onUIActionCompleted();
          }
        };
        
        // Term rows have a settings button that opens the edit page. The row tap opens the term's
        // content (with its curricula and advisors when a connected school-system account supplies
        // the courses) and does not complete the callback.
        elements.add(ScheduleDrawerListEntry.createCheckableEntry(checkListener, isChecked, userCalendar.name, null,
            new REAOnItemClickListener(AppAction.ROW_SELECTION) {
              @Override
              protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
                mainView.openPage(controller.getScheduleManager().isCustomCourseTimesEnabled() ? new SemesterContentSubPage(mainView, userCalendar)
                    : new TermSubPage(mainView, userCalendar, semesterCalendars));
              }
            },
            null,
            new REAOnClickListener(AppAction.SETTINGS_BUTTON) {
              @Override
              public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                mainView.openPage(new NewOrEditSemesterSubPage(mainView, userCalendar));
              }
            }));
      }
      
    }
    
    // Unlike the terms title, this title is always shown, even with no school calendars, because
    // its add button is the only way to add one.
    elements.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getMainActivity().getString(R.string.school_calendars),
        new REAOnClickListener(AppAction.ADD_BUTTON) {
          @Override
          public void onClickImpl(View v, REAUIActionListenerCallback callback) {
            AndroidUtils.REMultiChoiceDialogParams dialogParams = new AndroidUtils.REMultiChoiceDialogParams(controller.getMainActivity(), 2);
            dialogParams.setTitle(R.string.add_a_calendar);

            dialogParams.addChoice(AppAction.ROW_SELECTION).setName(R.string.academic_calendar).setRunnable(new Runnable() {
              @Override
              public void run() {
                // The first argument matches the calendar types grouped above: 5 for academic
                // calendars and 6 for orientation calendars.
                mainView.openPage(new SchoolCalendarsListSubPage(mainView, 5, 1));                
              }
            });
            
            dialogParams.addChoice(AppAction.ROW_SELECTION).setName(R.string.orientation_calendar).setRunnable(new Runnable() {
              @Override
              public void run() {
                mainView.openPage(new SchoolCalendarsListSubPage(mainView, 6, 1));                
              }
            });
            
            AndroidUtils.showMultiChoiceDialog(dialogParams);
            callback.onUIActionCompleted();
          }
    }));
    
    if(!individualCalendars.isEmpty() || !orientationCalendars.isEmpty() || !financialAidCalendars.isEmpty()) {
      for (final UserCalendar userCalendar : individualCalendars) {
        addSchoolCalendarDrawerListElement(elements, userCalendar, controller.getMainActivity().getString(R.string.academic_calendar));
      }
      
      for (final UserCalendar userCalendar : orientationCalendars) {
        addSchoolCalendarDrawerListElement(elements, userCalendar, controller.getMainActivity().getString(R.string.orientation_calendar));
      }
      
      for (final UserCalendar userCalendar : financialAidCalendars) {
        // Financial aid rows get no description, so their description line is hidden.
        addSchoolCalendarDrawerListElement(elements, userCalendar, null);
      }
    }
    
    // Always shown, because its add button starts linking a device calendar.
    elements.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getMainActivity().getString(R.string.linked_calendars),
        new REAOnClickListener(AppAction.ADD_BUTTON) { @Override
          public void onClickImpl(View v, REAUIActionListenerCallback callback) {
            actionLinkPhoneToApp();
          }
        }));
    
    if(!sourceSystemCalendarList.isEmpty()) {
      for (final SystemCalendarInfo sci : sourceSystemCalendarList) {
        // The "SYSTEM-" prefix keeps device calendar keys apart from school calendar keys in the
        // same unchecked set. For example, device calendar 7 is stored as "SYSTEM-7", while school
        // calendar 7 is stored as "7".
        final String system_calendar_key = "SYSTEM-" + sci.calendarId;
        boolean isChecked = controller.getSettingsManager().getUncheckedCalendarIds().contains(system_calendar_key) ? false : true;
        
        REAOnCheckListener checkListener = new REAOnCheckListener(AppAction.SCHEDULE_CALENDAR_CHECK) {
          @Override
          protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
            if (isChecked) {
              controller.getSettingsManager().removeUncheckedCalendarId(system_calendar_key);
            }
            else {
              controller.getSettingsManager().addUncheckedCalendarId(system_calendar_key);
            }
            
            controller.getScheduleManager().invalidateCache();
            callback.onUIActionCompleted();
          }
        };
        
        elements.add(ScheduleDrawerListEntry.createCheckableEntry(checkListener, isChecked, sci.displayName, controller.getMainActivity().getString(R.string.device_system_calendar),
            new REAOnItemClickListener(AppAction.ROW_SELECTION) {
          @Override
          protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
            // Tapping a linked device calendar asks to unlink it rather than opening a details
            // page.
            unlinkSourceSystemCalendarAction(sci);
            callback.onUIActionCompleted();
          }
        }, null, null));
      }
    }
    
    // This row has no check listener, so it shows no checkbox. It has a click listener, so it is
    // enabled and drawn as a normal row.
    elements.add(ScheduleDrawerListEntry.createCheckableEntry(controller.getMainActivity().getString(R.string.link_app_calendars_to_system),
        controller.getMainActivity().getString(R.string.configure), new REAOnItemClickListener(AppAction.ROW_SELECTION) {
      @Override
      protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
        mainView.openPage(new SelectCalendarsToSyncWithSystemSubPage(mainView));
        callback.onUIActionCompleted();
      }
    }));
    
    REListViewAdapter<ScheduleDrawerListEntry> listViewAdapter = createCalendarsPageListEntryArrayAdapter(controller, elements);
    drawerListView.setAdapter(listViewAdapter);
    
    // Positions include the list header view. Its item is not a ScheduleDrawerListEntry, so the
    // instanceof check makes taps on the header area do nothing here.
    drawerListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
      @Override
      protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
        Object object = drawerListView.getItemAtPosition(position);
        if (!(object instanceof ScheduleDrawerListEntry)) return;
        ScheduleDrawerListEntry element = (ScheduleDrawerListEntry) object; 
        if (element.onItemClickListener != null) {
          element.onItemClickListener.onItemClick(parent, view, position, id);
        }
      }
    });
  }
  
  /**
   * The set is read, changed and written back only after the user confirms in the dialog.
   */
  private void unlinkSourceSystemCalendarAction(final SystemCalendarInfo systemCalendarInfo) {
    unlinkSystemCalendarAction(new Runnable() {
      @Override
      public void run() {
        Set<Long> sourceSystemCalendarIds = controller.getSettingsManager().getSourceSystemCalendarIds();
        sourceSystemCalendarIds.remove(systemCalendarInfo.calendarId);
        controller.getSettingsManager().setSourceSystemCalendarIds(sourceSystemCalendarIds);
      }
    });
  }
  
  /**
   * Calendars that are already linked are left out of the choice. Picking nothing leaves the
   * settings unchanged.
   */
  private void actionLinkPhoneToApp() {
    selectSystemCalendar(controller, controller.getSettingsManager().getSourceSystemCalendarIds(), new Callback<SystemCalendarInfo>() {
      @Override
      public void result(SystemCalendarInfo resultInfo) {
        if (resultInfo == null) return;
        
        Set<Long> sourceSystemCalendarIds = controller.getSettingsManager().getSourceSystemCalendarIds();
        sourceSystemCalendarIds.add(resultInfo.calendarId);
        controller.getSettingsManager().setSourceSystemCalendarIds(sourceSystemCalendarIds);
      }
    });
  }
  
  private void unlinkSystemCalendarAction(final Runnable confirmationRunnable) {
    AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
        .setTitle(R.string.unlink_calendar)
        .setMessage(R.string.unlink_calendar_question)
        .setYesOptionText(R.string.yes)
        .setNoOptionText(R.string.no)
        .setYesActionRunnable(new Runnable() {
          @Override
          public void run() {
            confirmationRunnable.run();
          }
        }));
  }
  
  /**
   * The lookup runs only through the permissions manager's action runner. Any exception thrown
   * while listing calendars or building the dialog is printed and not rethrown.
   */
  private static void selectSystemCalendar(final REController controller, final Set<Long> excludedCalendarIds, final Callback<SystemCalendarInfo> callback) {
    controller.getMainActivity().getPermissionsManager().runActionWithPermission(4, true, new Runnable() {
      @Override
      public void run() {
        try {
          selectSystemCalendarRun(controller, excludedCalendarIds, callback);
        } catch (Throwable t) {t.printStackTrace();}
      }
    });
    
  }
  
  private static void selectSystemCalendarRun(final REController controller, final Set<Long> excludedCalendarIds, final Callback<SystemCalendarInfo> callback) {
    final List<SystemCalendarInfo> systemCalendars = AndroidUtils.getSystemCalendarsList(controller.getMainActivity(), false);
    // The loop walks backwards so removals do not shift unvisited indices. When every device
    // calendar is excluded or none exist, only a toast is shown and the callback is never called.
    for (int i = systemCalendars.size() - 1; i >= 0; i--) {
      if (excludedCalendarIds.contains(systemCalendars.get(i).calendarId)) {
        systemCalendars.remove(i);
      }
    }
    if (systemCalendars.isEmpty()) {
      AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.no_system_calendar_to_select);
      return;
    }
    
    selectSystemCalendarRun(controller, systemCalendars, callback);
  }
  
  /**
   * One dialog choice per calendar. The callback gets the chosen calendar and is never called with
   * null from here.
   */
  private static void selectSystemCalendarRun(final REController controller, final List<SystemCalendarInfo> systemCalendars, final Callback<SystemCalendarInfo> callback) { 
    AndroidUtils.REMultiChoiceDialogParams dialogParams = new AndroidUtils.REMultiChoiceDialogParams(controller.getMainActivity(), 0);
    dialogParams.setTitle(R.string.select_system_calendar);

    for (final SystemCalendarInfo sci : systemCalendars) {
      dialogParams.addChoice(AppAction.ROW_SELECTION).setName(sci.displayName).setRunnable(new Runnable() {
        @Override
        public void run() {
          callback.result(sci);                
        }
      });
    }
    AndroidUtils.showMultiChoiceDialog(dialogParams);
  }
  
  
  
  
  /**
   * Rows with no item click listener are title headers and all others are drawer rows. The two use
   * different layouts, so two view types are declared. This keeps a recycled convertView from
   * being handed to the wrong kind of row.
   */
  private static REListViewAdapter<ScheduleDrawerListEntry> createCalendarsPageListEntryArrayAdapter(final REController controller, final ArrayList<ScheduleDrawerListEntry> elements) {
    return new REListViewAdapter<ScheduleDrawerListEntry>(controller.getMainActivity(), android.R.layout.simple_list_item_1, elements) {
      @Override
      public int getViewTypeCount() {
        return 2;
      }
      
      @Override
      public int getItemViewType(int position) {
        ScheduleDrawerListEntry entry = getItem(position);
        return entry.onItemClickListener == null ? 0 : 1;
      }
      
      @Override
      public boolean ollIsEnabled(int position) {
        ScheduleDrawerListEntry entry = getItem(position);
        return entry.onItemClickListener != null;
      }
      
      @Override
      public View ollGetView(int position, View convertView, ViewGroup parent) {
        ScheduleDrawerListEntry element = getItem(position);
        if (element.onItemClickListener == null) {
          SimpleListElementDisplay.TitleHeaderViewHolder.Params titleHeaderParams = new SimpleListElementDisplay.TitleHeaderViewHolder.Params(controller.getMainActivity());
          titleHeaderParams.setTitleText(element.title);
          if (element.addButtonOnClickListener != null) {
            titleHeaderParams.setActionButtonText(R.string.add);
            titleHeaderParams.setActionButtonAction(element.addButtonOnClickListener);
          }
          return SimpleListElementDisplay.createTitleHeaderViewWithTextButtonView(titleHeaderParams, convertView, parent);
        } 
        return DrawerElementViewHolder.getViewHolder(controller.getMainView(), parent, convertView, element);
      }
    };
  }
  
  
  
  /**
   * One drawer row, or a title when onItemClickListener is null. checkboxChecked is the only
   * mutable field. It holds the current state so that a recycled row view can restore it.
   */
  static final class ScheduleDrawerListEntry {
    final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    boolean                             checkboxChecked;
    final String                        title;
    final String                        description;
    final REAOnItemClickListener          onItemClickListener;
    final REAOnClickListener            addButtonOnClickListener;
    final REAOnClickListener            settingsButtonOnClickListener;
    
    static ScheduleDrawerListEntry createCheckableEntry(REAOnCheckListener checkListener, boolean checkboxChecked, String title, String description, REAOnItemClickListener onItemClickListener,
        REAOnClickListener addButtonOnClickListener, REAOnClickListener settingsButtonOnClickListener) {
      return new ScheduleDrawerListEntry(checkListener, checkboxChecked, title, description, onItemClickListener, addButtonOnClickListener, settingsButtonOnClickListener);
    }
    /**
     * Builds a tappable row with no checkbox, since no check listener is given.
     */
    static ScheduleDrawerListEntry createCheckableEntry(String title, String description, REAOnItemClickListener onItemClickListener) {
      return createCheckableEntry(null, false, title, description, onItemClickListener, null, null);
    }
    
    static ScheduleDrawerListEntry createTitleListEntry(String title, REAOnClickListener addButtonOnClickListener) {
      return createCheckableEntry(null, false, title, null, null, addButtonOnClickListener, null);
    }
    
    /**
     * A null checkListener leaves onCheckedChangeListener null, which the view holder uses to hide
     * the checkbox.
     */
    private ScheduleDrawerListEntry(final REAOnCheckListener checkListener, boolean checkboxChecked, String title, String description, REAOnItemClickListener onItemClickListener,
        REAOnClickListener addButtonOnClickListener, REAOnClickListener settingsButtonOnClickListener) {
      this.onCheckedChangeListener = checkListener == null ? // build our own onCheckChangeListener that redirects to checkListener and updates checkboxChecked 
          null : 
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          ScheduleDrawerListEntry.this.checkboxChecked = isChecked;
          checkListener.onCheckedChanged(buttonView, isChecked);          
        }
      };
      
      this.checkboxChecked                = checkboxChecked;
      this.title                          = title;
      this.description                    = description;
      this.onItemClickListener            = onItemClickListener;
      this.addButtonOnClickListener       = addButtonOnClickListener;
      this.settingsButtonOnClickListener  = settingsButtonOnClickListener;
    }
  }
  
  static final class DrawerElementViewHolder extends AbstractREViewHolder<ScheduleDrawerListEntry> {
    
    private final View     checkboxContainer;
    private final CheckBox checkbox;
    private final TextView titleTextView;
    private final TextView descriptionTextView;
    private final View     settingsButton;
    
    static View getViewHolder(MainView mainView, ViewGroup parent, View convertView, ScheduleDrawerListEntry model) {
      return AbstractREViewHolder.getViewHolderRootView(DrawerElementViewHolder.class, mainView, parent, convertView, model);
    }
    
    
    DrawerElementViewHolder(MainView mainView, ViewGroup parent) {
      super(mainView, parent);
      
      checkboxContainer = rootView.findViewById(R.id.component_schedule_drawer_list_element_checkbox_container);
      checkbox = (CheckBox) rootView.findViewById(R.id.component_schedule_drawer_list_element_checkbox);
      titleTextView = (TextView) rootView.findViewById(R.id.component_schedule_drawer_list_element_title_textview);
      descriptionTextView = (TextView) rootView.findViewById(R.id.component_schedule_drawer_list_element_description_textview);
      settingsButton = rootView.findViewById(R.id.component_schedule_drawer_list_element_settings_button);
    }
    
    
    @Override
    protected int getLayoutResId() {
      return R.layout.component_schedule_drawer_list_element;
    }
    
    @Override
    protected void setViewHolderContent(ScheduleDrawerListEntry element) {
      // The listener is always cleared before setChecked. Otherwise setting the state of a
      // recycled view would fire the previous entry's listener and toggle that calendar's setting.
      if (element.onCheckedChangeListener == null) {
        checkboxContainer.setVisibility(View.GONE);
        checkbox.setOnCheckedChangeListener(null);
      }
      else {
        checkboxContainer.setVisibility(View.VISIBLE);
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(element.checkboxChecked);
        checkbox.setOnCheckedChangeListener(element.onCheckedChangeListener);
      }
      
      titleTextView.setText(element.title);
      
      if (element.description == null) {
        descriptionTextView.setVisibility(View.GONE);
      } else {
        descriptionTextView.setVisibility(View.VISIBLE);
        descriptionTextView.setText(element.description);
      }
      // A hidden settings button keeps its old listener. Only visibility stops it from being used.
      if (element.settingsButtonOnClickListener == null) {
        settingsButton.setVisibility(View.GONE);
      } else {
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(element.settingsButtonOnClickListener);
      }
      
    }
  }
  
  
  /**
   * Must run on the UI thread. Each integration row is shown only when its account info carries
   * integration data. The section title is shown only when at least one row is visible.
   */
  private void updateIntegrationUIRun() {
    boolean someIntegrationVisible = false;
    
    {
      AcademicAccountInfo integrationsInfo = controller.getAcademicAccountManager().getCoursesAcademicAccountInfo();
      IntegrationData integrationData = integrationsInfo == null ? null : integrationsInfo.getIntegrationData();
      
      if (integrationData == null) {
        courseIntegrationContainer.setVisibility(View.GONE);
      }
      else {
        courseIntegrationContainer.setVisibility(View.VISIBLE);
        someIntegrationVisible = true;
        SimpleListElementDisplay.SLEDParams.Builder params = createRowForIntegration(controller.getMainActivity(), integrationsInfo, integrationData);
        SimpleListElementDisplay.getViewForListAdapter(controller.getMainActivity(), courseIntegrationContainer, null, params);
      }
    }
    {
      AcademicAccountInfo integrationsInfo = controller.getAcademicAccountManager().getEventsAcademicAccountInfo();
      IntegrationData integrationData = integrationsInfo == null ? null : integrationsInfo.getIntegrationData();
      
      if (integrationData == null) {
        eventIntegrationContainer.setVisibility(View.GONE);
      }
      else {
        eventIntegrationContainer.setVisibility(View.VISIBLE);
        someIntegrationVisible = true;
        
        SimpleListElementDisplay.SLEDParams.Builder params = createRowForIntegration(controller.getMainActivity(), integrationsInfo, integrationData);
        SimpleListElementDisplay.getViewForListAdapter(controller.getMainActivity(), eventIntegrationContainer, null, params);
      }
    }
    
    integrationTitleView.setVisibility(someIntegrationVisible ? View.VISIBLE : View.GONE);
  }
  
  
  /**
   * With no academic account, the row shows the connect text. Otherwise it shows the connected
   * status. Both use the integration's short name.
   */
  private static SimpleListElementDisplay.SLEDParams.Builder createRowForIntegration(Activity activity, AcademicAccountInfo info, IntegrationData integrationData) {
    String subDescription = info.getAcademicAccount() == null ?
        activity.getString(R.string.integration_connect_action_text, integrationData.integration_short_name) :
        activity.getString(R.string.integration_connected_status_text, integrationData.integration_short_name);
    
    return new SimpleListElementDisplay.SLEDParams.Builder()
        .setLayout(SimpleListElementDisplay.RowLayout.SMALL_ROW)
        .setLongDescription(subDescription)
        .setIcon(REController.getIntegrationIcon(integrationData))
        .setIconBackgroundOutline(false)
        .setIconSizeDip(32);
  }
}

package com.jalladex.view.page.home;

import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.R;
import com.jalladex.REAndroidUtils;
import com.jalladex.androidutils.AccessibilityUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.controller.service.schedule.eventinfo.ScheduledEventInfo;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.attendance.QRScanningSubPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.campusguide.GlobalSearchSubPage;
import com.jalladex.view.page.home.favorites.UserFavoritesEditSubPage;
import com.jalladex.view.page.inbox.NotificationCenterPage;
import com.jalladex.view.page.schedule.CalendarEventDisplay;
import com.jalladex.view.page.schedule.ScheduleSubPage;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.page.schedule.subpage.UserEventEditSubPage;
import com.jalladex.view.page.schedule.subpage.courses.browse.CoursesListingDisplay;
import com.jalladex.view.page.schedule.subpage.courses.browse.MyCoursesSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.SchoolCourseHomeSubPage;
import com.jalladex.view.page.schedule.subpage.myevents.MyDueDatesSubPage;
import com.jalladex.view.uicomponents.UIBlockRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyListPlaceHolder;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHomeCourseItem;
import com.jalladex.view.uicomponents.uiblock.UIBHomeItem;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator3dp;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeaderHome;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorites;
import com.jalladex.view.uicomponents.uiblock.UIBWaitIndicator;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HomePage extends AbstractRootPage {
	
	private static final int MAX_ITEMS_COUNT_PER_SUBLIST = 3;
	
	private RERecyclerView  mainListView;
	private UIBlockRVAdapter mainListAdapter;
	
	private HomePageHeaderViewHolder headerViewHolder;
	
	private List<TodoEventInfo>       todoEventInfoList = null;
	private List<ScheduledEventInfo>  scheduledEventInfoList = null;
	private List<SchoolCourseInfo>    schoolCourseInfoList = null; 
	
	private boolean isSearchOpen = false;
	private int currentFavsPageIndex = 0;
	
	public HomePage(MainView mainView) {
		super(mainView);
		
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.page_home;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; // Pan the window to keep the focused field visible
	}
	
	@Override
	protected int getSystemBarColor() {
		return AndroidUtils.colorToAlpha(AppBranding.getBrandingColorForUIControl(controller.getMainActivity()), 1);
	}
	
	@Override
	protected boolean isSystemBarColorLight() {
		return false;
	}
	
	@Override
	protected void initComponents(View view) {
		
		mainListView = (RERecyclerView)view.findViewById(R.id.page_home_main_listview);
		
		View listViewHeader = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.component_home_page_dummy_header, null);
		headerViewHolder = new HomePageHeaderViewHolder(controller, view, listViewHeader);
		AccessibilityUtils.applyAccessibilityTraversalOrder(R.id.component_home_page_header_search_box_button, mainListView);
		mainListAdapter  = new UIBlockRVAdapter(controller.getMainActivity(), 
				UIBEmptyListPlaceHolder.Params.class, 
				UIBFeaturedItem.Params.class, 
				UIBFeaturedItems.Params.class, 
				UIBHomeItem.Params.class, 
				UIBListSectionTitle.Params.class, 
				UIBSearchHeaderHome.Params.class,
				UIBUserFavorites.Params.class,
				UIBWaitIndicator.Params.class,
				UIBHorizontalSeparator3dp.Params.class,
				UIBHomeCourseItem.Params.class
		);
		mainListAdapter.addHeaderView(listViewHeader);
		mainListAdapter.setDividerManager(null);
		mainListView.setAdapter(mainListAdapter);
		
		
		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void scheduleDBCacheInvalidated() {
				startDataRefresh();
			}
		});
		
		addModelListener(new REModelAdapter() {
            @Override
            public void appConfigurationChanged() {
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUIRun();
                    }
                });
            }
            
            @Override
            public void cachedTileImagesUpdated() {
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshUIRun();
                    }
                });
            }
            
            @Override
            public void notificationCenterContentChanged() {
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						refreshUIRun();
                    }
                });
            }
			
			@Override
			public void schoolFeatureEnabledChanged() {
				updateScanAndSecurityButtonStates();
			}
			
			@Override
			public void schoolSecurityServiceV2Changed() {
				updateScanAndSecurityButtonStates();
			}
			
			@Override
			public void userFavoritesChanged() {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
			}
		});
        
		
		updateScanAndSecurityButtonStates();
		
		mainListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				RecyclerView.LayoutManager layoutManager = mainListView.getLayoutManager();
				if (!(layoutManager instanceof LinearLayoutManager)) return;
				
				LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
				if (llm.findFirstVisibleItemPosition() == 0) { // first item is visible
					View firstItemView = llm.findViewByPosition(0);
					if (firstItemView == null) return; // shouldn't happen, just in case
					
					int firstItemTop = firstItemView.getTop();
					headerViewHolder.setScrollFromTop(-firstItemTop);
					
				} else { // shadow is always displayed
					headerViewHolder.setScrollFromTop(null);
				}
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		startDataRefresh();
	}
	
	private void startDataRefresh() {
		
		// sync status 2 means the schedule is currently syncing
		final boolean isSyncingSchedule = controller.getScheduleManager().getSyncingStatus() == 2;
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSyncingSchedule) {
					if (scheduledEventInfoList != null && scheduledEventInfoList.isEmpty()) {
						scheduledEventInfoList = null; // show loading wheel
					}
					if (todoEventInfoList != null && todoEventInfoList.isEmpty()) {
						todoEventInfoList = null; // show loading wheel
					}
				}
				
				refreshUIRun();
			}
		});
		
		final Day day = controller.getScheduleManager().getTodaysDay();
		controller.getScheduleManager().getUserEvents(day, view, new CallbackNN<List<ScheduledEventInfo>>() {
			@Override
			public void result(final List<ScheduledEventInfo> scheduledEventInfoList) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HomePage.this.scheduledEventInfoList = filterEvents(day, new ArrayList<>(scheduledEventInfoList));
						
						if ((isSyncingSchedule || controller.getScheduleManager().getSyncingStatus() == 2) && HomePage.this.scheduledEventInfoList.isEmpty()) {
							HomePage.this.scheduledEventInfoList = null; // show loading wheel
						}
						
						refreshUIRun();
					}
				});
			}
		});
		
		controller.getScheduleManager().getTodosList(new CallbackNN<List<TodoEventInfo>>() {
			@Override
			public void result(final List<TodoEventInfo> todoEventInfoList) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HomePage.this.todoEventInfoList = filterDueDates(todoEventInfoList);
						
						if ((isSyncingSchedule || controller.getScheduleManager().getSyncingStatus() == 2) && HomePage.this.todoEventInfoList.isEmpty()) {
							HomePage.this.todoEventInfoList = null; // show loading wheel
						}
						
						refreshUIRun();
					}
				});
			}
		});
		
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			@Override
			public void result(final List<SchoolCourseInfo> schoolCourseInfoList) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HomePage.this.schoolCourseInfoList = filterSchoolCourses(schoolCourseInfoList);
						
						if ((isSyncingSchedule || controller.getScheduleManager().getSyncingStatus() == 2) && HomePage.this.schoolCourseInfoList.isEmpty()) {
							HomePage.this.schoolCourseInfoList = null; // show loading wheel
						}
						
						refreshUIRun();
					}
				});
			}
		});
	}
	
	private List<ScheduledEventInfo> filterEvents(Day day, List<ScheduledEventInfo> scheduledEventInfoList) {
		
		GregorianCalendar todaysGC = day.getGregorianCalendar();
		final long l1 = todaysGC.getTimeInMillis();
		final long l2 = new GregorianCalendar(todaysGC.get(GregorianCalendar.YEAR), todaysGC.get(GregorianCalendar.MONTH), todaysGC.get(GregorianCalendar.DATE) + 1).getTimeInMillis();
		
		List<ScheduledEventInfo> allDayEvents = new ArrayList<>();
		
		// all-day events are moved to their own list, todos are dropped, timed events stay
		for (int i = scheduledEventInfoList.size() - 1; i >= 0; --i) {
			ScheduledEventInfo sei = scheduledEventInfoList.get(i);
			if (!sei.isTodo()) {
				if (!ScheduledEventInfo.isSEIAllDay(sei, l1, l2)) continue;
				allDayEvents.add(sei);
			}
			scheduledEventInfoList.remove(i);
		}
		
		if (allDayEvents.size() >= MAX_ITEMS_COUNT_PER_SUBLIST) {
			return allDayEvents;
		}
		
		long currEpoch = System.currentTimeMillis();
		for (int i = 0; i < scheduledEventInfoList.size() && allDayEvents.size() + scheduledEventInfoList.size() > MAX_ITEMS_COUNT_PER_SUBLIST; ) {
			if (scheduledEventInfoList.get(i).eventEndTimeMillis < currEpoch) {
				scheduledEventInfoList.remove(i);
			} else {
				++i;
			}
		}
		
		allDayEvents.addAll(scheduledEventInfoList);
		return allDayEvents;
	}
	
	private static List<TodoEventInfo> filterDueDates(List<TodoEventInfo> todoEventInfoList) {
		
		GregorianCalendar today = new GregorianCalendar();
		long now = System.currentTimeMillis();
		today.setTimeInMillis(now);
		int year  = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH);
		int day   = today.get(Calendar.DAY_OF_MONTH);
		today.clear();
		today.set(year, month, day);
		
		GregorianCalendar end = new GregorianCalendar();
		end.clear();
		end.set(year, month, day + 7);
		
		for (int i = todoEventInfoList.size() - 1; i >= 0; --i) { // descending order to avoid index problems
			if (shouldFilterDeadline(todoEventInfoList.get(i), today.getTimeInMillis(), end.getTimeInMillis())) {
				todoEventInfoList.remove(i);
			}
		}
		
		return todoEventInfoList;
	}
	
	private static boolean shouldFilterDeadline(TodoEventInfo tei, long today, long end) {
		long epoch = tei.getTodoTimeMillis();
		return (epoch > end || epoch < today);
	}
	
	private List<SchoolCourseInfo> filterSchoolCourses(List<SchoolCourseInfo> schoolCourseInfoList) {
		List<SchoolCourseInfo> filteredList = new ArrayList<>();
		if (schoolCourseInfoList == null) return filteredList; // shouldn't happen
		
		Collections.sort(schoolCourseInfoList, CoursesListingDisplay.SCI_COMPARATOR);
		
		// we remove duplicate SchoolCourses (we take the first valid SCI)
		Set<Integer> seenCourses = new TreeSet<>();
		
		long currEpoch = System.currentTimeMillis() / 1000;
		for (SchoolCourseInfo schoolCourseInfo : schoolCourseInfoList) {
			if (schoolCourseInfo.course == null || schoolCourseInfo.calendar == null) continue;
			if (seenCourses.contains(schoolCourseInfo.course.id)) continue;
			
			if (
					(schoolCourseInfo.calendar.active_from == -1   && schoolCourseInfo.calendar.active_until == -1)   ||
					(schoolCourseInfo.calendar.active_from == -1   && schoolCourseInfo.calendar.active_until > currEpoch) ||
					(schoolCourseInfo.calendar.active_from < currEpoch && schoolCourseInfo.calendar.active_until == -1) ||
					(schoolCourseInfo.calendar.active_from < currEpoch && schoolCourseInfo.calendar.active_until > currEpoch)
					) {
				
				filteredList.add(schoolCourseInfo);
				
				seenCourses.add(schoolCourseInfo.course.id);
			}
		}
		
		return filteredList;
	}
	
	@Override
	protected void refreshUIRun() {
		
		UserFavoriteRemovedMessageSubPage.displayIfNeeded(mainView);
		
		mainListAdapter.clear();
		
		School school = controller.getModel().getSchoolInfo().getSchool();
		AppConfiguration appConf = controller.getModel().getSchoolInfo().getAppConfiguration();
		SchoolPersona currentPersona = controller.getSettingsManager().getSelectedSchoolPersona();
		
		//Header
		String schoolName = school == null || appConf == null ? "" : school.short_name;
		String schoolLogoUrl = appConf == null ? null : appConf.school_name_logo_url;
		int brandingColor = AppBranding.getBrandingColorForUIControl(controller.getMainActivity());
		
		
		
		HomePageHeaderViewHolder.HomePageHeaderState headerViewState = new HomePageHeaderViewHolder.HomePageHeaderState(schoolName, schoolLogoUrl, brandingColor, onSearchBoxClickListener, isSearchOpen);
		headerViewHolder.setState(headerViewState);
		
		if(appConf != null) {
		    //Featured Tiles
			List<CampusGuideTile> featureTiles = appConf.getFeaturedTiles();
			if(!featureTiles.isEmpty()) {
				List<UIBFeaturedItem.Params> featuredItemParams = new ArrayList<>();
				for(final CampusGuideTile cgt: featureTiles) {
					featuredItemParams.add(
							new UIBFeaturedItem.Params(controller.getMainActivity())
							.setImageURL(controller.getCachedTileImagesSubController().getCachedImageUrl(cgt.img_url))
							.setUseBrandingColor(true)
							.setTitleText(cgt.name)
							.setOnClickListener(new REAOnClickListener(AppAction.HOME_FEATURED_TILE_CLICK) {
								@Override
								public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
									CampusGuidePage.onTileClickAction(mainView, cgt, actionListener);
								}
							})
							);
				}
				mainListAdapter.add(new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(featuredItemParams));
				mainListAdapter.add(new UIBHorizontalSeparator3dp.Params(controller.getMainActivity()));
			}
			
			//Favorites
			
			mainListAdapter.add(
					new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.favorites)
					.setActionButtonText(R.string.edit)
					.setActionButtonContentDescriptionTextResId(R.string.edit)
					.setActionButtonAction(new REAOnClickListener(AppAction.OPEN_EDIT_FAVORITES_PAGE) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							openPage(new UserFavoritesEditSubPage(mainView));
							actionListener.onUIActionCompleted();
						}
					})
					);
			List<UserFavorite> userFavorites = controller.getModel().getUserContent().getUserFavorites();
			mainListAdapter.add(new UIBUserFavorites.Params(controller.getMainActivity())
					.setUserFavorites(userFavorites)
					.setMaxFavoritesCount(appConf.max_num_user_favorites)
					.setPageIndex(currentFavsPageIndex)
					.setPageIndexChangedCallback(new CallbackNN<Integer>() {
						@Override
						public void result(Integer favsPageIndex) {
							currentFavsPageIndex = favsPageIndex;
						}
					})
					);
			
			
			mainListAdapter.add(new UIBHorizontalSeparator3dp.Params(controller.getMainActivity()));
		}
		
		
		if(currentPersona != null && currentPersona.home_todays_schedule_enabled) {
			addTodaysScheduleToListAdapter();
		}
		
		if(currentPersona != null && currentPersona.home_due_dates_enabled) {
			addDueDatesToListAdapter();
		}
		
		if(currentPersona != null && currentPersona.home_my_courses_enabled) {
			addSchoolCoursesToListAdapter();
		}
		
		//Unread Notifications
		List<UserNotification> unreadNotifications = controller.getNotificationCenterManager().getUnreadNotificationList();
		if(!unreadNotifications.isEmpty()) {
			mainListAdapter.add(
					new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.unread_notifications)
					.setActionButtonText(R.string.view_all)
					.setActionButtonAction(new REAOnClickListener(AppAction.VIEW_ALL_NOTIFICATIONS) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							openPage(new NotificationCenterPage(mainView));
							actionListener.onUIActionCompleted();
						}
					})
					);
			for(int i=0; i<unreadNotifications.size() && i<3; i++) {
				final UserNotification un = unreadNotifications.get(i);
				// notification types 301 and 302 are highlighted in red
				boolean isImportant = un.notification_type == 301 || un.notification_type == 302;
				int circleColor = AndroidUtils.getColor(controller.getMainActivity(), isImportant? R.color.red : R.color.orange);
				String title = NotificationCenterPage.getUserNotificationTitleText(controller.getMainActivity(), un);
				String description = NotificationCenterPage.getUserNotificationText(controller.getMainActivity(), un).toString();
				String timeReceived = RETimeFormatter.pastMessageTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(un.content_updated_time_epoch));
				
				mainListAdapter.add(
						new UIBHomeItem.Params(controller.getMainActivity())
						.setCircleColor(circleColor)
						.setTitleText(title)
						.setDescriptionText(description)
						.setHintText(timeReceived)
						.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
								NotificationCenterPage.onItemClickImpl(controller, un);
							}
						})
						);
			}
			mainListAdapter.add(new UIBHorizontalSeparator3dp.Params(controller.getMainActivity()));
		}
		
		mainListAdapter.notifyDataSetChanged();
	}
	
	private final View.OnClickListener onSearchBoxClickListener = new REAOnClickListener(AppAction.OPEN_SEARCH_CLICK) {
		@Override
		public void onClickImpl(View view, REAUIActionListenerCallback actionListener) {
			mainListView.post(new Runnable() {
				@Override
				public void run() {
					mainListView.smoothScrollToPosition(0);
				}
			});
			
			isSearchOpen = true;
			refreshUIRun();
			
			HomePage.this.openPage(new GlobalSearchSubPage(mainView) {
				@Override
				protected AbstractUIBSearchField createSearchHeader() {
					return UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBSearchHeaderHome.class);
				}
				
				@Override
				protected int getSystemBarColor() {
					return HomePage.this.getSystemBarColor();
				}
				
				@Override
				protected boolean isSystemBarColorLight() {
					return HomePage.this.isSystemBarColorLight();
				}
				
				@Override
				public void closeSubPage() {
					super.closeSubPage();
					
					HomePage.this.isSearchOpen = false;
					HomePage.this.refreshUIRun();
				}
			});
			
			actionListener.onUIActionCompleted();
		}
	};
	
	private void updateScanAndSecurityButtonStates() {
		boolean isScanAvailable = REController.isScanFeatureAvailable(controller);
		boolean isSecurityAvailable = REController.isCampusSecurityFeatureAvailable(controller);
		setQRButtonVisible(isScanAvailable);
		setSecurityButtonVisible(isSecurityAvailable);
		
		headerViewHolder.setLeftRightSpace(isScanAvailable, isSecurityAvailable);
	}
	
	@Override
	protected void actionQRButton(REAUIActionListenerCallback actionListener) {
		openPage(new QRScanningSubPage(mainView));
		actionListener.onUIActionCompleted();
	}
	
	@Override
	protected void actionSecurityButton(REAUIActionListenerCallback actionListener) {
		controller.actionOpenSecurityPage();
		actionListener.onUIActionCompleted();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.HOME_PAGE;
	}
	
	private void addTodaysScheduleToListAdapter() {

		mainListAdapter.add(
				new UIBListSectionTitle.Params(controller.getMainActivity())
				.setTitleTextResId(R.string.todays_schedule)
				.setActionButtonText(R.string.view_all)
				.setActionButtonAction(new REAOnClickListener(AppAction.VIEW_ALL_SCHEDULE) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
						openPage(new ScheduleSubPage(mainView));
						actionListener.onUIActionCompleted();
					}
				})
				);

		if(scheduledEventInfoList == null) {
			mainListAdapter.add(new UIBWaitIndicator.Params(controller.getMainActivity()));
		}
		else if(!scheduledEventInfoList.isEmpty()) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeInMillis(System.currentTimeMillis());
			int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);
			cal.clear();
			cal.set(year, month, day);
			long startTimeMillis = cal.getTimeInMillis();
			cal.set(year, month, day+1);
			long endTimeMillis = cal.getTimeInMillis();

			for(int i=0; i<scheduledEventInfoList.size() && i<MAX_ITEMS_COUNT_PER_SUBLIST; i++) {
				final ScheduledEventInfo sei = scheduledEventInfoList.get(i);
				String timeText = CalendarEventDisplay.CalendarEventViewHolder.getTimeTextForEvent(controller.getMainActivity(), sei, startTimeMillis, endTimeMillis, true);
				int circleColor = REAndroidUtils.getUserCalendarColor(controller.getMainActivity(), sei.associatedUserCalendar);
				mainListAdapter.add(
						new UIBHomeItem.Params(controller.getMainActivity())
						.setCircleColor(circleColor)
						.setTitleText(sei.eventName)
						.setHintText(timeText)
						.setOnClickListener(new REAOnClickListener(AppAction.HOME_TODAY_EVENT_CLICK) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback actionListener) {
								Runnable clickListener = Day.createScheduledEventInfoClickListener(mainView, sei);
								if (clickListener == null) return; // shouldn't happen
								
								clickListener.run();
								
								actionListener.onUIActionCompleted();
							}
						})
						);
			}
		} else {
			mainListAdapter.add(
					new UIBEmptyListPlaceHolder.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.nothing_scheduled)
					.setActionButtonText(R.string.add)
					.setActionButtonAction(new REAOnClickListener(AppAction.HOME_EMPTY_ADD_NEW_EVENT) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							openPage(new UserEventEditSubPage(mainView, null));
							actionListener.onUIActionCompleted();
						}
					})
					);
		}
		
		mainListAdapter.add(new UIBHorizontalSeparator3dp.Params(controller.getMainActivity()));

	}
	
	private void addDueDatesToListAdapter() {
		mainListAdapter.add(
				new UIBListSectionTitle.Params(controller.getMainActivity())
				.setTitleTextResId(R.string.due_dates)
				.setActionButtonText(R.string.view_all)
				.setActionButtonAction(new REAOnClickListener(AppAction.VIEW_ALL_DEADLINES) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
						openPage(new MyDueDatesSubPage(mainView));
						actionListener.onUIActionCompleted();
					}
				})
				);
		
		if(todoEventInfoList == null) {
			mainListAdapter.add(new UIBWaitIndicator.Params(controller.getMainActivity()));
		}
		else if(!todoEventInfoList.isEmpty()) {
			long currEpoch = System.currentTimeMillis();
			for(int i=0; i<todoEventInfoList.size() && i<MAX_ITEMS_COUNT_PER_SUBLIST; i++) {
				final TodoEventInfo tei = todoEventInfoList.get(i);
				int circleColor = REAndroidUtils.getUserCalendarColor(controller.getMainActivity(), tei.getAssociatedUserCalendar());
				UIBHomeItem.Params params = new UIBHomeItem.Params(controller.getMainActivity())
								.setCircleColor(circleColor)
								.setTitleText(tei.getTodoTitle())
								.setOnClickListener(new REAOnClickListener(AppAction.HOME_DUE_DATE_CLICK) {
									@Override
									public void onClickImpl(View view, REAUIActionListenerCallback actionListener) {
										openPage(new UserEventDisplaySubPage(mainView, tei.getEventId(), 13));
										actionListener.onUIActionCompleted();
									}
								});
				if(tei.getTodoTimeMillis() < currEpoch) {
					params.setHintText(controller.getMainActivity().getString(R.string.overdue));
					params.setHintTextColorRes(R.color.red);
				}
				else {
					params.setHintText(RETimeFormatter.readyHomeDueDateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochMillis(tei.getTodoTimeMillis())));
				}
				mainListAdapter.add(params);
			}
		} else {
			mainListAdapter.add(
					new UIBEmptyListPlaceHolder.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.no_due_dates)
					.setActionButtonText(R.string.add)
					.setActionButtonAction(new REAOnClickListener(AppAction.HOME_EMPTY_ADD_NEW_DUE_DATE) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							openPage(new UserEventEditSubPage(mainView, null, 13, null));
							actionListener.onUIActionCompleted();
						}
					})
					);
		}
		mainListAdapter.add(new UIBHorizontalSeparator3dp.Params(controller.getMainActivity()));

	}

	private void addSchoolCoursesToListAdapter() {
		if (schoolCourseInfoList == null || schoolCourseInfoList.isEmpty()) return;
		
		mainListAdapter.add(
				new UIBListSectionTitle.Params(controller.getMainActivity())
						.setTitleTextResId(R.string.my_courses)
						.setActionButtonText(R.string.view_all)
						.setActionButtonAction(new REAOnClickListener(AppAction.VIEW_ALL_COURSES) {
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
								openPage(new MyCoursesSubPage(mainView));
								actionListener.onUIActionCompleted();
							}
						})
		);
		
		for (SchoolCourseInfo schoolCourseInfo : schoolCourseInfoList) {
			final SchoolCourse course = schoolCourseInfo.course;
			if (course == null) continue; // shouldn't happen
			
			int circleColor = REAndroidUtils.getUserCalendarColor(controller.getMainActivity(), schoolCourseInfo.calendar);
			
			int iconId = course.isOnGoing() ? R.drawable.ic_globe : R.drawable.ic_profile_courses;
			
			mainListAdapter.add(
					new UIBHomeCourseItem.Params(controller.getMainActivity())
							.setIconResId(iconId)
							.setIconColor(circleColor)
							.setTitleText(course.course_name)
							.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
								@Override
								public void onClickImpl(View view, REAUIActionListenerCallback actionListener) {
									mainView.openPage(new SchoolCourseHomeSubPage(mainView, course.id));
									actionListener.onUIActionCompleted();
								}
							})
			);
		}
		
		mainListAdapter.add(new UIBHorizontalSeparator3dp.Params(controller.getMainActivity()));
	}
}

package com.jalladex.view.page.schedule.subpage.courses.browse;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.campuslinks.FollettBookStoreWebSubPage;
import com.jalladex.view.page.integration.IntegrationConfigSubPage;
import com.jalladex.view.page.schedule.subpage.courses.browse.CoursesListingDisplay.TermsFiltering;
import com.jalladex.view.page.schedule.subpage.courses.details.announcements.SchoolCourseAnnouncementsSubPage;
import com.jalladex.view.page.schedule.subpage.grades.MyCoursesGradesListingSubPage;
import com.jalladex.view.page.schedule.subpage.myevents.MyCoursesDueDatesSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shared courses page that lists the user's courses grouped by term. The subclass picks which
 * terms to show through the filtering passed to the constructor. With schedule integration, it
 * also starts a sync when the page opens and a manual sync from the refresh button.
 */
abstract class AbstractMyCoursesSubPage extends AbstractSubPage {
	
	/**
	 * Delay in milliseconds (10 seconds) between starting a manual sync through the integration
	 * and the follow-up full schedule sync fired by the handler.
	 */
	private static final long SCHEDULE_SYNC_START_DELAY = 10000L;
	
	private final TermsFiltering filtering;
	private final SyncUpdateHandler syncUpdateHandler;
	/**
	 * Set once a manual sync starts. While set, sync status changes stop driving the refresh
	 * animation, and account changes may show failure toasts.
	 */
	private boolean manualSyncInProgress;
	/**
	 * Set by the handler when it fires the follow-up full sync. After that, the next "not syncing"
	 * status ends the manual sync.
	 */
	private boolean manualSyncTerminating;
	
	//Views
	private UIBEmptyStateListFooter emptyStateUIBlock;
	private UIBlockLVAdapter mainListAdapter;

	/**
	 * IDs of the courses shown in the list, rebuilt on every refresh. The card menu pages are
	 * handed this set when they are opened.
	 */
	private final Set<Integer> currentCourseIds = new TreeSet<Integer>();
	
	AbstractMyCoursesSubPage(MainView mainView, TermsFiltering filtering) {
		super(mainView);
		
		this.filtering = filtering;
		this.syncUpdateHandler = new SyncUpdateHandler(this);
	}
	
	@Override
	protected final int getLayoutID(){
		return R.layout.subpage_my_courses;
	}

	@Override
	protected void initComponents(View pageView) {
		ListView mainLV = pageView.findViewById(R.id.subpage_my_courses_main_listview);
		mainLV.setDivider(null);
		mainLV.setDividerHeight(0);
		
		// Reports sync failures only while a manual sync is in progress; other account changes are
		// ignored here.
		addModelListener(new REModelAdapter(){
			@Override
			public void academicAccountChanged()  {
				if (!manualSyncInProgress) {
					return;
				}
				
				AcademicAccountInfo accountInfo = controller.getAcademicAccountManager().getCoursesAcademicAccountInfo();
				if (accountInfo == null) {
					return;
				}
				
				// Status 1: sync failed to start, status 4: sync failed to finish
				int syncStatus = accountInfo.getSyncStatusForCourses();
				if (syncStatus == 1) {
					AndroidUtils.showLongToastMessage(controller.getMainActivity(), R.string.sync_status_start_failed);
				}
				else if (syncStatus == 4) {
					AndroidUtils.showLongToastMessage(controller.getMainActivity(), R.string.sync_status_finish_failed);
				}
			}
		});
		
		// Stays hidden until viewAdded shows it, and viewAdded does so only with schedule
		// integration.
		setRefreshButtonVisible(false);
		
		boolean hasScheduleIntegration = controller.getAcademicAccountManager().hasScheduleIntegration();
		if (hasScheduleIntegration) {
			// With schedule integration the add button stays hidden, and the empty-state hint
			// below uses different text.
			setAddButtonVisible(false);
		}

		this.emptyStateUIBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBEmptyStateListFooter.Params(controller.getMainActivity())
				.setParentListView(mainLV)
				.setHintText(hasScheduleIntegration ? R.string.you_dont_have_any_courses_yet : R.string.courses_empty_placeholder_text)
				.setIconImageResId(R.drawable.empty_courses));
		// The footer is added before setAdapter, which ListView required on older Android
		// versions.
		mainLV.addFooterView(emptyStateUIBlock.getInflatedView());
		emptyStateUIBlock.setVisible(false);

		mainListAdapter = new UIBlockLVAdapter(controller.getMainActivity(),
				UIBGridMenu.CardMenuParams.class,
				UIBListSectionTitle.Params.class,
				UIBListEmptySection.Params.class,
				UIBLeftIconRowItem.Params.class) {
			@Override
			protected boolean ollIsEnabled(int pos) {
				AbstractUIBParams item = (AbstractUIBParams) getItem(pos);
				if (item instanceof UIBLeftIconRowItem.Params) {
					return true;
				}
				return false;
			}
		};
		mainLV.setAdapter(mainListAdapter);
	}

	/**
	 * Builds the card menu row. Tiles appear in the order they are added. Announcements needs its
	 * integration. Assignments and grades are always shown. The bookstore tile appears only on the
	 * current-terms page and only with the Follett integration.
	 */
	private void addMenuOptionsToAdapter() {
		List<AbstractUIBGridMenuOption.Params> menuOptions = new ArrayList<>();
		
		if (controller.getAcademicAccountManager().hasCourseAnnouncementsIntegration()) {
			menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_announcements)
					.setTextResId(R.string.announcements)
					.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_ANNOUNCEMENTS) {	
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionFinishedCallback) {
							openPage(new SchoolCourseAnnouncementsSubPage(mainView, currentCourseIds));
							actionFinishedCallback.onUIActionCompleted();
						}
					}));
		}
		
		menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
				.setDrawableResId(R.drawable.ic_tile_assignments)
				.setTextResId(R.string.assignments)
				.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_ASSIGNMENTS) {	
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionFinishedCallback) {
						openPage(new MyCoursesDueDatesSubPage(mainView, currentCourseIds));
						actionFinishedCallback.onUIActionCompleted();
					}
				}));
		
		menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
				.setDrawableResId(R.drawable.ic_tile_grades)
				.setTextResId(R.string.grades)
				.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_EXAMS) {	
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionFinishedCallback) {
						openPage(new MyCoursesGradesListingSubPage(mainView, currentCourseIds));
						actionFinishedCallback.onUIActionCompleted();
					}
				}));
		
		if (filtering == TermsFiltering.CURRENT_ONLY && controller.getAcademicAccountManager().hasFollettBookStoreIntegration()) {
			menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_bookstore)
					.setTextResId(R.string.buy_books)
					.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_BOOKSTORE) {	
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionFinishedCallback) {
							FollettBookStoreWebSubPage.attemptOpenFolletBookStore(mainView, null);
							actionFinishedCallback.onUIActionCompleted();
						}
					}));
		}
		
		UIBGridMenu.CardMenuParams uiParams = new UIBGridMenu.CardMenuParams(controller.getMainActivity());
		uiParams.setMenuContent(menuOptions);
		mainListAdapter.add(uiParams);
	}

	/**
	 * Prefers the courses account and falls back to the events account. Returns null if neither
	 * exists.
	 */
	private AcademicAccountInfo getCourseOrEventsAcademicAccountInfo() {
		AcademicAccountInfo accountInfo = controller.getAcademicAccountManager().getCoursesAcademicAccountInfo();
		if (accountInfo != null) {
			return accountInfo;
		}
		
		return controller.getAcademicAccountManager().getEventsAcademicAccountInfo();
	}

	@Override
	protected void refreshUIImpl(final Runnable refreshEndRunnable) {
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			@Override
			public void result(final List<SchoolCourseInfo> courses) {
				controller.getMainActivity().runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						refreshUIRun(courses);
					}
				});
				
				refreshEndRunnable.run();
				setWaitViewVisible(false);
			}
		});
	}
	
	/*
	 * Returns 0 if the list is null
	 */
	private static int getTermsWithCoursesCount(List<SchoolCourseInfo> schoolCourses) {
		if (schoolCourses == null) {
			return 0;
		}
		
		Set<Integer> termIDs = new TreeSet<Integer>();
		for (SchoolCourseInfo sci : schoolCourses) {
			if (sci.calendar == null || sci.course == null) {
				continue;
			}
			
			termIDs.add(sci.calendar.id);
		}

		return termIDs.size();
	}
	/**
	 * Rebuilds the list from scratch. The adapter and the course ID set are both cleared first, so
	 * no stale rows or IDs remain.
	 */
	private void refreshUIRun(List<SchoolCourseInfo> schoolCourses) {
		mainListAdapter.clear();
		currentCourseIds.clear();
		
		int termsWithCoursesCount = getTermsWithCoursesCount(schoolCourses);
		
		// The empty state looks at all terms, not only the filtered ones. So a current-terms page
		// whose courses are all past shows no empty state, just the menu and the "previous terms"
		// row.
		emptyStateUIBlock.setVisible(termsWithCoursesCount == 0);
		if (termsWithCoursesCount > 0 && schoolCourses != null) {
			addMenuOptionsToAdapter();
			
			Tuple2NN<Set<Integer>, Set<Integer>> ids = CoursesListingDisplay.addCourseInfoToAdapter(mainView, mainListAdapter, schoolCourses, filtering);
			Set<Integer> termIDs   = ids.get1();
			Set<Integer> courseIDs = ids.get2();

			currentCourseIds.addAll(courseIDs);
			
			// termIDs holds only the terms that passed the filter. For example, with 3 terms that
			// have courses and 1 of them current, 1 != 3, so the current page shows the "previous
			// terms" link.
			boolean isMoreCoursesInPreviousTerms = termIDs.size() != termsWithCoursesCount;
			if (isMoreCoursesInPreviousTerms && filtering == TermsFiltering.CURRENT_ONLY) {
				mainListAdapter.add(new UIBListEmptySection.Params(controller.getMainActivity()));
				
				mainListAdapter.add(new UIBLeftIconRowItem.Params(controller.getMainActivity())
						.setIconImageResId(R.drawable.ic_time)
						.setIconColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray))
						.setTitle(R.string.previous_terms)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_PREVIOUS_TERMS) {	
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback actionFinishedCallback) {
								openPage(new PreviousTermsSubPage(mainView));
								actionFinishedCallback.onUIActionCompleted();
							}
						})
				);
			}
		}
		mainListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		boolean hasScheduleIntegration = controller.getAcademicAccountManager().hasScheduleIntegration();
		
		//Syncing status changes are only handled if schedule integration is enabled
		addScheduleListener(new REScheduleAdapter(){
			@Override
			public void schoolCoursesChanged() {
				refreshUI();
			}
			
			@Override
			public void syncingStatusChanged() {
				// hasScheduleIntegration is read once, when the view is added, and is not checked
				// again.
				if (!hasScheduleIntegration) {
					return;
				}
				
				// Any non-zero status counts as syncing.
				boolean isSyncingInProgress = controller.getScheduleManager().getSyncingStatus() != 0;
				updateRefreshButtonWithSyncState(isSyncingInProgress);
				
				// The list is reloaded once syncing ends, so courses from the sync appear.
				if (!isSyncingInProgress) {
					refreshUI();
				}
			}
		});
		refreshUI();
		
		
		if (hasScheduleIntegration) {
			setRefreshButtonVisible(true); //Don't display the button if schedule integration is disabled.

			// Start a first sync when the view is added
			setRefreshButtonAnimating(true);
			controller.getScheduleManager().startFullSync();
		}
	}
	
	
	/**
	 * This will only feed events when the refresh/sync button has been manually click by the user.
	 */
	private static class SyncUpdateHandler extends MainActivity.REHandler<AbstractMyCoursesSubPage>{
		SyncUpdateHandler(AbstractMyCoursesSubPage myCoursesSubPage) {
			super(myCoursesSubPage);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The page is held weakly. Nothing happens if it was collected or killed before the
			// delay ran out.
			AbstractMyCoursesSubPage myCoursesSubPage = weakReference.get();
			if (myCoursesSubPage == null || myCoursesSubPage.killed) {
				return;
			}
			
			// The flag must be set before the sync starts, so the "not syncing" status that
			// follows this sync ends the manual sync state.
			myCoursesSubPage.manualSyncTerminating = true;
			myCoursesSubPage.controller.getScheduleManager().startFullSync();
		}
	}
	@Override
	protected void actionRefreshButton(REAUIActionListenerCallback actionFinishedCallback) {
		AcademicAccountInfo accountInfo = getCourseOrEventsAcademicAccountInfo();
		if (accountInfo == null) {
			return;
		}
		
		IntegrationData integrationData = accountInfo.getIntegrationData();
		if (integrationData == null) {
			return;
		}
		
		IntegrationConfigSubPage.startSyncAction(controller, this, accountInfo, integrationData, new Runnable() {
			@Override
			public void run() {
				// These flags are set before the delayed message is scheduled, so the handler
				// always finds the manual sync in progress.
				manualSyncInProgress = true;
				manualSyncTerminating = false;
				setRefreshButtonAnimating(true);
				
				// After 10 seconds the handler starts a full sync. Until then the button keeps
				// animating whatever status arrives.
				syncUpdateHandler.runHandleMessageWithDelay(SCHEDULE_SYNC_START_DELAY);
			}
		});
		
		actionFinishedCallback.onUIActionCompleted();
	}
	
	@Override
	protected void actionAddButton(REAUIActionListenerCallback actionFinishedCallback) {
		openPage(new SearchAddCourseSubPage(mainView));
		actionFinishedCallback.onUIActionCompleted();
	}

	/**
	 * Status callbacks may arrive off the UI thread, so the button update is posted to it.
	 */
	private void updateRefreshButtonWithSyncState(final boolean isScheduleSyncing) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateRefreshButtonStateRun(isScheduleSyncing);
			}
		});
	}
	/**
	 * Outside a manual sync, the animation follows the sync status. During a manual sync it stays
	 * on until the handler has run and a "not syncing" status arrives; that status clears both
	 * flags.
	 */
	private void updateRefreshButtonStateRun(boolean isScheduleSyncing) {
		if (!manualSyncInProgress) {
			setRefreshButtonAnimating(isScheduleSyncing);
		}
		
		if (manualSyncTerminating && !isScheduleSyncing) {
			manualSyncInProgress = false;
			manualSyncTerminating = false;
			
			setRefreshButtonAnimating(false);
		}
	}
}

package com.jalladex.view.page.schedule.subpage.courses.details;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBackAsyncWrapper;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple3;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.announcements.SchoolCourseAnnouncementDetailsSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDThreadsSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.info.SchoolCourseInfoSubPage;
import com.jalladex.view.page.schedule.subpage.grades.MyCourseGradesListingSubPage;
import com.jalladex.view.page.schedule.subpage.myevents.MyCourseDueDatesSubPage;
import com.jalladex.view.uicomponents.UIBlockPLVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu.CardMenuParams;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementCompact;

import java.util.ArrayList;
import java.util.List;

public class SchoolCourseHomeSubPage extends AbstractSubPage {

	private final int schoolCourseId;
	
	private SchoolCourse cachedSchoolCourse = null; //only non-null when cachedCardsMenu != null
	private CardMenuParams cachedCardsMenu = null;
	
	private UIBlockPLVAdapter mainListAdapter;
	
	public SchoolCourseHomeSubPage(MainView mainView, int schoolCourseId) {
		super(mainView);
		
		this.schoolCourseId = schoolCourseId;
	}
	
	private CardMenuParams createCardMenuParams(List<CourseRosterItem> _rosterItems, SocialGroup _discussionSocialGroup) {
		
		List<AbstractUIBGridMenuOption.Params> menuOptions = new ArrayList<>();
		
		menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
				.setDrawableResId(R.drawable.ic_tile_assignments)
				.setTextResId(R.string.assignments)
				.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_ASSIGNMENTS) { @Override public void onClickImpl(View view, REAUIActionListenerCallback callback) {
					openPage(new MyCourseDueDatesSubPage(mainView, schoolCourseId));
					callback.onUIActionCompleted();
				}}));

		if (_discussionSocialGroup != null) {
			menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_discussions)
					.setTextResId(R.string.discussions)
					.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_DISCUSSIONS) { @Override public void onClickImpl(View view, REAUIActionListenerCallback callback) {
						openPage(new SchoolCourseDThreadsSubPage(mainView, _discussionSocialGroup));
						callback.onUIActionCompleted();
					}}));
		}
		
		menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
				.setDrawableResId(R.drawable.ic_tile_grades)
				.setTextResId(R.string.grades)
				.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_EXAMS) { @Override public void onClickImpl(View view, REAUIActionListenerCallback callback) {
					openPage(new MyCourseGradesListingSubPage(mainView, schoolCourseId));
					callback.onUIActionCompleted();
				}}));
		
		// With no roster entries the roster card is left out.
		if (!_rosterItems.isEmpty()) {
			menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
					.setDrawableResId(R.drawable.ic_tile_roster)
					.setTextResId(R.string.course_roster)
					.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_ROSTER) { @Override public void onClickImpl(View view, REAUIActionListenerCallback callback) {
						openPage(new SchoolCourseRosterSubPage(mainView, _rosterItems));
						callback.onUIActionCompleted();
					}}));
		}
		
		menuOptions.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity())
				.setDrawableResId(R.drawable.ic_tile_courseinfo)
				.setTextResId(R.string.course_info)
				.setOnClickAction(new REAOnClickListener(AppAction.COURSES_CARD_INFO) { @Override public void onClickImpl(View view, REAUIActionListenerCallback callback) {
					openPage(new SchoolCourseInfoSubPage(mainView, schoolCourseId));
					callback.onUIActionCompleted();
				}}));
		
		CardMenuParams params = new CardMenuParams(controller.getMainActivity());
		params.setMenuContent(menuOptions);
		
		return params;
	}
	
	private void fetchCardMenuContent(final CallbackNN<CardMenuParams> _callback) {
		setWaitViewVisible(true);
		
		controller.runTaskInBackground(new Runnable() {
			@Override
			public void run() {
				refreshProcessStep1(_callback);
				setWaitViewVisible(false);
			}
		});
	}

	private void refreshProcessStep1(final CallbackNN<CardMenuParams> _callback) {
		GetRequestCallBack<SchoolCourse> schoolCourseCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<SchoolCourse>());
		GetRequestCallBack<ResourcesListResource<CourseRosterItem>> rosterItemsCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<CourseRosterItem>>());
		GetRequestCallBack<ResourcesListResource<SocialGroup>> socialGroupsCB = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<ResourcesListResource<SocialGroup>>());
		controller.getWebserviceAPISubController().getSchoolCourseById(schoolCourseId, schoolCourseCB);
		controller.getWebserviceAPISubController().getSchoolCourseRosters(schoolCourseId, rosterItemsCB);
		controller.getWebserviceAPISubController().getSocialGroupBySchoolCourseId(schoolCourseId, socialGroupsCB);
		
		// All three requests are issued before any wait, so they run in parallel. This blocks,
		// which is why it runs through runTaskInBackground.
		Tuple3<SchoolCourse, String, Integer> schoolCourseTuple = schoolCourseCB.waitAndGetResult();
		Tuple3<ResourcesListResource<CourseRosterItem>, String, Integer> rosterItemsTuple = rosterItemsCB.waitAndGetResult();
		Tuple3<ResourcesListResource<SocialGroup>, String, Integer> socialGroupsTuple = socialGroupsCB.waitAndGetResult();

		SchoolCourse schoolCourse = schoolCourseTuple.get1();
		// Course and roster are both required to build the menu. On failure the last cached menu
		// is reused; with none, the page closes and the callback is never called.
		if (schoolCourse == null || rosterItemsTuple.get1() == null) {
			if (cachedCardsMenu == null) {
				
				closeSubPage();
			}
			else {
				_callback.result(cachedCardsMenu);
			}
			
			return;
		}
		
		SocialGroup discussionSocialGroup = null;
		// Picks the first group whose wall is enabled and whose type is course-integrated. A
		// missing or failed group list just hides the discussions card.
		if (socialGroupsTuple.get1() != null) {
			for (SocialGroup sg : socialGroupsTuple.get1().resourcesList) {
				if (!SocialGroup.isWallDisabled(sg) && SocialGroup.SocialGroupType.getSocialGroupType(sg) == SocialGroup.SocialGroupType.TYPE_COURSE_INTEGRATED) {
					discussionSocialGroup = sg;
					break;
				}
			}
		}
		
		List<CourseRosterItem> rosterItems = rosterItemsTuple.get1().resourcesList;
		
		if (discussionSocialGroup == null) {
			refreshProcessStep3(schoolCourse, rosterItems, discussionSocialGroup, _callback);
		}
		else {
			refreshProcessStep2(schoolCourse, rosterItems, discussionSocialGroup, _callback);
		}
	}

	private void refreshProcessStep2(final SchoolCourse _schoolCourse, final List<CourseRosterItem> _rosterItems, final SocialGroup _discussionSocialGroup, final CallbackNN<CardMenuParams> _callback) {
		// Fetches at most one thread, only to learn whether any exist. The discussions card is
		// offered only when at least one thread is returned.
		controller.getWebserviceAPISubController().getSocialGroupThreads(_discussionSocialGroup.id, 1, 1, null, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupThread> threadsResourceList) {
				boolean hasThreads = threadsResourceList != null && !threadsResourceList.resourcesList.isEmpty();
				
				refreshProcessStep3(_schoolCourse, _rosterItems, (hasThreads ? _discussionSocialGroup : null), _callback);
			}
		});
	}
	
	private void refreshProcessStep3(final SchoolCourse _schoolCourse, final List<CourseRosterItem> _rosterItems, final SocialGroup _discussionSocialGroup, final CallbackNN<CardMenuParams> _callback) {
	    // Falls back to the course name when the code is null or empty.
	    setTitleComponentText(Utils.isStringNullOrEmpty(_schoolCourse.course_code) ? _schoolCourse.course_name : _schoolCourse.course_code);
		
		// Set before cachedCardsMenu so the course is present whenever the menu is cached.
		cachedSchoolCourse = _schoolCourse;
		cachedCardsMenu = createCardMenuParams(_rosterItems, _discussionSocialGroup);
		_callback.result(cachedCardsMenu);
	}
	
	private AbstractUIBParams<UIBSchoolCourseAnnouncementCompact> scaToUIBP(SchoolCourseAnnouncement schoolCourseAnnouncement) {
		final int schoolCourseAnnouncementId = schoolCourseAnnouncement.id;
		final UIBSchoolCourseAnnouncementCompact.Params scaUIBP = new UIBSchoolCourseAnnouncementCompact.Params(controller.getMainActivity(), schoolCourseAnnouncement).setRead(controller.getModel().getUserContent().isCourseAnnouncementRead(schoolCourseAnnouncementId)); 
		return scaUIBP.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) { @Override public void onClickImpl(View view, REAUIActionListenerCallback callback) {
			// Stays null until the card menu has loaded at least once.
			final String courseCode = cachedSchoolCourse == null ? null : cachedSchoolCourse.course_code;
			
			SchoolCourseAnnouncementDetailsSubPage.openSubPage(mainView, courseCode, schoolCourseAnnouncementId);
			// Re-reads the flag after opening the details page and redraws the list so the row
			// shows any change.
			scaUIBP.setRead(controller.getModel().getUserContent().isCourseAnnouncementRead(schoolCourseAnnouncementId));
			mainListAdapter.notifyDataSetChanged();
			callback.onUIActionCompleted();
		}});
	}
	
		
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_COURSE_HOME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_home;
	}
	
	@Override
	protected void initComponents(View _contentView) {
		setTitleComponentText(R.string.loading);
		
		PullToRefreshListViewContainer plvc = (PullToRefreshListViewContainer) _contentView.findViewById(R.id.subpage_school_course_home_main_listview);
		// No list dividers; separators are added as explicit rows.
		plvc.getListView().setDivider(null);
		plvc.getListView().setDividerHeight(0);
		
		mainListAdapter = new UIBlockPLVAdapter(controller.getMainActivity(), plvc, UIBGridMenu.CardMenuParams.class, UIBListSectionTitle.Params.class, UIBEmptyStateListFooter.Params.class, UIBSchoolCourseAnnouncementCompact.Params.class) {
			
			private int nonAnnouncementRowCount = 0;
			
			@Override
			protected int getObjectId(AbstractUIBParams uibp) {
				if (uibp instanceof UIBSchoolCourseAnnouncementCompact.Params) {
					return ((UIBSchoolCourseAnnouncementCompact.Params) uibp).schoolCourseAnnouncement.id;
				}
				
				return 0;
			}
			
			@Override
			protected boolean isDuplicateObject(AbstractUIBParams uibp) {
				// Every row type other than announcements gets id 0 from getObjectId, so these
				// skip the base duplicate check.
				if (uibp instanceof UIBGridMenu.CardMenuParams || uibp instanceof UIBListSectionTitle.Params || uibp instanceof UIBEmptyStateListFooter.Params || uibp instanceof UIBHorizontalSeparator.Params) {
					return false;
				}
				
				return super.isDuplicateObject(uibp);
			}
			
			@Override
			protected void refreshQuery(final int start, final int end, final Runnable preRunnable, final Runnable postRunnable) {
				
				// Announcement rows are interleaved with non-announcement rows (menu, title,
				// separators, empty state), so nonAnnouncementRowCount shifts list positions back
				// to announcement positions for the API. It is reset only on the first page and
				// keeps growing across later pages.
				final boolean isFirstPageQuery = start == 1;
				
				if (isFirstPageQuery) {
					nonAnnouncementRowCount = 0;
				}
				
				final int expectedItemsCount = end - start;
				
				final List<AbstractUIBParams<?>> resultsList = new ArrayList<AbstractUIBParams<?>>();
				
				GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> schoolCourseAnnouncementsCB = new GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>() {

					@Override
					protected void requestResult(ResourcesListResource<SchoolCourseAnnouncement> scaListResource) {
						if (scaListResource != null) {
							// An empty result shows the empty state only on the first page. A null
							// result adds nothing, but queryResult still runs so the page
							// completes.
							if (scaListResource.resourcesList.isEmpty() && isFirstPageQuery) {
								resultsList.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
										.setIconImageResId(R.drawable.empty_rocket)
										.setHintText(R.string.announcement_not_available));
								
								nonAnnouncementRowCount++;
							}
							else {
								if (isFirstPageQuery) {
									resultsList.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
									nonAnnouncementRowCount++;
								}
								
								for (SchoolCourseAnnouncement sca : scaListResource.resourcesList) {
									resultsList.add(scaToUIBP(sca));
									
									resultsList.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
									nonAnnouncementRowCount++;
									
									// Each announcement adds two rows. Example: start=1, end=21
									// gives 20 expected; menu, title and separator make 3 rows and
									// count 3, so 9 announcements bring it to 21 rows and count
									// 12. The next page, 21 to 41, then requests 9 to 29.
									if (resultsList.size() >= expectedItemsCount) {
										break;
									}
								}
							}
						}
						
						queryResult(start, end, preRunnable, postRunnable, resultsList); 
					}
					
				};
				
				if (isFirstPageQuery) {
					fetchCardMenuContent(new CallbackNN<CardMenuParams>() {
						@Override
						public void result(CardMenuParams params) {
							resultsList.add(params);
							
							if (!controller.getAcademicAccountManager().hasCourseAnnouncementsIntegration()) {
								queryResult(start, end, preRunnable, postRunnable, resultsList); 
								return;
							}
							
							// Counts the card menu row. Without the integration there are no
							// announcements, so the count is left untouched.
							nonAnnouncementRowCount++;
							
							resultsList.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.announcements));
							nonAnnouncementRowCount++;
							
							//triggers queryResult(start, end, preRunnable, postRunnable, resultsList); 
							controller.getWebserviceAPISubController().getSchoolCourseAnnouncements(schoolCourseId, start, (end - nonAnnouncementRowCount), schoolCourseAnnouncementsCB);
						}
					});
				}
				else {
					//triggers queryResult(start, end, preRunnable, postRunnable, resultsList); 
					controller.getWebserviceAPISubController().getSchoolCourseAnnouncements(schoolCourseId, (start - nonAnnouncementRowCount), (end - nonAnnouncementRowCount), schoolCourseAnnouncementsCB);
				}
			}
		};
		
		plvc.setAdapter(mainListAdapter);
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		
		mainListAdapter.refreshMostRecent();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Each time the page is shown, the list reloads its most recent items.
		refreshUI();
	}
}

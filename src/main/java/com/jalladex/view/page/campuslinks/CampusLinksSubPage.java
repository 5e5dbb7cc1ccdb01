package com.jalladex.view.page.campuslinks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.attendance.MyActivitiesSubPage;
import com.jalladex.view.page.attendance.QRScanningSubPage;
import com.jalladex.view.page.campaign.SchoolCampaignDetailsSubPage;
import com.jalladex.view.page.campaign.SchoolCampaignsSubPage;
import com.jalladex.view.page.campusdirectory.AdvisorsSubPage;
import com.jalladex.view.page.campusdirectory.CampusServiceSubPage;
import com.jalladex.view.page.campusdirectory.CampusServicesSubPage;
import com.jalladex.view.page.campusdirectory.StoreListSubPage;
import com.jalladex.view.page.challenges.CampusToursSubPage;
import com.jalladex.view.page.enrollment.EnrollmentSubPage;
import com.jalladex.view.page.events.EventsSubPage;
import com.jalladex.view.page.events.MyUpcomingEventsSubPage;
import com.jalladex.view.page.integration.HTML5WebAppIntegrationSubPage;
import com.jalladex.view.page.integration.IntegrationConfigSubPage;
import com.jalladex.view.page.joblisting.JobListingSubPage;
import com.jalladex.view.page.locations.DiningHomeSubPage;
import com.jalladex.view.page.locations.LocationsHomeSubPage;
import com.jalladex.view.page.schedule.ScheduleSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarDetailsSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarsListSubPage;
import com.jalladex.view.page.schedule.subpage.courses.browse.MyCoursesSubPage;
import com.jalladex.view.page.schedule.subpage.schoolcourselist.SchoolCourseListForExamsSubPage;
import com.jalladex.view.page.schedule.subpage.schoolcourselist.SchoolCourseListForMaterialSubPage;
import com.jalladex.view.page.store.DealsFromAllStoresSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.page.students.MyFinancesSubPage;
import com.jalladex.view.page.students.MyFriendsSubPage;
import com.jalladex.view.page.students.MyGradesSubPage;
import com.jalladex.view.page.students.MyGroupsSubPage;
import com.jalladex.view.page.wall.MyFeedPostsSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.List;

/**
 * Lists campus links and routes a tapped link to whatever it opens. Without an id list it shows
 * every link and offers search. With an id list it shows only those links and has no search.
 */
public class CampusLinksSubPage extends AbstractSubPage {
	
	private final List<Integer> campusLinkIdList;
	
	private ResourcesUIBPRVAdapter<CampusLink> linksListAdapter;
	
	private CampusLinksSubPage(MainView mainView) {
		this(mainView, null);
	}
	
	/**
	 * A null campusLinkIdList means the unfiltered, searchable list. The rest of the class checks
	 * for null to decide this, so an empty list does not count as unfiltered.
	 */
	private CampusLinksSubPage(MainView mainView, List<Integer> campusLinkIdList) {
		super(mainView);
		this.campusLinkIdList = campusLinkIdList;
	}
	
	/**
	 * Returns null when the type-2 extra-data config cannot be turned into request parameters.
	 */
	private static AbstractPage createDirectoryIntegrationSubPage(MainView mainView, REController controller) {
		RequestCycleI requestCycle = HTML5WebAppIntegrationSubPage.integrationConfigDataToWebAppParams(controller.getAcademicAccountManager().getIntegrationConfigDataForExtraDataType(2));
		if (requestCycle == null) {return null;}
		return new HTML5WebAppIntegrationSubPage(mainView, requestCycle);
	}
	
	/**
	 * Only internal, HTTP and app-store link types produce a page; any other type yields null. The
	 * link's name becomes the page title.
	 */
	private static AbstractPage createPageForCampusLink(MainView mainView, CampusLink campusLink) {
		AbstractPage page = null;
		
		if (CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)) {
			page = createPageForInternalCampusLink(mainView, campusLink);
		}else if (CampusLinkType.isType(campusLink.link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP, CampusLinkType.TYPE_IOS_APP)) {
			page = new CampusLinkDetailsSubPage(mainView, campusLink);
		}
		
		if (page != null) {page.setTitleString(campusLink.name);}
		
		return page;
	}
	
	/**
	 * Returns null when no internal URL matches, when a required id parameter is missing, or when
	 * a login prompt was shown. Callers treat null as "open nothing".
	 */
	private static AbstractPage createPageForInternalCampusLink(MainView mainView, CampusLink campusLink) {
		AbstractPage page = null;
		REController controller = mainView.getController();
		
		if (CampusLinkAppInternalURLS.SEARCH_COURSES.matches(campusLink)) {
			// A true result means the login prompt took over, so no page is returned.
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;} 
			return new MyCoursesSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.SEARCH_EXAMS.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;} 
			return new SchoolCourseListForExamsSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.SUBSCRIBABLE_CALENDAR.matches(campusLink)) {
			Integer calendarId= campusLink.getIdFromLinkParams();
			if (calendarId == null) {return page;}
			return new SchoolCalendarDetailsSubPage(mainView, calendarId);
		}else if (CampusLinkAppInternalURLS.ACADEMIC_CALENDARS_LIST.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new SchoolCalendarsListSubPage(mainView, 5, 1);
		}else if (CampusLinkAppInternalURLS.USER_ORIENTATION_CALENDAR_LIST.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new SchoolCalendarsListSubPage(mainView, 6, 2);
		}else if (CampusLinkAppInternalURLS.CAMPUS_SECURITY.matches(campusLink)) {
			// Both security URLs build the same page through the controller.
			return controller.createSecurityPage();
		}else if (CampusLinkAppInternalURLS.TIMETABLE.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;} 
			return new ScheduleSubPage(mainView);
		}
		
		else if (CampusLinkAppInternalURLS.COURSE_MATERIAL_LIST.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;} 
			return new SchoolCourseListForMaterialSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.CAMPUS_LINK_LIST.matches(campusLink)) {
			List<Integer> parentFilter = campusLink.getIdListFromLinkParams();
			// An empty id list opens nothing. It does not open the unfiltered list; that is
			// reached through LINKS.
			if (parentFilter.isEmpty()) {return page;}
			return new CampusLinksSubPage(mainView, parentFilter);
		}
		
		else if (CampusLinkAppInternalURLS.CAMPUS_SERVICE.matches(campusLink)) {
			Integer campusServiceId = campusLink.getIdFromLinkParams();
			if (campusServiceId == null) {return page;}
			return new CampusServiceSubPage(mainView, campusServiceId);
		}else if (CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST.matches(campusLink)) {
			List<Integer> campusServiceCategoryId = campusLink.getCategoryIdListFromLinkParams();
			// Category ids take precedence over x-category ids. When both are empty, every service
			// is shown.
			if (campusServiceCategoryId.isEmpty()) {
				List<Integer> campusServiceXCategoryId = campusLink.getXCategoryIdListFromLinkParams();
				if (campusServiceXCategoryId.isEmpty()) {
					return new CampusServicesSubPage(mainView, null, (List<Integer>) null);
				}
				return new CampusServicesSubPage(mainView, null, campusServiceXCategoryId);
			}
			return new CampusServicesSubPage(mainView, campusServiceCategoryId, null);
		}
		
		else if (CampusLinkAppInternalURLS.STORE.matches(campusLink)) {
			Integer storeId = campusLink.getIdFromLinkParams();
			if (storeId == null) {return page;}
			return new StoreHomeSubPage(mainView, storeId);
		}else if (CampusLinkAppInternalURLS.STORE_LIST.matches(campusLink)) {
			// Category ids are tried first, then plain ids. When both are empty, the store id 0
			// lists all stores.
			List<Integer> parentFilter = campusLink.getCategoryIdListFromLinkParams();
			if (parentFilter.isEmpty()) {
				parentFilter = campusLink.getIdListFromLinkParams();
				if (parentFilter.isEmpty()) {
					//no filter given, show all stores of all categories
					return new StoreListSubPage(mainView, Integer.valueOf(0));
				}
			}
			return new StoreListSubPage(mainView, parentFilter);
		}
		
		else if (CampusLinkAppInternalURLS.CAMPUS_POI_LIST.matches(campusLink)) {
			return new LocationsHomeSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING.matches(campusLink)) {
			return new DiningHomeSubPage(mainView);
		}
		
		else if (CampusLinkAppInternalURLS.CAMPUS_TOUR_LIST.matches(campusLink)) {
			return new CampusToursSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.SCHOOL_CAMPAIGN.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			Integer campaignId = campusLink.getIdFromLinkParams();
			if (campaignId == null) {return page;}
			return new SchoolCampaignDetailsSubPage(mainView, campaignId);
		}else if (CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(campusLink)) {
			return controller.createSecurityPage();
		}else if (CampusLinkAppInternalURLS.PROVIDE_FEEDBACK.matches(campusLink)) {
			// Feedback runs as an action rather than a page, so null is returned and nothing is
			// pushed.
			REController.actionFeedBackSuggestion(controller.getMainActivity());
			return page;
		}
		
		else if (CampusLinkAppInternalURLS.ADVISORS_LIST.matches(campusLink)) {
			return new AdvisorsSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.CAMERA_QR.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new QRScanningSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.ORIENTATION.matches(campusLink)) {
			return new SchoolCalendarsListSubPage(mainView, 6, 1);
		}else if (CampusLinkAppInternalURLS.EVENTS.matches(campusLink)) {
			return new EventsSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.LINKS.matches(campusLink)) {
			return new CampusLinksSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.DEALS.matches(campusLink)) {
			return new DealsFromAllStoresSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.JOBS.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new JobListingSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.CAMPAIGNS.matches(campusLink)) {
			return new SchoolCampaignsSubPage(mainView);
		}
		
		else if (CampusLinkAppInternalURLS.ACTIVITIES.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyActivitiesSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.COURSES.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyCoursesSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.FINANCES.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyFinancesSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.FRIENDS.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyFriendsSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.GRADES.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyGradesSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.GROUPS.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyGroupsSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.POSTS.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyFeedPostsSubPage(mainView);
		}else if (CampusLinkAppInternalURLS.UPCOMING_EVENTS.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new MyUpcomingEventsSubPage(mainView);
		}
		
		else if (CampusLinkAppInternalURLS.INT_WEB_DIRECTORY.matches(campusLink)) {
			return createDirectoryIntegrationSubPage(mainView, controller);
		}else if (CampusLinkAppInternalURLS.INT_NATIVE_ENROLLMENT.matches(campusLink)) {
			if (controller.actionIsPromptForLoginIfNecessary()) {return page;}
			return new EnrollmentSubPage(mainView);
		}
		
		return page;
	}
	
	private static void displayAppLaunchFailedMessage(Activity mainActivity) {
		AndroidUtils.showShortToastMessage(mainActivity, R.string.error_message_could_not_open_external_app);
	}
	
	/**
	 * Only the first account whose integration id matches is used, and extra data is searched only
	 * inside that integration. The first tuple element is null when no account matches. The second
	 * is null when extraDataId is null or not present.
	 */
	private static Tuple2<Tuple2NN<AcademicAccountInfo, IntegrationData>, IntegrationExtraData> findMatchingIntegrationData(REController controller, int integrationId, Integer extraDataId) {
		IntegrationData foundIntegration = null;
		IntegrationExtraData foundIntegrationExtraData = null;
		AcademicAccountInfo foundAcademicAccountInfo = null;
		
		for (AcademicAccountInfo academicAccountInfo: controller.getAcademicAccountManager().getAcademicAccountInfoList()) {
			if (academicAccountInfo == null) {continue;}
			IntegrationData integration = academicAccountInfo.getIntegrationData();
			if (integration != null && integration.id == integrationId) {
				foundAcademicAccountInfo = academicAccountInfo;
				foundIntegration = integration;
				if (extraDataId != null) {
					for (IntegrationExtraData extraData: foundIntegration.extra_data) {
						if (extraData.id == extraDataId) {
							foundIntegrationExtraData = extraData;
							break;
						}
					}
				}
				// The search stops at the first matching account even if its extra data was not
				// found. Later accounts are never checked.
				break;
			}
		}
		return new Tuple2<>(
				foundIntegration == null ? null : new Tuple2NN<>(foundAcademicAccountInfo, foundIntegration)
				, foundIntegrationExtraData);
	}
	
	/**
	 * Checks run in order. HTTP links marked open_in_browser skip the in-app detail page. The
	 * Follett and INTEGRATION internal URLs are caught here before the generic internal routing,
	 * so createPageForInternalCampusLink never sees them from this path.
	 */
	public static void openCampusLink(MainView mainView, CampusLink campusLink) {
		if (campusLink == null) {return;}
		
		if (CampusLinkType.TYPE_HTTP.isType(campusLink.link_type) && campusLink.open_in_browser) {
			String url = campusLink.getWebLinkUrl();
			if (Utils.isStringNullOrEmpty(url)) {return;}
			try {
				// Any throwable from the system URL handler is logged and swallowed, so the user
				// gets no feedback.
				mainView.getController().openUrlWithSystemDefault(url);
			}catch (Throwable t) {t.printStackTrace();}
		}else if (CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type) && CampusLinkAppInternalURLS.INT_FOLLET_BOOKSTORE.matches(campusLink)) {
			FollettBookStoreWebSubPage.attemptOpenFolletBookStore(mainView, campusLink);
		}else if (CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type) && CampusLinkAppInternalURLS.INTEGRATION.matches(campusLink)) {
			// A false result means the link carried no integration id, or no matching integration
			// or extra data was found.
			if (!openPageForIntegration(mainView, campusLink)) {AndroidUtils.showShortToastMessage(mainView.getController().getMainActivity(), R.string.error_message_content_no_longer_available);}
		}else if (CampusLinkType.TYPE_APP_EXTERNAL.isType(campusLink.link_type)) {
			openExternalAppLink(mainView, campusLink);
		}else if (CampusLinkType.TYPE_EXTERNAL_WEB_APP.isType(campusLink.link_type)) {			
			if (mainView.getController().actionIsPromptForLoginIfNecessary()) {return;}
			
			AbstractPage externalWebAppSubPage = new ExternalWebAppSubPage(mainView, campusLink);
			externalWebAppSubPage.setTitleString(campusLink.name);
			mainView.openPage(externalWebAppSubPage);
		}else {
			AbstractPage page = createPageForCampusLink(mainView, campusLink);
			if (page != null) {
				mainView.openPage(page);
			}
		}
	}
	
	private static void openExternalAppLink(MainView mainView, CampusLink campusLink) {
		Activity mainActivity = mainView.getController().getMainActivity();
		Tuple2NN<String, String> externalAppData = campusLink.getExternalAppData();
		
		String packageName = externalAppData == null ? null : externalAppData.get1();
		
		// A missing data tuple or a blank package name fails before the package manager is asked.
		if (externalAppData == null || Utils.isTrimmedStringNullOrEmpty(packageName)) {
			displayAppLaunchFailedMessage(mainActivity);
		}else {
			Intent launchIntent = null;
			try {
				launchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
			}catch (Throwable t) {
				t.printStackTrace();
			}
			
			// A blank fallback URL becomes null, so the branches below treat it as absent.
			String fallbackHttpURL = Utils.isTrimmedStringNullOrEmpty(externalAppData.get2()) == false ? externalAppData.get2() : null;
			openExternalAppLink(mainView, campusLink.name, launchIntent, fallbackHttpURL);
		}
	}
	
	private static void openExternalAppLink(MainView mainView, String appName, Intent launchIntent, String backupHttpURL) {
		Activity mainActivity = mainView.getController().getMainActivity();
		
		Tuple2NN<String, Runnable> data = null;
		if (launchIntent == null) {
			if (backupHttpURL != null && backupHttpURL.startsWith("https://play.google.com/store/apps/details?id=")) {
				data = new Tuple2NN<>("Play Store", new Runnable() {
					@Override
					public void run() {
						mainView.getController().openUrlWithSystemDefault(backupHttpURL);
					}
				});
			}else if (backupHttpURL != null && (backupHttpURL.startsWith("http://") || backupHttpURL.startsWith("https://"))) {
				data = new Tuple2NN<>(mainActivity.getString(R.string.app_open_option_browser)  , new Runnable() {
					@Override
					public void run() {
						mainView.getController().openUrlWithSystemDefault(backupHttpURL);
					}
				});
			}else {
				// No launch intent and no usable http(s) fallback leads to the failure toast
				// rather than a dialog.
				data = null;
			}
		}else {
			data = new Tuple2NN<>(appName, new Runnable() {
				@Override
				public void run() {
					mainActivity.startActivity(launchIntent);
				}
			});
		}
		
		if (data == null) {
			displayAppLaunchFailedMessage(mainActivity);
		}else {
			final Tuple2NN<String, Runnable> appLaunchTarget = data;
			
			// Asks the user to confirm leaving the app. A failure while launching is caught and
			// shown as the same failure toast.
			AndroidUtils.REDialogParams params = new AndroidUtils.REDialogParams(mainActivity).setTitle(mainActivity.getString(R.string.app_open_leave_x_app, REAppConstants.getAppName(mainActivity)))
					.setMessage(mainActivity.getString(R.string.app_open_open_this_page_in_x_app, data.get1()))
					.setYesOptionText(R.string.app_open_action_open).setNoOptionText(R.string.cancel)
					.setYesActionRunnable(new Runnable() {
						@Override
						public void run() {
							try {
								appLaunchTarget.get2().run();
							}catch (Throwable t) {
								t.printStackTrace();
								displayAppLaunchFailedMessage(mainActivity);
							}
						}
					});
			
			AndroidUtils.showREDialog(params);
		}
	}

	private static boolean openPageForIntegration(MainView mainView, CampusLink campusLink) {
		Tuple2<Integer, Integer> integrationParams = campusLink.getIntegrationParams();
		if (integrationParams == null) {return false;}
		
		Integer integrationId = integrationParams.get1();
		if (integrationId == null) {return false;}
		
		return openPageForIntegration(mainView, campusLink, integrationId, integrationParams.get2());
	}
	
	/**
	 * Returns true when a login prompt was shown, so the caller shows no "no longer available"
	 * toast. It also returns true when data matched but no page was built. That happens when
	 * client_int's first entry is not "embedded_web" or the extra_data_type is unhandled. It
	 * returns false only when the integration or the requested extra data is missing.
	 */
	public static boolean openPageForIntegration(MainView mainView, CampusLink campusLink, int integrationId, Integer extraDataId) {
		REController controller = mainView.getController();
		if (controller.actionIsPromptForLoginIfNecessary()) {return true;}
		
		Tuple2<Tuple2NN<AcademicAccountInfo, IntegrationData>, IntegrationExtraData> data = findMatchingIntegrationData(controller, integrationId, extraDataId);
		Tuple2NN<AcademicAccountInfo, IntegrationData> data1 = data.get1();
		
		IntegrationData integrationData = null;
		IntegrationExtraData integrationExtraData = null;
		AcademicAccountInfo academicAccountInfo = null;
		
		if (data1 == null) {return false;}
		academicAccountInfo = data1.get1();
		integrationData = data1.get2();
		integrationExtraData = data.get2();

		
		// Asking for extra data that is absent fails outright. It does not fall back to opening
		// the integration itself.
		if (integrationExtraData == null && extraDataId != null) {return false;}
		
		AbstractPage page = null;
		if (integrationExtraData == null) {//integration
			// With no client integrations the config page is shown. Otherwise only the first
			// request cycle is considered.
			if (integrationData.client_int.isEmpty()) {
				page = new IntegrationConfigSubPage(mainView, academicAccountInfo, integrationData);
			}else {
				RequestCycleI requestCycle = integrationData.client_int.get(0);
				if ("embedded_web".equals(requestCycle.request_env)) {
					page = new HTML5WebAppIntegrationSubPage(mainView, requestCycle);
				}
			}
		}else {//extra data
			if (integrationExtraData.extra_data_type == 1) {
				page = new EnrollmentSubPage(mainView);
			}else if (integrationExtraData.extra_data_type == 2) {
				page = createDirectoryIntegrationSubPage(mainView, controller);
			}else if (integrationExtraData.extra_data_type == 3) {
				// Follett opens itself, so page stays null here and nothing else is pushed.
				FollettBookStoreWebSubPage.attemptOpenFolletBookStore(mainView, campusLink);
			}
		}
		
		if (page != null){
			// The campus link's name wins. The integration short name is used only when campusLink
			// is null.
			String pageTitle = campusLink == null ? integrationData.integration_short_name : campusLink.name;
			
			mainView.openPage(page);
			page.setTitleComponentText(pageTitle);
		}
		return true;
	}
	
	
	//View part
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_LINK_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_links;
	}
	
	@Override
	public String getPageUniqueID() {
		// The id list is part of the id, so lists with different filters count as distinct pages.
		return campusLinkIdList == null ? super.getPageUniqueID() : (super.getPageUniqueID() + Utils.objectCollectionToString(campusLinkIdList));
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_links;
	}
	
	@Override
	public void initComponents(View containerView) {
		final RERecyclerView subPageCampusListRecyclerView = (RERecyclerView) containerView.findViewById(R.id.subpage_campus_links_list);
		
		// Search exists only for the unfiltered list. For a filtered list this stays null, and the
		// search button is hidden.
		final UITitleSearchInfo<String> uiTitleSearchInfo = campusLinkIdList == null ? new UITitleSearchInfo<String>(controller.getMainActivity(), this, containerView) {
			@Override
			protected void performSearch(String text, final Callback<List<String>> returnToCallback) {
				// Search works by reloading the adapter with the current text. Results appear in
				// the list itself, so the callback receives null.
				linksListAdapter.refreshMostRecent(new Runnable() {
					@Override
					public void run() {
						returnToCallback.result(null);
					}
				});
			}
			@Override
			protected void searchResultListChanged(List<String> list) {}
		} : null;
		
		setSearchButtonVisible(uiTitleSearchInfo != null);
		
		linksListAdapter = new ResourcesUIBPRVAdapter<CampusLink>(controller.getMainActivity(), subPageCampusListRecyclerView) {
			@Override
			protected AbstractUIBParams itemToUIBP(CampusLink campusLink) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(campusLink.img_url))
						.setTitle(campusLink.name)
						.setDescription(campusLink.description)
						;
			}
			@Override
			protected int getItemId(CampusLink campusLink) {
				return campusLink.id;
			}
			@Override
			protected void refreshQueryImpl(int offset, int limit, final REPagedRVAdapter.ItemsCallback<CampusLink> callback) {
				// Without search UI an empty search string is sent.
				String searchText = uiTitleSearchInfo == null ? "" : uiTitleSearchInfo.getCurrentSearchText();
				if (campusLinkIdList == null) {
					controller.getWebserviceAPISubController().getCampusLinks(offset, limit, null
							, searchText, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
						@Override
						protected void requestResult(ResourcesListResource<CampusLink> result) {
							callback.result(result);
						}
					});
				}else {
					controller.getWebserviceAPISubController().getCampusLinks(offset, limit, campusLinkIdList, searchText, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
						@Override
						protected void requestResult(ResourcesListResource<CampusLink> result) {
							callback.result(result);
						}
					});
				}
			}
			@Override
			protected int getListRefreshMostRecentItemCount() {
				int count;
				
				if (campusLinkIdList == null) {
					count = super.getListRefreshMostRecentItemCount();
				}else {
					count = Integer.MAX_VALUE;//a filtered list is loaded in one go
				}
				
				return count;
			}
			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity() , null, controller.getMainActivity().getString(R.string.no_search_results) , null, null);
			}
		};
		
		subPageCampusListRecyclerView.setAdapter(linksListAdapter);
		
		linksListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams item, REAUIActionListenerCallback callback) {
				CampusLink campusLink = (CampusLink) AbstractUIBParams.getAssociatedObject(item);
				// Rows without an associated CampusLink are ignored.
				if (campusLink == null) {return;}
				
				openCampusLink(mainView, campusLink);
				// Reports completion with the link's id once the open attempt has been dispatched,
				// whatever its outcome.
				callback.onUIActionCompleted(campusLink.id);
			}
		});
		
		if (uiTitleSearchInfo != null) {subPageCampusListRecyclerView.addOnScrollListenerHidingSoftKeyboard(uiTitleSearchInfo.getSearchEditText());}
		
		// A school change reloads the list, because links belong to the school.
		addModelListener(new REModelAdapter() {
			@Override
			public void schoolChanged() {
				refreshUI();
			}
		});
		
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// Nothing loads until a school is known. The schoolChanged listener triggers the load
		// later.
		if (controller.getModel().getSchoolInfo().getSchool() == null) {return;}
		
		linksListAdapter.refreshMostRecent();
	}

}

package com.jalladex.view.page.schedule.subpage.courses.details.announcements;

import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBCourseAnnouncement;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * Shows a single course announcement. It is fetched by id on every refresh instead of reusing the
 * list's copy.
 */
public class SchoolCourseAnnouncementDetailsSubPage extends AbstractSubPage {
	
	private final String courseName;
	private final int schoolCourseAnnouncementId;
	private UIBlocksContainer uiBlockContainer;
	
	private SchoolCourseAnnouncementDetailsSubPage(MainView view, String courseName, int schoolCourseAnnouncementId) {
		super(view);
		this.courseName   = courseName;
		this.schoolCourseAnnouncementId = schoolCourseAnnouncementId;
	}
	
	/**
	 * The announcement is marked read before the page opens, so a caller reading the read state
	 * right after this returns already sees it as read.
	 */
	public static void openSubPage(MainView view, String courseName, int schoolCourseAnnouncementId) {
		view.getController().getModel().getUserContent().markCourseAnnouncementAsRead(schoolCourseAnnouncementId);
		view.openPage(new SchoolCourseAnnouncementDetailsSubPage(view, courseName, schoolCourseAnnouncementId));
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_COURSE_ANNOUNCEMENT_DETAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_announcement_details;
	}

	
	@Override
	protected String getTitleString() {
		// Falls back to the generic title when the course name is null or empty, as it is for
		// announcements whose course had no known name.
		return Utils.isStringNullOrEmpty(courseName)?controller.getMainActivity().getString(R.string.announcement_details):courseName;
	}

	@Override
	protected void initComponents(View view) {
		uiBlockContainer = (UIBlocksContainer) view.findViewById(R.id.subpage_school_course_announcement_details_uiblock);
	}
	
	private void refreshUIRun(SchoolCourseAnnouncement announcement) {
		uiBlockContainer.clearContent();
		uiBlockContainer.addUIBlockItem(controller.getMainActivity(), AbstractUIBCourseAnnouncement.createUIBPFromSchoolCourseAnnouncement(controller.getMainActivity(), announcement));
	}
	
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		setWaitViewVisible(true);
		controller.getWebserviceAPISubController().getSchoolCourseAnnouncement(schoolCourseAnnouncementId, new GetRequestCallBack<SchoolCourseAnnouncement>() {

			@Override
			protected void requestResult(final SchoolCourseAnnouncement _resource, int httpErrorCode, String errorMessage) {
				// A null resource means the request failed. The page closes with the HTTP error
				// code and shows nothing.
				if(_resource == null)
					closeSubPageWithHttpErrorCode(httpErrorCode);
				else {
					// View updates are posted to the UI thread. The end runnable runs only after
					// the content is rebuilt and the wait view is hidden.
					controller.getMainActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							refreshUIRun(_resource);
							setWaitViewVisible(false);
							_refreshEndRunnable.run();
						}
					});
				}
				
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
}

package com.jalladex.view.page.schedule.subpage.courses.details.announcements;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.UIBlockPLVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBCourseAnnouncement;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementRaw;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paged list of announcements for a set of course ids. Each row is labelled with its course code.
 */
public class SchoolCourseAnnouncementsSubPage extends AbstractSubPage {
	
	private       UIBlockPLVAdapter  mainListAdapter; 
	/**
	 * Filled by refreshUI from the schedule's course list. Entries are overwritten but never
	 * removed. Announcements whose course is absent get a null name.
	 */
	private final Map<Integer, String> courseIdToNameMap = new HashMap<>();
	private final Set<Integer>  courseIds;
	
	public SchoolCourseAnnouncementsSubPage(MainView view, Set<Integer> courseIds) {
		super(view);
		this.courseIds = courseIds;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_COURSE_ANNOUNCEMENTS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_announcements;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.announcements;
	}

	@Override
	protected void initComponents(View view) {
		PullToRefreshListViewContainer mainListiew = (PullToRefreshListViewContainer) view.findViewById(R.id.subpage_school_course_announcements_main_listview);
		// Both the divider and its height are cleared, so rows sit directly against each other.
		mainListiew.getListView().setDivider(null);
		mainListiew.getListView().setDividerHeight(0);
		
		mainListAdapter = new UIBlockPLVAdapter(controller.getMainActivity(), mainListiew, UIBSchoolCourseAnnouncementRaw.Params.class, UIBSchoolCourseAnnouncementHTML.Params.class) {	
			@Override
			protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
				
				// With no course ids there is no request. An empty page is reported at once, so
				// the adapter can show its empty state.
				if (courseIds.isEmpty()) {
					queryResult(_start, _end, _preRunnable, _postRunnable, new ArrayList<AbstractUIBParams<?>>());
				} else {
					controller.getWebserviceAPISubController().getSchoolCourseAnnouncements(
							courseIds, _start, _end,
							new GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>() {
	
								@Override
								protected void requestResult(ResourcesListResource<SchoolCourseAnnouncement> scaResourceList) {
									List<AbstractUIBParams<?>> items;
									// A failed request is passed on as null items, not as an empty
									// list like the no-course case above.
									if(scaResourceList == null)
										items = null;
									else {
										items = new ArrayList<>();
										for(SchoolCourseAnnouncement sca: scaResourceList.resourcesList)
											items.add(scaToUIBParam(sca));
									}
									queryResult(_start, _end, _preRunnable, _postRunnable, items);
								}								
							});
				}
			}
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected int getObjectId(AbstractUIBParams uibParams) {
				// Every row comes from scaToUIBParam, so this cast holds. Rows are identified by
				// announcement id.
				return ((AbstractUIBCourseAnnouncement.Params)uibParams).schoolCourseAnnouncement.id;
			}
			
			@Override
			protected View getEmptyStateFooterView() {
				View view = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBEmptyStateListFooter.Params(controller.getMainActivity())
				.setIconImageResId(R.drawable.empty_rocket).setHintText(R.string.announcement_not_available)).getInflatedView();
				view.setBackgroundColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.light_gray4));
				return view;
			}
		};
		mainListiew.setAdapter(mainListAdapter);
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		setWaitViewVisible(true);
		controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
			
			@Override
			public void result(List<SchoolCourseInfo> schoolCourses) {
				if (schoolCourses != null)
					for(SchoolCourseInfo schoolCourseInfo : schoolCourses) {
						// Schedule entries without a course are skipped.
						if(schoolCourseInfo.course == null) continue;
						courseIdToNameMap.put(schoolCourseInfo.course.id, schoolCourseInfo.course.course_code);
					}
				
				mainListAdapter.refreshMostRecent();
				setWaitViewVisible(false);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	/**
	 * Builds a summary row. The read flag is taken once, here, from the user content.
	 */
	private AbstractUIBParams<UIBSchoolCourseAnnouncementRaw> scaToUIBParam(final SchoolCourseAnnouncement sca) {
		final String courseName = courseIdToNameMap.get(sca.school_course_id);
		final int schoolCourseAnnouncementId = sca.id;
		final AbstractUIBCourseAnnouncement.Params scaUIBP;

		scaUIBP = new UIBSchoolCourseAnnouncementRaw.Params(controller.getMainActivity(), sca).setSummaryViewMode(true)
		.setCourseName(courseName).setRead(controller.getModel().getUserContent().isCourseAnnouncementRead(schoolCourseAnnouncementId));

		return scaUIBP.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			
			@Override
			public void onClickImpl(View _v, REAUIActionListenerCallback _stopAnimationCallback) {
				// openSubPage marks the announcement read before returning. Re-reading the flag
				// just after it updates this row, and notifyDataSetChanged redraws the list.
				SchoolCourseAnnouncementDetailsSubPage.openSubPage(
						mainView,  
						courseName, 
						schoolCourseAnnouncementId
						);
				scaUIBP.setRead(controller.getModel().getUserContent().isCourseAnnouncementRead(schoolCourseAnnouncementId));

				mainListAdapter.notifyDataSetChanged();
				_stopAnimationCallback.onUIActionCompleted();
			}
		});
		
	}

}

package com.jalladex.view.page.schedule.subpage.calendars;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

/**
 * Paged list of calendars of one calendarType, either the school's public ones or all of the
 * user's. Tapping a row opens its details.
 */
public class SchoolCalendarsListSubPage extends AbstractSubPage {
	
	/**
	 * Values for browseMode. Any other value is handled like MODE_BROWSE_PUBLIC_CALENDARS.
	 */
	public static final int MODE_BROWSE_PUBLIC_CALENDARS = 1;
	public static final int MODE_BROWSE_ALL_USER_CALENDARS = 2;
	
	private final int calendarType;
	private final int browseMode;
	
	private ResourcesUIBPRVAdapter<UserCalendar> calendarsListAdapter;
	
	public SchoolCalendarsListSubPage(MainView mainView, int calendarType, int browseMode) {
		super(mainView);
		this.calendarType = calendarType;
		this.browseMode = browseMode;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_CALENDARS_LIST;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_calendars;
	}

	@Override
	protected int getTitleStringResId() {
		// Only types 6 and 5 have a title here. Every other type returns -1.
		if (calendarType == 6) {
			return R.string.orientation;
		} else if (calendarType == 5) {
			return R.string.academic_calendars;
		} else {
			return -1;
		}
	}
	
	@Override
	public void initComponents(View rootContentView) {
		REPullRecyclerView pullRV = rootContentView.findViewById(R.id.page_school_calendars_pulllistview);
		
		calendarsListAdapter = new ResourcesUIBPRVAdapter<UserCalendar>(mainView.getController().getMainActivity(), pullRV, UIBLeftIconRowItem.Params.class) {
			@Override
			protected int getItemId(UserCalendar calendar) {
				// The calendar id is the row identity used by the adapter.
				return calendar.id;
			}
			@Override
			protected AbstractUIBParams itemToUIBP(final UserCalendar calendar) {
				return new UIBLeftIconRowItem.Params(controller.getMainActivity())
							.setIconImageResId(R.drawable.ic_profile_calendar)
							.setTitle(calendar.name)
							.setDescription(calendar.description)
							.setAssociatedObject(calendar)
							.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
								@Override
								public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
									openPage(new SchoolCalendarDetailsSubPage(mainView, calendar));
									// The tapped calendar's id is reported along with completion
									// of the row action.
									actionCallback.onUIActionCompleted(calendar.id);
								}
							})
							;
			}
			@Override
			protected void refreshQueryImpl(final int startIndex, int limit, final REPagedRVAdapter.ItemsCallback itemsCallback) {
				// The user-calendars request takes no paging arguments. Only the first page
				// (startIndex 1) delivers its list. Later pages still send the request, but answer
				// without a list.
				if (browseMode == MODE_BROWSE_ALL_USER_CALENDARS) {
					controller.getWebserviceAPISubController().getUserCalendarsByType(calendarType, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
								@Override protected void requestResult(ResourcesListResource<UserCalendar> requestResult) {
									if (startIndex == 1) 
										itemsCallback.result(requestResult);
									else
										itemsCallback.result();
								}
							});
					
				} else { //MODE_BROWSE_PUBLIC_CALENDARS
					// The public mode pages on the server, passing startIndex and limit through.
					controller.getWebserviceAPISubController().getSchoolCalendars(calendarType, startIndex, limit, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
								@Override protected void requestResult(ResourcesListResource<UserCalendar> requestResult) {
									itemsCallback.result(requestResult);
								}
							});
				}
			}
		};
		pullRV.setAdapter(calendarsListAdapter);
		
		// Any school change reloads the list.
		addModelListener(new REModelAdapter() {
			@Override public void schoolChanged() {
				refreshUI();
			}
		});
		
		addScheduleListener(new REScheduleAdapter() { 
			@Override public void userCalendarChanged(UserCalendar calendar) {
				// Only the user-calendar list is reloaded when a calendar changes. The public list
				// ignores these events.
				if (browseMode == MODE_BROWSE_ALL_USER_CALENDARS) refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// A refresh reloads the adapter from its most recent page.
		calendarsListAdapter.refreshMostRecent();
	}
	
}

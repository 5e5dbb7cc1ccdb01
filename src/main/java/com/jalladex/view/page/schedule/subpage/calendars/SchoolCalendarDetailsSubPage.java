package com.jalladex.view.page.schedule.subpage.calendars;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.eventinfo.TodoEventInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.attendance.SchoolCalendarAttendanceSummarySubPage;
import com.jalladex.view.page.campusdirectory.SocialGroupsMembersListSubPage;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.page.wall.IFeedPage;
import com.jalladex.view.page.wall.SocialGroupSettingsSubPage;
import com.jalladex.view.page.wall.ui.SocialGroupFeedUI;
import com.jalladex.view.uicomponents.CappedListView;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBDueDates;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPerson;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchoolCalendarDetailsSubPage extends AbstractSubPage implements IFeedPage {
	private static final int MAX_EVENT_PREVIEW_COUNT = 6;

	private final int calendarId;
	private final UserCalendar initialCalendar;
	private UserCalendar currentCalendar;
	private SocialGroup associatedSocialGroup;
	private final Integer notifiedPostId;

	private final List<UserEvent> calendarUserEventsList = new ArrayList<>();
	private final List<TodoEventInfo> calendarDueDatesList = new ArrayList<>();

	private TextView titleTextView;
	private TextView descriptionTextView;

	private UIBlocksContainer headerUIBlock;
	private SocialGroupFeedUI socialGroupFeedUI;

	private View subscribeButtonContainer;
	private View joinGroupButtonContainer;
	private Runnable pendingRefreshCompleteRunnable;

	/**
	 * With only an id, currentCalendar stays null until the first refresh loads it.
	 */
	public SchoolCalendarDetailsSubPage(final MainView mainView, int calendarId){
		this(mainView, calendarId, null);
	}

	public SchoolCalendarDetailsSubPage(final MainView mainView, final int calendarId, final Integer notifiedPostId){
		super(mainView);
		this.calendarId = calendarId;
		this.initialCalendar = null;
		this.currentCalendar = null;
		this.notifiedPostId = notifiedPostId;
	}

	public SchoolCalendarDetailsSubPage(final MainView mainView, final UserCalendar initialCalendar){
		super(mainView);
		this.calendarId = initialCalendar.local_id;
		this.initialCalendar = initialCalendar;
		this.currentCalendar = initialCalendar;
		this.notifiedPostId = null;
	}

	@Override
	public void initComponents(View rootView){
		setSettingsButtonVisible(false);
		setSearchButtonVisible(false);

		final PullToRefreshListViewContainer postThreadListContainer = (PullToRefreshListViewContainer)rootView.findViewById(R.id.page_wall_threads_list);

		final View headerView = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.subpage_school_calendar_details_header, null);
		titleTextView = headerView.findViewById(R.id.subpage_school_calendar_details_header_title_textview);
		descriptionTextView = headerView.findViewById(R.id.subpage_school_calendar_details_header_description_textview);
		headerUIBlock = headerView.findViewById(R.id.subpage_school_calendar_details_header_ui_block);

		postThreadListContainer.getListView().addHeaderView(headerView);

		subscribeButtonContainer = rootView.findViewById(R.id.subpage_school_calendar_details_subscribe_button_container);
		joinGroupButtonContainer = rootView.findViewById(R.id.subpage_school_calendar_details_join_group_button_container);

		rootView.findViewById(R.id.subpage_school_calendar_details_subscribe_button).setOnClickListener(new REAOnClickListener(AppAction.ADD_TO_TIMETABLE_BUTTON) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				actionAddToScheduleButton();

				callback.onUIActionCompleted();
			}
		});
		rootView.findViewById(R.id.subpage_school_calendar_details_join_group_button).setOnClickListener(new REAOnClickListener(AppAction.JOIN_GROUP) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				// The group id is set during refresh; before a group is known the click does
				// nothing and the callback is not completed.
				final Integer socialGroupId = socialGroupFeedUI.getSocialGroupId();
				if(socialGroupId == null){
					return;
				}

				setWaitViewVisible(true);

				// The UI is refreshed whatever the outcome. The wait view is cleared only when
				// that refresh finishes.
				controller.getWebserviceAPISubController().actionSetSocialGroupMembership(socialGroupId, true, new Callback<Boolean>() {
					@Override
					public void result(Boolean success) {
						refreshUI();
					}
				});

				// Completes at once, without waiting for the membership request.
				callback.onUIActionCompleted();
			}
		});

		socialGroupFeedUI = new SocialGroupFeedUI(controller, mainView, this, rootView);

		// While the feed search is open, the calendar header is hidden so results use the full
		// list.
		socialGroupFeedUI.setSearchOpenRunnable(new Runnable() {
			@Override
			public void run() {
				titleTextView.setVisibility(View.GONE);
				descriptionTextView.setVisibility(View.GONE);
				headerUIBlock.setVisibility(View.GONE);
			}
		});
		socialGroupFeedUI.setSearchCloseRunnable(new Runnable() {
			@Override
			public void run() {
				titleTextView.setVisibility(View.VISIBLE);
				descriptionTextView.setVisibility(View.VISIBLE);
				headerUIBlock.setVisibility(View.VISIBLE);
			}
		});

		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void userCalendarChanged(UserCalendar calendar) {
				// Only changes to this calendar trigger a refresh.
				if(calendar.local_id == calendarId){
					refreshUI();
				}
			}
			@Override
			public void userCalendarRemoved(int removedLocalCalendarId) {
				if (removedLocalCalendarId == calendarId) {
					closeSubPage();
				}
			}
		});

		addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				refreshUI();
			}
		});

		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Other connection states are ignored.
				if(controller.getSessionManager().getConnectionState() == 2){
					refreshUI();
				}
			}
		});

		// The settings button stays hidden until the first refresh knows the membership.
		updateSettingsButton(false);

		refreshUI();
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SCHOOL_CALENDAR_DETAILS;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID(){
		return R.layout.subpage_school_calendar_details;
	}

	@Override
	protected int getTitleStringResId(){
		return R.string.calendar_details;
	}

	@Override
	protected void refreshUIImpl(Runnable refreshEndRunnable){
		setWaitViewVisible(true);
		setSettingsButtonVisible(false);

		// While the schedule manager is still changing this calendar, the refresh stops here with
		// the wait view shown; refreshEndRunnable is not run.
		if(controller.getScheduleManager().isCalendarModificationOnGoing(calendarId)){
			return;
		}

		// Two lookups must finish before the header is built: the social group lookup and the
		// calendar with its events. Each branch below decrements this counter exactly once on
		// success.
		final int[] remainingRefresh = {2}; //user/event + social group

		// Both lists are refilled from scratch on every refresh, so earlier results never mix with
		// new ones.
		calendarUserEventsList.clear();
		calendarDueDatesList.clear();

		associatedSocialGroup = controller.getModel().getUserContent().getSocialGroupByCalendarId(calendarId);

		// Without a logged-in user no group is looked up; the page is shown as a plain calendar.
		if(controller.getSessionManager().getCurrentUser() == null){
			associatedSocialGroup = null;
			socialGroupFeedUI.setSocialGroupId(null);
			executeRefreshEndRunnableIfNeeded(remainingRefresh, null, refreshEndRunnable);
		}else if(associatedSocialGroup == null) {
			controller.getWebserviceAPISubController().getSocialGroupByCalendarId(calendarId, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
				@Override
				protected void requestResult(final ResourcesListResource<SocialGroup> socialGroupListResource, final int errorCode, final String errorMessage) {
					// A null list means the request failed, so the page closes with that error
					// code and the counter is not decremented.
					if(socialGroupListResource == null){
						closeSubPageWithHttpErrorCode(errorCode);
						return;
					}
					if(socialGroupListResource.resourcesList.isEmpty()){
						associatedSocialGroup = null;
						socialGroupFeedUI.setSocialGroupId(null);
					}else{
						// Only the first group returned is used.
						associatedSocialGroup = socialGroupListResource.resourcesList.get(0);
						socialGroupFeedUI.setSocialGroupId(associatedSocialGroup.id);
					}

					executeRefreshEndRunnableIfNeeded(remainingRefresh, null, refreshEndRunnable);
				}
			});
		}else{
			socialGroupFeedUI.setSocialGroupId(associatedSocialGroup.id);
			executeRefreshEndRunnableIfNeeded(remainingRefresh, null, refreshEndRunnable);
		}

		controller.getScheduleManager().getCalendar(calendarId, new Callback<UserCalendar>() {
			@Override
			public void result(UserCalendar saResource) {
				// A null local calendar sends the refresh to the webservice path, which decrements
				// the same counter.
				if(saResource == null){
					refreshUIImplWS(remainingRefresh, refreshEndRunnable);
				}else{
					currentCalendar = saResource;

					controller.getScheduleManager().getAllUserEventsForCalendarId(calendarId, new CallbackNN<List<UserEvent>>() {
						@Override
						public void result(final List<UserEvent> resultEventsList) {
							controller.getScheduleManager().getTodosListByCalendarId(calendarId, new CallbackNN<List<TodoEventInfo>>() {
								@Override
								public void result(List<TodoEventInfo> resultTodoEventInfosList) {
									for(UserEvent ue : resultEventsList){
										if(!UserEvent.UserEventType.isTodo(ue.type)){
											calendarUserEventsList.add(ue);
										}
									}
									calendarDueDatesList.addAll(resultTodoEventInfosList);
									executeRefreshEndRunnableIfNeeded(remainingRefresh, new Runnable() {
										@Override
										public void run() {
											refreshUIImplRun();
											setWaitViewVisible(false);
										}
									}, refreshEndRunnable);
								}
							});
						}
					});
				}
			}
		});
	}

	/**
	 * Called once per finished lookup. The social group branch passes no specialRunnable, so the
	 * header-building runnable is kept in pendingRefreshCompleteRunnable. Whichever lookup
	 * finishes last then runs it, whatever the order of arrival.
	 */
	private void executeRefreshEndRunnableIfNeeded(int[] remainingRefresh, Runnable specialRunnable, Runnable refreshEndRunnable){
		synchronized (remainingRefresh) {
			remainingRefresh[0]--;
		}

		if(specialRunnable != null){
			pendingRefreshCompleteRunnable = specialRunnable;
		}

		if(remainingRefresh[0] <= 0){

			final Runnable targetRunnable = pendingRefreshCompleteRunnable;
			if(targetRunnable != null){
				pendingRefreshCompleteRunnable = null;
				// Lookups may answer off the UI thread, so the view update is posted to it;
				// refreshEndRunnable runs on the calling thread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						targetRunnable.run();
					}
				});
			}

			refreshEndRunnable.run();
		}
	}

	/**
	 * Fallback used when the calendar is not held locally. Events and due dates come from a single
	 * request and are split by type.
	 */
	private void refreshUIImplWS(final int[] remainingRefresh, final Runnable refreshEndRunnable){

		controller.getWebserviceAPISubController().getUserCalendarFromId(calendarId, new GetRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(UserCalendar calendar, int errorCode, String errorMessage) {
				if(calendar == null){
					// initialCalendar is set only by the constructor that takes a UserCalendar;
					// without it a failed request closes the page.
					if(initialCalendar == null){
						closeSubPageWithHttpErrorCode(errorCode);
						return;
					}
					currentCalendar = initialCalendar; // fallback
				}else {
					currentCalendar = calendar;
				}

				controller.getWebserviceAPISubController().getAllUserEventsForCalendarId(calendarId, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
					@Override
					protected void requestResult(ResourcesListResource<UserEvent> calendarEventsListResource, int errorCode, String errorMessage) {
						if(calendarEventsListResource == null){
							closeSubPageWithHttpErrorCode(errorCode);
							return;
						}
						for(UserEvent ue : calendarEventsListResource.resourcesList){
							if(!UserEvent.UserEventType.isTodo(ue.type)){
								calendarUserEventsList.add(ue);
							} else {
								calendarDueDatesList.add(new TodoEventInfo(ue, null, null));
							}
						}
						executeRefreshEndRunnableIfNeeded(remainingRefresh, new Runnable() {
							@Override
							public void run() {
								refreshUIImplRun();
								setWaitViewVisible(false);
							}
						}, refreshEndRunnable);
					}
				});
			}
		});
	}

	/**
	 * Builds the header from the filled lists. Must run on the UI thread, after both lookups have
	 * finished.
	 */
	private void refreshUIImplRun(){
		super.refreshUIRun();

		// Until a calendar is known only the base refresh runs, and the buttons keep their
		// previous state.
		if(currentCalendar == null){
			return;
		}
		// Sorting must happen before the header is built, because getFilteredUpcomingEvents takes
		// the first matches in list order.
		Collections.sort(calendarUserEventsList, UserEvent.DEFAULT_COMPARATOR);
		Collections.sort(calendarDueDatesList, TodoEventInfo.DEFAULT_COMPARATOR);

		titleTextView.setText(currentCalendar.name);

		if(Utils.isStringNullOrEmpty(currentCalendar.description)){
			descriptionTextView.setVisibility(View.GONE);
		}else{
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(currentCalendar.description);
		}

		final boolean isUserMemberOfGroup;
		final Integer groupId = socialGroupFeedUI.getSocialGroupId();
		if(groupId != null){
			isUserMemberOfGroup = controller.getModel().getUserContent().hasSocialGroupWithId(groupId);
			updateHeaderMainContainerWithGroupRun();
		}else{
			isUserMemberOfGroup = false;
			updateHeaderMainContainerWithNoGroupRun();
		}

		updateSettingsButton(isUserMemberOfGroup);

		// Subscribing is offered only for calendars without a group; with a group, joining
		// replaces it and is offered only to non-members.
		subscribeButtonContainer.setVisibility(groupId == null && !currentCalendar.is_subscribed ? View.VISIBLE : View.GONE);
		joinGroupButtonContainer.setVisibility(groupId != null && !isUserMemberOfGroup ? View.VISIBLE : View.GONE);
	}

	private void updateHeaderMainContainerWithNoGroupRun(){
		headerUIBlock.clearContent();

		addUserEventsToHeader();

		// Without a group, upcoming due dates are listed inline; if none are upcoming, only the
		// due dates button is shown.
		if(!calendarDueDatesList.isEmpty()){

			final List<UserEvent> userEvents = new ArrayList<>();
			for(TodoEventInfo te : calendarDueDatesList){
				userEvents.add(te.getUserEvent());
			}

			final List<UserEvent> upcomingDueDatesList = getFilteredUpcomingEvents(userEvents);

			final List<UserEventCappedListViewItem> upcomingEventsListViewItems = userEventListToUpcomingCappedListViewItemList(upcomingDueDatesList);

			if(upcomingEventsListViewItems.isEmpty()){
				addDueDateButtonToHeader();
			}else {

				final CappedListView upcomingEventsCappedListView = new CappedListView(controller.getMainActivity());

				upcomingEventsCappedListView.setTitle(R.string.due_dates);
				upcomingEventsCappedListView.setItems(controller.getMainActivity(), upcomingEventsListViewItems);

				upcomingEventsCappedListView.setSeeAllButtonText(R.string.see_all);
				upcomingEventsCappedListView.setSeeAllButtonOnClickListener(new REAOnClickListener(AppAction.SEE_ALL_DUE_DATES) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						openPage(new SchoolCalendarDueDatesListSubPage(mainView, SchoolCalendarDetailsSubPage.this, calendarDueDatesList));

						callback.onUIActionCompleted();
					}
				});

				headerUIBlock.addViewAsUIBlock(upcomingEventsCappedListView);
			}
		}
	}

	/**
	 * With a group, due dates get only a button, and members and an optional activity entry are
	 * added.
	 */
	private void updateHeaderMainContainerWithGroupRun(){
		headerUIBlock.clearContent();

		addUserEventsToHeader();

		if(!calendarDueDatesList.isEmpty()){
			addDueDateButtonToHeader();
		}

		headerUIBlock.addUIBlockItem(controller.getMainActivity(), UIBPerson.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
				.setParams((UIBPerson.Params) new UIBPerson.Params(controller.getMainActivity()).setTitle(R.string.members).setOnClickListener(new REAOnClickListener(AppAction.SCHOOL_CALENDAR_MEMBERS_BUTTON) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						final Integer socialGroupId = socialGroupFeedUI.getSocialGroupId();
						if(socialGroupId == null){
							return;
						}

						openPage(new SocialGroupsMembersListSubPage(mainView, null, socialGroupId));

						callback.onUIActionCompleted();
					}
				}));

		// The activity entry appears only for calendars that log attendance.
		if(currentCalendar != null && currentCalendar.has_user_event_attendance_log) {
			headerUIBlock.addUIBlockItem(controller.getMainActivity(), UIBMyActivity.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
					.setParams((UIBMyActivity.Params) new UIBMyActivity.Params(controller.getMainActivity()).setTitle(R.string.my_activity).setOnClickListener(new REAOnClickListener(AppAction.SCHOOL_CALENDAR_MY_ACTIVITY_BUTTON) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback callback) {
							openPage(new SchoolCalendarAttendanceSummarySubPage(mainView, calendarId));
							callback.onUIActionCompleted();
						}
					}));
		}
	}

	private void addUserEventsToHeader() {
		if(!calendarUserEventsList.isEmpty()) {

			List<UserEvent> upcomingCalendarEventsList = getFilteredUpcomingEvents(calendarUserEventsList);

			// With no upcoming events a single block still opens the full event list; otherwise a
			// title row and up to MAX_EVENT_PREVIEW_COUNT cards are shown.
			if (upcomingCalendarEventsList.isEmpty()) {
				headerUIBlock.addUIBlockItem(controller.getMainActivity(), UIBCalendar.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams(
						(UIBCalendar.Params) new UIBCalendar.Params(controller.getMainActivity()).setTitle(R.string.events).setOnClickListener(new REAOnClickListener(AppAction.SEE_ALL_EVENTS) {
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback callback) {
								openPage(new SchoolCalendarEventsListSubPage(mainView, SchoolCalendarDetailsSubPage.this, calendarUserEventsList));

								callback.onUIActionCompleted();
							}
						}));
			} else {

				headerUIBlock.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.events).setActionButtonText(R.string.view_all)
						.setActionButtonAction(new REAOnClickListener(AppAction.SCHOOL_CALENDAR_EVENTS_BUTTON) {
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback callback) {
								openPage(new SchoolCalendarEventsListSubPage(mainView, SchoolCalendarDetailsSubPage.this, calendarUserEventsList));

								callback.onUIActionCompleted();
							}
						}));

				List<UIBFeaturedItem.Params> calendarEvents = new ArrayList<>();
				for (final UserEvent ue : upcomingCalendarEventsList) {
					String hint = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(ue.start), ue.is_all_day);
					calendarEvents.add(new UIBFeaturedItem.Params(controller.getMainActivity()).setImageURL(ue.image_url).setTitleText(ue.title).setHintText(hint).setOnClickListener(new REAOnClickListener(AppAction.SCHOOL_CALENDAR_EVENT_CARD_CLICK) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback callback) {
							openPage(new UserEventDisplaySubPage(mainView, ue.id));

							callback.onUIActionCompleted(ue.id);
						}
					}));
				}

				headerUIBlock.addUIBlockItem(controller.getMainActivity(), new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(calendarEvents));
			}
		}
	}

	/**
	 * Returns at most MAX_EVENT_PREVIEW_COUNT events, the first in list order whose end is after
	 * the start of today, so events that ended earlier today are still kept. With a day start of
	 * 1,700,000,000,000 ms the cutoff is 1,700,000,000 s, and an event with end 1,700,000,001 is
	 * kept.
	 */
	private ArrayList<UserEvent> getFilteredUpcomingEvents(List<UserEvent> calendarEventsList) {
		ArrayList<UserEvent> upcomingCalendarEventsList = new ArrayList<>();
		long timeNowSeconds = Utils.getDayStartMillis(System.currentTimeMillis()) / 1000L;
		for(UserEvent ue : calendarEventsList){
			if(ue.end > timeNowSeconds){ // not ended before today
				upcomingCalendarEventsList.add(ue);
			}
			// Checked after each add, so an empty or short input simply returns everything that
			// passed.
			if(upcomingCalendarEventsList.size() >= MAX_EVENT_PREVIEW_COUNT){
				break;
			}
		}
		return upcomingCalendarEventsList;
	}

	private ArrayList<UserEventCappedListViewItem> userEventListToUpcomingCappedListViewItemList(List<UserEvent> upcomingCalendarEventsList) {
		final ArrayList<UserEventCappedListViewItem> upcomingEventsListViewItems = new ArrayList<>();
		for(final UserEvent ue : upcomingCalendarEventsList){
			upcomingEventsListViewItems.add(new UserEventCappedListViewItem(controller.getMainActivity(), ue, new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					openPage(new UserEventDisplaySubPage(mainView, ue.id));

					callback.onUIActionCompleted();
				}
			}));
		}
		return upcomingEventsListViewItems;
	}

	/**
	 * List row for a due date. Event times are epoch seconds; the row keeps the start in
	 * milliseconds.
	 */
	private static final class UserEventCappedListViewItem extends CappedListView.CappedListViewItem{
		private final long eventStartTimeMillis;

		UserEventCappedListViewItem(Context context, UserEvent userEvent, REAOnClickListener onClickListener){
			super(userEvent.title, RETimeFormatter.dateTimeToString(context, RETimeFormatter.REDate.fromEpochSeconds(userEvent.start)), onClickListener);
			// For example a start of 1,700,000,000 s becomes 1,700,000,000,000 ms.
			this.eventStartTimeMillis = userEvent.start * 1000L;
		}

		/**
		 * Only due dates that have not started yet get priority; this compares against the current
		 * moment, not the start of the day.
		 */
		@Override
		protected boolean hasDisplayPriority(){
			return eventStartTimeMillis > System.currentTimeMillis();
		}
	}

	private void addDueDateButtonToHeader(){
		headerUIBlock.addUIBlockItem(controller.getMainActivity(), UIBDueDates.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true))
				.setParams((UIBDueDates.Params) new UIBDueDates.Params(controller.getMainActivity())
						.setTitle(R.string.due_dates)
						.setOnClickListener(new REAOnClickListener(AppAction.SCHOOL_CALENDAR_DUE_DATES_BUTTON) {
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback callback) {
								openPage(new SchoolCalendarDueDatesListSubPage(mainView, SchoolCalendarDetailsSubPage.this, calendarDueDatesList));

								callback.onUIActionCompleted();
							}
						}));
	}

	/**
	 * Shows the wait view and asks the schedule manager to subscribe; the page is expected to
	 * refresh through the userCalendarChanged listener.
	 */
	private void actionAddToScheduleButton(){
		// When login is needed the prompt is shown and nothing else happens.
		if(controller.actionIsPromptForLoginIfNecessary()){
			// not logged in
			return;
		}

		setWaitViewVisible(true);
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				controller.getScheduleManager().applyUserCalendarSubscribe(calendarId);
			}
		});
	}

	@Override
	protected void actionSettingsButton(REAUIActionListenerCallback callback){
		if(currentCalendar == null){
			return;
		}

		// Settings go to the group when one is associated with the calendar, otherwise to the
		// calendar's own settings.
		final Integer associatedGroupId = associatedSocialGroup == null ? null : associatedSocialGroup.id;

		if(associatedGroupId == null){
			openPage(new CalendarSettingsSubPage(mainView, currentCalendar));
		}else{
			openPage(new SocialGroupSettingsSubPage(mainView, associatedGroupId));
		}

		callback.onUIActionCompleted(currentCalendar.id);
	}

	/**
	 * Called with the user's group membership. Visible for members, or for a subscribed calendar
	 * that has no associated group.
	 */
	private void updateSettingsButton(boolean isCurrentUserAGroupAdmin){
		final UserCalendar currentCalendar = this.currentCalendar;

		setSettingsButtonVisible(isCurrentUserAGroupAdmin || ((associatedSocialGroup == null) && (currentCalendar != null) && currentCalendar.is_subscribed));
	}

	@Override
	public void setWaitViewVisible(boolean visible){
		super.setWaitViewVisible(visible);
		// The button is hidden while waiting; refreshUIImplRun shows it again through
		// updateSettingsButton.
		if(visible){
			setSettingsButtonVisible(false);
		}
	}

	@Override
	public Integer getNotifiedPostId(){
		return notifiedPostId;
	}

	int getCalendarId() {
		return calendarId;
	}

	public UserCalendar getCalendar() {
		return currentCalendar;
	}

	boolean hasSocialGroup() {
		return associatedSocialGroup != null;
	}
}

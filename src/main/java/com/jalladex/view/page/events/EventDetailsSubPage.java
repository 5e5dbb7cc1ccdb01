package com.jalladex.view.page.events;

import android.util.AttributeSet;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

/**
 * Shows one campus event fetched by id. Whether a local calendar copy exists (currentUserEvent)
 * decides if the reminder, the add button or the remove context button is shown.
 */
public class EventDetailsSubPage extends AbstractSubPage {
	
	private final int eventId;

	public EventDetailsSubPage(MainView _mainView, int _eventId) {
		super(_mainView);
		eventId = _eventId;
	}
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> addViewedInTo) {
		// Reports this event's campus-event reminder notification, keyed by eventId, as viewed
		// while this page is shown.
		addViewedInTo.add(new Tuple2NN<>(RENotificationsManager.NotificationsTag.APP_REMINDER_CAMPUS_EVENT, eventId));
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_EVENT_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_event_display;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.event_details;
	}

	private UIBImageBanner bannerImageItem;
	private UIBDescription descriptionItem;
	private UIBTimeTwoLines timeItem;
	private UIBAttendanceTimeSpent attendanceTimeSpentItem;
	private UIBAttendanceFeedback attendanceFeedbackItem;
	private UIBImageRowItem hostItem;
	private UIBLocation locationItem;
	private UIBReminder reminderItem;
	
	private UIBButton dockedButtonItem;

	@Override
	public void initComponents(View rootView) {
		setWaitViewVisible(true);
		setContextButtonVisible(false);

		UIBlocksContainer.UIBAddParams fields_uibAddParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

		UIBlocksContainer uiBlocksContainer = (UIBlocksContainer) rootView.findViewById(R.id.subpage_campus_event_display_uiblock);

		bannerImageItem           = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		attendanceTimeSpentItem   = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceTimeSpent.class, fields_uibAddParams);
		attendanceFeedbackItem    = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceFeedback.class,  fields_uibAddParams);
		hostItem                  = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, fields_uibAddParams);
		timeItem                  = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTwoLines.class, fields_uibAddParams);
		locationItem              = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		reminderItem              = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
		reminderItem.setOnReminderValueChangedRunnable(new Runnable() {
			@Override
			public void run() {
				// Reads the field once so the null check and every field read below use the same
				// object, even if a callback reassigns currentUserEvent meanwhile.
				UserEvent userEventCopy = currentUserEvent;
				if (userEventCopy == null) { return; }
				// Only the reminder changes; every other field is passed back unchanged. start/end
				// are epoch seconds and this call takes millis, e.g. 1700000000 becomes
				// 1700000000000; the L keeps the product from overflowing int.
				controller.getScheduleManager().applyUserEventModify(userEventCopy.local_id, 
						userEventCopy.title,
						userEventCopy.description,
						userEventCopy.is_all_day,
						userEventCopy.start * 1000L,
						userEventCopy.end * 1000L,
						reminderItem.reminderInfo.getSelectedValue(),
						userEventCopy.recurring_time_info,
						userEventCopy.location,
						userEventCopy.latitude,
						userEventCopy.longitude,
						userEventCopy.extra_id);
			}
		});
		descriptionItem           = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class);
		
		dockedButtonItem          = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBButton.class, new UIBlocksContainer.UIBAddParams().setBottomDocked(true));
		dockedButtonItem.setText(R.string.add_to_calendar);
		RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), (AttributeSet)null, 0);
		dockedButtonItem.setOllStyle(attrs);
		dockedButtonItem.setButtonMargin((int)AndroidUtils.dipToPixels(controller.getMainActivity(), 16));
		
		refreshUI();
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		UIBLocation.kill(locationItem);
	}
	
	private Event currentEvent         = null;
	private UserEvent currentUserEvent = null;

	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		setWaitViewVisible(true);
		setContextButtonVisible(false);

		controller.getWebserviceAPISubController().getEvent(eventId, new GetRequestCallBack<Event>() {
			@Override
			protected void requestResult(Event event, int httpErrorCode, String body) {
				if (event == null) {
					// A null event closes the page with the HTTP code instead of leaving it on the
					// wait view.
					closeSubPageWithHttpErrorCode(httpErrorCode);
				}
				else {
					_refreshEndRunnable.run();
					// currentEvent must be set before the calendar lookup, because
					// refreshUILocally draws nothing while it is null.
					currentEvent = event;
					refreshUIWithLocalCalendar(event, _refreshEndRunnable);
				}
			}
		});
	}
	
	/**
	 * Called with no runnables after an add or remove; null entries are skipped.
	 */
	private void refreshUIWithLocalCalendar(final Event event, final Runnable ... _refreshEndRunnable) {
		setWaitViewVisible(true);
		setContextButtonVisible(false);
		
		controller.getScheduleManager().getCampusEventAsUserEvent(event.id, new Callback<UserEvent>() {
			@Override
			public void result(UserEvent userEvent) {
				// A null userEvent means this campus event has no local calendar entry. That hides
				// the reminder and the remove button and shows the add button.
				currentUserEvent = userEvent;
				
				for (Runnable runnable : _refreshEndRunnable) {
					if (runnable != null) {
						runnable.run();
					}
				}
				
				refreshUILocally();
			}
		});
	}

	private void refreshUILocally() {
		// Nothing can be drawn before the event has loaded. The drawing is posted to the UI thread
		// because this is reached from network and calendar callbacks.
		if (currentEvent == null) { return; }
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fields are read when the runnable runs, so the latest event and calendar entry
				// are drawn.
				refreshUILocallyRun(currentEvent, currentUserEvent);
			}
		});
	}

	private void refreshUILocallyRun(final Event event, final UserEvent userEvent) {		
		String imageUrl = event.getImageUrl();
		bannerImageItem.setParams(new UIBImageBanner.Params(controller.getMainActivity()).setTitleText(event.title).setImageUrl(imageUrl));
		
		locallySetHostRun(event);
		locallySetDateTimeRun(event);
		locallySetLocationRun(event);
		locallySetReminderRun(userEvent);
		locallySetDescriptionRun(event);
		locallySetAddRemoveActionsRun(event, userEvent);
		
		// A non-null updated event from the attendance blocks replaces currentEvent and redraws;
		// null keeps the current data.
		AbstractUIBAttendance.EventAttendanceController eventAttendanceController = new AbstractUIBAttendance.EventAttendanceController(
				controller, event, new Callback<Event>() {
					@Override
					public void result(Event event) {
						if (event == null) {
							return;
						}
						currentEvent = event;
						refreshUILocally();
					}
		});
		
		attendanceTimeSpentItem.locallySetAttendanceDataRun(eventAttendanceController);
		
		attendanceFeedbackItem.locallySetAttendanceDataRun(eventAttendanceController);
		
		// The wait view is hidden only after every block is filled.
		setWaitViewVisible(false);
	}
	
	private void locallySetHostRun(final Event event) {
		hostItem.setParams(
				(UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getMainActivity())
				.applyFaintTitleStyle()
				.setImage(new AndroidImageLoaderUtils.RELoadableImage(event.getHostThumbImageUrl()))
				.setTitle(R.string.hosted_by)
				.setDescription(event.store_name)
				.setOnClickListener(new REAOnClickListener(AppAction.STORE_ORG_LOGO_BUTTON) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback _callback) {
						// When the page underneath is already a store page, closing this one
						// returns to it instead of stacking another store page.
						if (mainView.getPagesContainer().getSecondTopPage() instanceof StoreHomeSubPage) {
							closeSubPage();
							_callback.onUIActionCompleted();
						}
						else {
							int store_id = event.store_id;
							mainView.openPage(new StoreHomeSubPage(mainView, store_id));
							_callback.onUIActionCompleted(store_id);
						}
					}
				})
				);
	}
	
	private void locallySetDateTimeRun(Event event) {
		timeItem.setParams(new UIBTimeTwoLines.Params(controller.getMainActivity()).setStartTime(RETimeFormatter.REDate.fromEpochSeconds(event.start)).setEndTime(RETimeFormatter.REDate.fromEpochSeconds(event.end)));
	}
	
	private void locallySetLocationRun(Event event) {
		locationItem.setLocationInfo(controller, Event.getLocationString(event), event.latitude, event.longitude);
	}
	
	private void locallySetReminderRun(UserEvent event) {
		// The reminder shows only for events in the calendar that have not started yet. start is
		// in seconds and is scaled to millis before the comparison.
		boolean showReminder = event != null && (event.start * 1000L) >= System.currentTimeMillis();
		if (showReminder) {
			reminderItem.setVisible(true);
			// -1 means no alert and is kept as -1 rather than scaled to -1000.
			long alarmDateMillis = event.alert_time == -1L ? -1L : event.alert_time * 1000L;

			reminderItem.reminderInfo.selectIndexForValue((int) alarmDateMillis);
		}
		else {
			reminderItem.setVisible(false);
		}
	}
	
	private void locallySetDescriptionRun(Event event) {
		descriptionItem.setText(event.description);
	}
	
	private void locallySetAddRemoveActionsRun(final Event event, UserEvent userEvent) {
		// Exactly one action is offered: remove via the context button when the event is in the
		// calendar, otherwise the docked add button.
		setContextButtonVisible(userEvent != null);
		
		dockedButtonItem.setVisible(userEvent == null);
		dockedButtonItem.setOnClickListener(new REAOnClickListener(AppAction.ADD_TO_TIMETABLE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				actionAddOrRemoveEventToCalendar(event, true);
				callback.onUIActionCompleted();
			}
		});
	}
	
	private void actionAddOrRemoveEventToCalendar(final Event event, boolean add) {
		// If a login prompt was shown instead, nothing is changed.
		if (controller.actionIsPromptForLoginIfNecessary()) {
			return;
		}

		// Both buttons stay hidden while the calendar change is pending, so it cannot be started
		// twice; the refresh afterwards shows the right one again.
		setContextButtonVisible(false);
		dockedButtonItem.setVisible(false);
		
		controller.getScheduleManager().addCampusEvent(event, add, new Callback<Void>() {
			@Override
			public void result(Void result) {
				refreshUIWithLocalCalendar(event); // refresh only once the action has been performed
			}
		});
	}
	
	@Override
	protected void actionContextButton(REAUIActionListenerCallback _callback) {
		// Does nothing until the event has loaded; the local copy is what the dialog's yes action
		// uses.
		final Event campusEvent = currentEvent;
		if (campusEvent == null) { return; }

		AndroidUtils.showREDialog(
				new AndroidUtils.REDialogParams(controller.getMainActivity())
				.setMessage(R.string.remove_from_schedule_question)
				.setYesOptionText(R.string.yes)
				.setNoOptionText(R.string.no)
				.setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						actionAddOrRemoveEventToCalendar(campusEvent, false);
					}
				})
				);
		_callback.onUIActionCompleted();
	}
}

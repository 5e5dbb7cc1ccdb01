package com.jalladex.view.page.campusguide;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.LongPressableButton;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.inbox.NotificationCenterPage;

/**
 * Full-screen, transparent page for the current emergency announcement. It opts out of multi-pane
 * layout, and the close button responds to a long press.
 */
public class EmergencyNotificationSubPage extends AbstractSubPage {

	public EmergencyNotificationSubPage(MainView mainView) {
		super(mainView);
	}

	@Override 
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.EMERGENCY_NOTIFICATION;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_emergency_notification;
	} 

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}

	@Override
	public boolean isTransparent() {
		return true;
	}

	@Override
	public int getInAnimation() {
		return 4;
	}

	@Override
	public int getOutAnimation() {
		return 4;
	}

	@Override
	protected void initComponents(View rootView) {
		final UserNotification emergencyAnnouncement = controller.getModel().getUserContent().getCurrentEmergencyAnnouncement();

		// With no current announcement there is nothing to show, so the page closes itself before
		// any view is looked up.
		if (emergencyAnnouncement == null) {
			closeSubPage();
			return;
		}		

		final TextView timeTextView        = (TextView)rootView.findViewById(R.id.subpage_emergency_notification_time_textview);
		final TextView titleTextView       = (TextView)rootView.findViewById(R.id.subpage_emergency_notification_title_textview);
		final TextView descriptionTextView = (TextView)rootView.findViewById(R.id.subpage_emergency_notification_description_textview);
		final LongPressableButton closeButton    = (LongPressableButton)rootView.findViewById(R.id.subpage_emergency_notification_close_button);
		
		// content_updated_time_epoch is in seconds, and it is shown as a past message time.
		timeTextView.setText(RETimeFormatter.pastMessageTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(emergencyAnnouncement.content_updated_time_epoch)));		
		titleTextView.setText(NotificationCenterPage.getUserNotificationTitleText(controller.getMainActivity(), emergencyAnnouncement));
		descriptionTextView.setText(NotificationCenterPage.getUserNotificationText(controller.getMainActivity(), emergencyAnnouncement));		
		
		closeButton.setOnLongPressAchievedListener(new LongPressableButton.OnLongPressAchievedListener() {
			@Override
			public void onLongPressAchieved() {
				// Stores this announcement's content update time as the read mark for emergency
				// announcements.
				controller.getNewContentCounterViewsController().setEmergencyAnnouncementsReadEpochSeconds(emergencyAnnouncement.content_updated_time_epoch);
				
				// The context is captured before closeSubPage. The event can then record the
				// context being left and, after closing, the context returned to.
				AppContext oldContext = controller.getCurrentAnalyticsContext(closeButton);
				
				closeSubPage();
				
				controller.recordNewAppEvent(controller.getMainActivity(), oldContext, AppAction.BACK_CLOSE_BUTTON, controller.getCurrentAnalyticsContext(), null);
			}
		});
	}

	
}

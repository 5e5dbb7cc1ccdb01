package com.jalladex.view.page.inbox;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.List;

/**
 * Detail page for a single user notification. It reuses the campus announcement layout, with a
 * title view and a description view.
 */
public class NotificationDetailsSubPage extends AbstractSubPage {

	private final UserNotification userNotification;
	
	NotificationDetailsSubPage(MainView mainView, UserNotification userNotification) {
		super(mainView);
		this.userNotification = userNotification;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		// Types 301 and 302 are reported as campus announcements and all other types as plain
		// notifications. This test must match the one in getTitleStringResId.
		if (userNotification.notification_type != 301 &&
				userNotification.notification_type != 302) {
			return AppContext.NOTIFICATION_DETAILS;			
		} else {
			return AppContext.CAMPUS_ANNOUNCEMENT_DETAILS;
		}
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_announcement_details; //we reuse the campus announcement details layout here
	}
	
	@Override
	protected int getTitleStringResId() {
		if (userNotification.notification_type != 301 &&
				userNotification.notification_type != 302) {
			return R.string.notification_details;			
		} else {
			return R.string.announcement_details;
		}
	}
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> viewedNotifications) {
		super.getViewedNotification(viewedNotifications);
		// Adds this notification's tag and id to the viewed list, after whatever the parent class
		// adds.
		viewedNotifications.add(new Tuple2NN<>(PushNotification.getNotificationTagByType(userNotification.notification_type), userNotification.id));
	}
	
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	@Override
	protected void initComponents(View mainView) {
		titleTextView       = (TextView) mainView.findViewById(R.id.subpage_campus_announcement_details_title);
		descriptionTextView = (TextView) mainView.findViewById(R.id.subpage_campus_announcement_details_description);
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();

		CharSequence text = "";
		String title = "";
		// With no structured display data, the first line of display_text is the title and the
		// rest is the body. For example, "Hi\nSee you" gives title "Hi" and text "See you". With
		// no newline, substring throws, so the whole string stays as the title and the text stays
		// empty. A null display_text leaves both empty, which hides the title.
		if (userNotification.display_text_data.isEmpty()) {
			try {
				String displayText = userNotification.display_text;
				String[] displayTextSplitted = displayText.split("\n");
				title = displayTextSplitted[0];
				text = displayText.substring(title.length()+1); // +1 because of the new line char
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			// A null title hides the title view, and the formatted notification text fills the
			// description.
			title = null;
			text = NotificationCenterPage.getUserNotificationText(controller.getMainActivity(), userNotification);
		}
		
		if (Utils.isStringNullOrEmpty(title)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);	
		}
		
		descriptionTextView.setText(text);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Fills the views once the page is added, so it is never shown blank.
		refreshUI();
	}
	
}

package com.jalladex.controller.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.inbox.NotificationCenterPage;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification list is the signed-in user's: it is loaded from the backend when the user signs in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterManagerTest {

	private CampusBackend backend;
	private AppHost host;

	@Before
	public void startBackend() {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
	}

	@After
	public void stopAppAndBackend() {
		host.stop();
		backend.stop();
	}

	@Test
	public void afterSignInTheUsersNotificationsTheEmergencyAlertAndHomesUnreadShow() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.signIn("student@campus.example", "student123");

		// the emergency (priority-0) announcement opens its page by itself
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof EmergencyNotificationSubPage, 30000));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Snow storm tonight", 5000));
		assertTrue(host.viewWithText("Hold to close") != null);
		assertTrue(host.service.getNotificationCenterManager().getUnreadNotificationsCount() > 0);
		host.tap("Hold to close");
		assertTrue("a short tap doesn't close the alert", host.topPage() instanceof EmergencyNotificationSubPage);
		assertNull("nor has it a Close", host.topPage().getView().findViewById(R.id.header_close_button));
		host.hold(host.viewWithText("Hold to close"), 2000);
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> !(host.topPage() instanceof EmergencyNotificationSubPage), 5000));

		host.tap(host.activity().findViewById(R.id.main_view_tab_home));
		assertTrue(host.topPage() instanceof HomePage);
		RecyclerView homeList = host.topPage().getView().findViewById(R.id.page_home_main_listview);
		homeList.scrollToPosition(homeList.getAdapter().getItemCount() - 1);
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Unread notifications", 10000));

		host.tap(host.activity().findViewById(R.id.main_view_tab_notifications));
		assertTrue(host.topPage() instanceof NotificationCenterPage);
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Alex Martin commented on a post you follow", 10000));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("maya", 5000));
	}
}

package com.jalladex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.attendance.MyActivitiesSubPage;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;
import com.jalladex.view.page.students.ProfilePage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page opened on another covers it: the page beneath stays in place, so the top page paints its whole area. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the profile's rows down to My activities
@Config(qualifiers = "h1600dp")
public class MainViewPagesContainerTest {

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
	public void myActivitiesCoversTheProfileBeneath() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("alex@campus.example", "alex123");

		host.tap(host.activity().findViewById(R.id.main_view_tab_profile));
		host.tap("My activities");
		assertTrue(host.runUntil(() -> host.topPage() instanceof MyActivitiesSubPage, 15000));

		AbstractPage beneath = host.activity().getController().getMainView().getPagesContainer().getPagesList().get(1);
		assertTrue(beneath instanceof ProfilePage);
		assertEquals(View.VISIBLE, beneath.getView().getVisibility());
		Drawable background = host.topPage().getView().getBackground();
		assertTrue("no background: the profile shows through", background instanceof ColorDrawable);
		assertEquals(255, ((ColorDrawable) background).getAlpha());
	}

	/** A tab tapped while the campus alert is open: its page goes beneath the alert, which stays on top until held closed. */
	@Test
	public void aTabTappedUnderTheCampusAlertOpensBeneathIt() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.signIn("student@campus.example", "student123");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof EmergencyNotificationSubPage, 30000));

		host.tap(host.activity().findViewById(R.id.main_view_tab_profile));
		List<AbstractPage> pages = host.activity().getController().getMainView().getPagesContainer().getPagesList();
		assertTrue(pages.toString(), host.topPage() instanceof EmergencyNotificationSubPage && pages.get(pages.size() - 1) instanceof ProfilePage);
		host.hold(host.viewWithText("Hold to close"), 2000);
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof ProfilePage, 5000));
	}
}

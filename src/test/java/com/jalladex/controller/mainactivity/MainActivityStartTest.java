package com.jalladex.controller.mainactivity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	private CampusBackend backend;
	private AppHost host;

	@Before
	public void startBackend() {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
	}

	@After
	public void stopBackend() {
		host.stop();
		backend.stop();
	}

	@Test
	public void aVisitorFirstSeesTheWelcomeOfTheSchoolFromTheBackend() throws InterruptedException {
		host = new AppHost();

		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Maple Ridge University", 30000));
		assertTrue(host.activity().getController().getMainView().getPagesContainer().getTopPage() instanceof OnBoardingHomePage);
		assertTrue(host.activity().getController().getMainView().getPagesContainer().getPageWithClass(CampusGuidePage.class) != null);
	}

	/** The user backs out at once, before the app has built its pages: the service keeps no closed activity, and the next start shows the welcome. */
	@Test
	public void anActivityClosedBeforeItsPagesAreBuiltLeavesTheNextStartFree() throws Exception {
		Field mutexField = MainActivity.class.getDeclaredField("activityCreateDestroyMutex");
		mutexField.setAccessible(true);
		AppHost closed;
		synchronized (mutexField.get(null)) { // the start waits here, with the service connected, while the activity closes
			closed = new AppHost();
			closed.activityController.pause().stop().destroy();
		}
		closed.runUntil(() -> false, 2000);
		assertNull(closed.service.getCurrentActivity());
		closed.service.onDestroy();

		host = new AppHost();
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Maple Ridge University", 30000));
	}
}

package com.jalladex.controller.mainactivity;

import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;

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
}

package com.jalladex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;
import com.jalladex.model.UserRatingChoiceSubModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "rate the app" prompt, as a signed-in user meets it when leaving the app with the back button. */
@RunWith(RobolectricTestRunner.class)
public class UserRatingDialogSubControllerTest {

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

	/** Starts the app signed in, presses back until it asks whether to exit, and answers yes; returns whether it then finishes. */
	private boolean runAndLeaveApp() throws InterruptedException {
		if (host != null)
			host.stop();
		host = new AppHost();
		assertTrue(host.runUntil(() -> host.activity().getController() != null && host.topPage() != null, 30000));
		if (host.service.getSessionManager().getConnectionState() != 2)
			host.signIn("alex@campus.example", "alex123");
		for (int press = 0; press < 5 && host.viewWithText("YES") == null; press++) {
			host.activity().onBackPressed();
			host.runUntil(() -> host.viewWithText("YES") != null, 2000);
		}
		host.tap("YES");
		return host.activity().isFinishing();
	}

	@Test
	public void everyFifthExitAsksUntilTheUserAnswers() throws InterruptedException {
		for (int exit = 1; exit < 5; exit++) {
			assertTrue(runAndLeaveApp());
			assertTrue(host.viewWithText("Enjoying the app?") == null);
		}
		assertFalse("the fifth exit waits for the answer", runAndLeaveApp());
		assertTrue(host.viewWithText("Enjoying the app?") != null);
		host.tap("NO, THANKS");
		assertTrue(host.activity().isFinishing());
		assertEquals(UserRatingChoiceSubModel.USER_RATING_CHOICE_DECLINED, host.activity().getController().getModel().getUserRatingChoice().getUserRatingChoice());
	}
}

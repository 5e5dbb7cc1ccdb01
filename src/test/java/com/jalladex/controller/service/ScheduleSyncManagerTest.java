package com.jalladex.controller.service;

import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The schedule sync sends an event the user creates in the app to the backend, through the app as its service joins it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSyncManagerTest {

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

	/** Whether the backend holds, for the session's user, an event of this title. */
	private static boolean backendHoldsEvent(REService service, String title) {
		final boolean[] found = { false };
		GetRequestCallBack<ResourcesListResource<UserEvent>> callback = new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserEvent> result) {
				for (int i = 0; result != null && i < result.resourcesList.size(); i++)
					found[0] |= title.equals(result.resourcesList.get(i).title) && result.resourcesList.get(i).id != 0;
			}
		};
		service.getWsAPIBridge().getAllUserEvents(callback);
		callback.waitForRequestCompletion();
		return found[0];
	}

	@Test
	public void anEventCreatedInTheAppIsSentToTheBackend() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));

		host.activity().getController().getWebserviceAPISubController().actionLogin("student@campus.example", "student123");
		long end = System.currentTimeMillis() + 30000;
		while (host.service.sessionManager.getConnectionState() != 2 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue(host.service.sessionManager.getConnectionState() == 2);

		long startMillis = System.currentTimeMillis() + 24 * 3600 * 1000L;
		host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.DEFAULT, "Study group", "Chapter 4", false,
				startMillis, startMillis + 3600 * 1000L, 15 * 60 * 1000, null, "Library", 0, 0, 0);
		boolean sent = false;
		while (!sent && System.currentTimeMillis() < end + 30000) {
			ShadowLooper.idleMainLooper();
			sent = backendHoldsEvent(host.service, "Study group");
			Thread.sleep(200);
		}
		assertTrue(sent);
	}
}

package com.jalladex.controller.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;
import com.jalladex.controller.service.pushnotification.PushNotification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The device's push token reaches the backend, registered for the user who signs in; the pushes handed to the app show as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsRegistrationManagerTest {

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

	/** Whether the backend holds an active registration of this token for this user, read with the app's session. */
	private boolean backendHoldsRegistration(String token, int userId) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(backend.getURL() + "/fcm_registration_id").openConnection();
			connection.setRequestProperty("Authorization", "OSess " + host.service.getWsAPIBridge().getCurrentSession().id);
			try (InputStream in = connection.getInputStream()) {
				JSONArray registrations = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				for (int i = 0; i < registrations.length(); i++) {
					JSONObject registration = registrations.getJSONObject(i);
					if (token.equals(registration.optString("registration_id")) && registration.optInt("user_id") == userId && registration.optInt("is_activated") == 1)
						return true;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	@Test
	public void afterSignInTheBackendHoldsTheDevicesRegistrationForTheUser() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.signIn("student@campus.example", "student123");

		String token = host.service.getFCMRegistrationId();
		assertNotNull(token);
		assertTrue(host.runUntil(() -> backendHoldsRegistration(token, 1), 15000));
	}

	/** A member comments twice on a Soccer Club thread while Sam's app is in the background: each comment gets its notification. */
	@Test
	public void twoCommentsOfOneMemberInAGroupShowTwoNotifications() throws Exception {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.activityController.pause();
		for (int commentId : new int[] {11, 12}) { // as the push service hands them to the app
			Intent push = new Intent(REService.INTENT_NAME_C2DM);
			push.putExtra(REService.INTENT_EXTRA_MESSAGE, "alex commented in Soccer Club");
			push.putExtra(REService.INTENT_EXTRA_NAME_EXTRA_DATA, new JSONObject().put("type", PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT)
					.put("user_id", 4).put("related_obj_id", 1).put("extra_obj_id", commentId).toString());
			host.service.onStartCommand(push, 0, 0);
		}
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// each under its comment's id
		assertTrue(host.runUntil(() -> Arrays.stream(notifications.getActiveNotifications()).filter(shown -> shown.getId() == 11 || shown.getId() == 12).count() == 2, 10000));
		host.activityController.resume();
	}
}

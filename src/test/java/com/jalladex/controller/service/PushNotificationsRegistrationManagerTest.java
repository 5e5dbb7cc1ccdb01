package com.jalladex.controller.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The device's push token reaches the backend, registered for the user who signs in. */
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
}

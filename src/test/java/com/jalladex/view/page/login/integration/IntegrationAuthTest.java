package com.jalladex.view.page.login.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.login.registration.RegistrationSubPage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The welcome's sign-in through the school's system (MRU Registrar): its form, its refusals and a first sign-in that registers. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationAuthTest {

	private CampusBackend backend;
	private AppHost host;

	@Before
	public void start() throws InterruptedException {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
		host = new AppHost();
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Log in", 30000));
	}

	@After
	public void stop() {
		host.stop();
		backend.stop();
	}

	/** Welcome → Log in → Sign in with MRU Registrar → Yes: the school system's form, filled and sent with its "Log in" button. */
	private void signInWithTheSchoolSystem(String username, String password) throws InterruptedException {
		host.tap("Sign in with MRU Registrar");
		host.tap("YES, CONTINUE");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof IntegrationNativeAuthForLoginSubPage, 10000));
		host.type(R.id.login_email_input, username);
		host.type(R.id.login_passwd_input, password);
		host.tap("Log in");
	}

	private boolean signedInAs(String email) throws InterruptedException {
		return host.runUntil(() -> host.service.getSessionManager().getConnectionState() == 2
				&& email.equals(host.service.getSessionManager().getCurrentUser().email), 30000);
	}

	@Test
	public void samSignsInWithHisSchoolAccount() throws InterruptedException {
		host.tap("Log in");
		signInWithTheSchoolSystem("260001234", "mru123");

		assertTrue(host.wordsOnScreen(), signedInAs("student@campus.example"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws InterruptedException {
		host.tap("Log in");
		signInWithTheSchoolSystem("260001234", "");
		assertTrue(host.runUntil(() -> host.viewWithText("Login and password cannot be empty") != null, 10000));

		host.type(R.id.login_passwd_input, "wrong1");
		host.tap("Log in");

		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("Could not sign in: check your username and password") != null, 20000));
		assertEquals(0, host.service.getSessionManager().getConnectionState());
		// the refused credentials are not kept, so the form won't send them again by itself
		host.runUntil(() -> false, 1000);
		assertNull(host.activity().getController().getModel().getUserContent().getCachedIntegratedAppAuthData());
	}

	/** A visitor looks at the college's sign-up, goes back and picks the university: the university's personas show. */
	@Test
	public void theSchoolPickedSecondGetsItsOwnPersonas() throws InterruptedException {
		host.tap("Get started");
		assertTrue(host.runUntil(() -> host.viewWithText("Maple Ridge College") != null, 15000));
		host.tap("Maple Ridge College");
		host.tap("Next");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof RegistrationSubPage, 20000));
		host.activity().onBackPressed();
		host.tap("Maple Ridge University");
		host.tap("Next");
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Faculty & Staff", 20000));
	}

	@Test
	public void aStudentWithoutAnAppAccountRegistersOnHisFirstSignInAndDeletesItWithHisSchoolPassword() throws Exception {
		host.markCampusAlertRead();
		host.tap("Log in");
		signInWithTheSchoolSystem("260005678", "mru456");

		// The school system knows him but the app does not: on-boarding asks for his school and persona,
		// then the school's sign-in registers him with the credentials he gave.
		host.tap("Maple Ridge University");
		host.tap("Next");
		host.tap("Student");
		host.tap("Next");
		host.tap("Sign in with MRU Registrar");
		host.tap("YES, CONTINUE");

		assertTrue(host.wordsOnScreen(), signedInAs("jordan@campus.example"));

		// his app password is one he never sees: the settings hub takes his school password, and still refuses a wrong one
		host.tap("Not now"); // his on-boarding's picture step
		host.tap(host.activity().findViewById(R.id.main_view_tab_profile));
		host.tap("Settings");
		host.tap("Delete account");
		host.type(R.id.dialog_content_edittext, "wrong1");
		host.tap("DELETE");
		assertTrue(host.runUntil(() -> host.viewWithText(host.activity().getString(R.string.user_settings_delete_account_failed)) != null, 20000));
		assertEquals(2, host.service.getSessionManager().getConnectionState());
		ShadowDialog.getLatestDialog().dismiss();
		host.tap("Delete account");
		host.type(R.id.dialog_content_edittext, "mru456");
		host.tap("DELETE");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof OnBoardingHomePage
				&& host.service.getSessionManager().getCurrentUser() == null, 30000));
		// the backend has no app account of his any more: the school system's sign-in finds none (404)
		HttpURLConnection signIn = (HttpURLConnection) new URL(backend.getURL() + "/ns_academic_account").openConnection();
		signIn.setRequestMethod("PUT");
		signIn.setRequestProperty("Authorization", "OToke campus-app-key");
		signIn.setDoOutput(true);
		signIn.getOutputStream().write("{\"account_username\": \"260005678\", \"account_password\": \"mru456\"}".getBytes(StandardCharsets.UTF_8));
		assertEquals(404, signIn.getResponseCode());
	}

	@Test
	public void aWrongSchoolPasswordAtSignUpGetsTheCredentialsMessage() throws InterruptedException {
		host.tap("Get started");
		// the school list (the welcome beneath shows the first school's name too)
		assertTrue(host.runUntil(() -> host.viewWithText("Maple Ridge College") != null, 15000));
		host.tap("Maple Ridge University");
		host.tap("Next");
		host.tap("Student");
		host.tap("Next");
		signInWithTheSchoolSystem("260005678", "wrong1");

		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText(host.activity().getString(R.string.integration_error_message_credentials)) != null, 20000));
		assertEquals(0, host.service.getSessionManager().getConnectionState());
	}

	/** The school's terms name a fee in their link's text: the sign-up page shows them as written. */
	@Test
	public void theSignUpPageShowsTermsThatNameAFee() throws Exception {
		host.stop();
		backend.stop();
		backend = AppHost.backendWith(collections -> collections.getJSONArray("client").getJSONObject(0)
				.put("tos_str", "By signing up, you accept our TERMS.")
				.put("tos_data_dict", new JSONObject().put("TERMS", new JSONArray().put("terms ($5 card fee)").put("http://localhost:8089/terms")).toString()));
		host = new AppHost();
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Log in", 30000));
		// the app starts with the terms kept from the last start; the sign-up page takes the ones it has when it opens
		assertTrue(host.runUntil(() -> "By signing up, you accept our TERMS.".equals(host.activity().getController().getModel().getSchoolInfo().getClient().tos_str), 30000));
		host.tap("Get started");
		assertTrue(host.runUntil(() -> host.viewWithText("Maple Ridge College") != null, 15000));
		host.tap("Maple Ridge College");
		host.tap("Next");
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("By signing up, you accept our terms ($5 card fee).", 20000));
	}
}

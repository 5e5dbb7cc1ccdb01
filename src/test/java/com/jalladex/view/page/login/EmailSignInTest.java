package com.jalladex.view.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;
import com.jalladex.view.page.userprofile.settings.VerifyYourEmailPromptSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The email login page and the plain email registration. The school's integration offers the app's
 * sign-in, so the welcome leads to them once a user has signed out (which forgets the integration's
 * account data); the setup signs Sam in and out through the settings hub.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

	private CampusBackend backend;
	private AppHost host;

	@Before
	public void startSignedOut() throws InterruptedException {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
		host = new AppHost();
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Log in", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_profile));
		host.tap("Settings");
		host.tap("Sign out");
		host.tap("SIGN OUT");
		// signing out forgets that the campus alert was read, so it may open over the welcome: closed, and marked read
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> {
			if (host.topPage() instanceof EmergencyNotificationSubPage)
				host.topPage().closeSubPage();
			return host.topPage() instanceof OnBoardingHomePage && host.viewWithText("Log in") != null;
		}, 30000));
		host.markCampusAlertRead();
		host.runUntil(() -> false, 1000);
	}

	@After
	public void stop() {
		host.stop();
		backend.stop();
	}

	private void logIn(String email, String password) {
		host.type(R.id.login_email_input, email);
		host.type(R.id.login_passwd_input, password);
		host.tap(host.topPage().getView().findViewById(R.id.subpage_login_log_in_button));
	}

	@Test
	public void alexLogsInWithHisEmail() throws InterruptedException {
		host.tap("Log in");
		assertTrue(host.runUntil(() -> host.topPage() instanceof LoginSubPage, 10000));
		logIn("alex@campus.example", "alex123");

		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.service.getSessionManager().getConnectionState() == 2
				&& "alex@campus.example".equals(host.service.getSessionManager().getCurrentUser().email), 30000));
	}

	@Test
	public void aWrongPasswordAnInactiveAccountAndAnExpiredTrialAreRefused() throws InterruptedException {
		host.tap("Log in");
		assertTrue(host.runUntil(() -> host.topPage() instanceof LoginSubPage, 10000));

		logIn("alex@campus.example", "wrong1");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("Invalid email or password") != null, 20000));

		logIn("inactive@campus.example", "inactive123");
		host.runUntil(() -> false, 3000);
		assertEquals(0, host.service.getSessionManager().getConnectionState());
		assertTrue(host.topPage() instanceof LoginSubPage);

		// The expired trial ends on the prompt to verify the email, as MainView's error case 4 opens it.
		logIn("trial@campus.example", "trial123");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof VerifyYourEmailPromptSubPage, 20000));
		host.runUntil(() -> false, 2000);
		assertTrue(String.valueOf(host.topPage()), host.topPage() instanceof VerifyYourEmailPromptSubPage);
		assertEquals(0, host.service.getSessionManager().getConnectionState());
	}

	@Test
	public void aNewStudentRegistersWithHisEmailAtTheSecondSchoolAndChats() throws InterruptedException {
		host.tap("Get started");
		host.tap("Maple Ridge College");
		host.tap("Next");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage().getView().findViewById(R.id.subpage_create_new_profile_sign_up_email_input_edittext) != null, 20000));
		host.type(R.id.subpage_create_new_profile_sign_up_email_input_edittext, "riley@college.example");
		host.type(R.id.subpage_create_new_profile_sign_up_password_input_edittext, "riley123");
		host.type(R.id.subpage_create_new_profile_sign_up_first_name_input_edittext, "Riley");
		host.type(R.id.subpage_create_new_profile_sign_up_last_name_input_edittext, "Park");
		host.tap(host.topPage().getView().findViewById(R.id.subpage_create_new_profile_done_button));

		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.service.getSessionManager().getConnectionState() == 2
				&& "riley@college.example".equals(host.service.getSessionManager().getCurrentUser().email), 30000));
		assertEquals(2, host.service.getSessionManager().getCurrentUser().school_id);

		// a Maple Ridge College student: his notifications hold none of Maple Ridge University's announcements
		host.tap(host.activity().findViewById(R.id.main_view_tab_notifications));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows(host.activity().getString(R.string.you_dont_have_any_notifications_yet), 10000)
				&& !host.wordsOnScreen().contains("Snow storm tonight"));

		// the backend gave Riley a chat account, which the chat server signs in: his conversation with alex can send
		OtherUserSubPage.openOtherUserSubPage(host.activity().getController().getMainView(), 4, 1);
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.activity().findViewById(R.id.subpage_other_user_chat_send_button) != null
				&& host.activity().findViewById(R.id.subpage_other_user_chat_send_button).isEnabled(), 20000));
	}
}

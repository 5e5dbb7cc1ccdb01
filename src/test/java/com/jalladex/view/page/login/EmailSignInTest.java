package com.jalladex.view.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;
import com.jalladex.view.page.userprofile.settings.VerifyYourEmailPromptSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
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
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof OnBoardingHomePage && host.viewWithText("Log in") != null, 30000));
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
	public void aNewStudentRegistersWithHisEmailAtTheSecondSchoolAndChats() throws Exception {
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

		// the backend gave Riley a chat account: his message reaches alex, and alex's answer shows in his open chat
		XMPPTCPConnection alex = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHostAddress(InetAddress.getByName("localhost")).setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
				.setUsernameAndPassword("alex", "alex-chat-54").build());
		Roster.getInstanceFor(alex).setRosterLoadedAtLogin(false);
		List<Message> toAlex = new CopyOnWriteArrayList<Message>();
		alex.addSyncStanzaListener(stanza -> toAlex.add((Message) stanza), MessageTypeFilter.CHAT);
		alex.connect().login();
		try {
			// the campus alert and the on-boarding's picture step open for him: he closes the alert, and the
			// conversation opens over the picture step, as a chat push from alex opens it
			assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.wordsOnScreen().contains("Snow storm tonight") && host.wordsOnScreen().contains("Not now"), 30000));
			host.tap("Close");
			assertTrue(host.wordsOnScreen(), host.runUntil(() -> !host.wordsOnScreen().contains("Snow storm tonight"), 10000));
			OtherUserSubPage.openOtherUserSubPage(host.activity().getController().getMainView(), 4, 1);
			assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage().getView().findViewById(R.id.subpage_other_user_chat_send_button) != null
					&& host.topPage().getView().findViewById(R.id.subpage_other_user_chat_send_button).isEnabled(), 20000));
			host.type(R.id.subpage_other_user_chat_message_edittext, "Hi Alex, I am Riley");
			host.tap(host.topPage().getView().findViewById(R.id.subpage_other_user_chat_send_button));
			assertTrue(host.runUntil(() -> !toAlex.isEmpty(), 10000));
			assertEquals("Hi Alex, I am Riley", toAlex.get(0).getBody());

			Message answer = new Message(toAlex.get(0).getFrom().asBareJid(), "Welcome, Riley");
			answer.setType(Message.Type.chat);
			answer.addExtension(StandardExtensionElement.builder("chat", "urn:x-campus:chat").addAttribute("user_id", "4").addAttribute("image_url", "").build());
			alex.sendStanza(answer);
			assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Welcome, Riley", 10000));
		} finally {
			alex.disconnect();
		}
	}
}

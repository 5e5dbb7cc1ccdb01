package com.jalladex.view.page.userprofile.userpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;
import com.jalladex.view.page.schedule.Screens;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Chat over the chat server: Sam's messages and picture go to alex, into both histories and alex's inbox; a conversation read counts as read. */
@RunWith(RobolectricTestRunner.class)
public class UserPageDisplayChatManagerTest {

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

	/** What the web service answers alex for this path, read with a session of alex's own. */
	private Object backendAnswersAlex(String path) throws Exception {
		return backendAnswers("alex@campus.example:b75bd008d5fecb1f50cf026532e8ae67", path);
	}

	/** What the web service answers this user (e-mail:password MD5) for this path, read with a session of the user's own. */
	private Object backendAnswers(String emailAndPasswordMD5, String path) throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL(backend.getURL() + "/session").openConnection();
		login.setRequestMethod("POST");
		login.setRequestProperty("Authorization", "OToke campus-app-key:" + emailAndPasswordMD5);
		String session;
		try (InputStream in = login.getInputStream()) {
			session = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("id");
		}
		HttpURLConnection get = (HttpURLConnection) new URL(backend.getURL() + path).openConnection();
		get.setRequestProperty("Authorization", "OSess " + session);
		try (InputStream in = get.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body);
		}
	}

	private int alexsMessageCount() {
		try {
			return ((JSONArray) backendAnswersAlex("/user_chat_message?other_user_id=1")).length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sends as alex's app does, from a connection of alex's own to the chat server. */
	private static void alexSends(XMPPTCPConnection alex, String text) throws Exception {
		Message message = new Message(JidCreate.entityBareFrom("student@localhost"), text);
		message.setType(Message.Type.chat);
		message.addExtension(StandardExtensionElement.builder("chat", "urn:x-campus:chat").addAttribute("user_id", "4").addAttribute("image_url", "").build());
		alex.sendStanza(message);
	}

	private void send(String text) throws InterruptedException {
		host.type(R.id.subpage_other_user_chat_message_edittext, text);
		host.tap(host.topPage().getView().findViewById(R.id.subpage_other_user_chat_send_button));
	}

	@Test
	public void samsMessagesAndPictureReachAlexsChatAndInbox() throws Exception {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.signIn("student@campus.example", "student123");

		assertTrue(host.runUntil(() -> host.topPage() instanceof EmergencyNotificationSubPage, 30000));
		host.hold(host.viewWithText("Hold to close"), 2000);
		// the conversation with alex, as a chat push from alex opens it
		OtherUserSubPage.openOtherUserSubPage(host.activity().getController().getMainView(), 4, 1);
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("See you at the game!", 15000));
		View sendButton = host.topPage().getView().findViewById(R.id.subpage_other_user_chat_send_button);
		assertTrue("the chat connects", host.runUntil(sendButton::isEnabled, 20000));

		send("   ");
		send("Hi Alex");
		// a moment later, as a user types the next one, once the first has reached alex's history
		assertTrue(host.runUntil(() -> alexsMessageCount() == 1, 15000));
		send("Bring the ball?");
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Hi Alex", 5000));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Bring the ball?", 5000));

		// a picture from the photo library
		File picture = File.createTempFile("chat", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host.tap(host.topPage().getView().findViewById(R.id.subpage_other_user_chat_picture_button));
		host.tap("Photo library");
		ShadowActivity activity = Shadows.shadowOf(host.activity());
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> activity.peekNextStartedActivityForResult() != null, 5000));
		Intent pick = activity.getNextStartedActivityForResult().intent;
		activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// alex's history holds the three, in order, and his inbox the conversation with Sam
		assertTrue(host.runUntil(() -> alexsMessageCount() == 3, 15000));
		JSONArray alexsMessages = (JSONArray) backendAnswersAlex("/user_chat_message?other_user_id=1");
		assertEquals("Hi Alex", alexsMessages.getJSONObject(0).getString("message"));
		assertEquals("Bring the ball?", alexsMessages.getJSONObject(1).getString("message"));
		assertTrue(alexsMessages.getJSONObject(2).getString("image_url").startsWith(backend.getURL() + "/images/"));
		assertEquals(1, alexsMessages.getJSONObject(2).getInt("from_user_id"));
		JSONObject conversation = ((JSONArray) backendAnswersAlex("/user_inbox")).getJSONObject(0);
		assertEquals(1, conversation.getInt("other_user_id"));
		// alex has read them (his history, above): none unread
		assertEquals(0, conversation.getInt("num_unread"));

		// Sam's own history holds them too, after the first two stored messages
		assertTrue(host.runUntil(() -> host.topPage().getView().findViewById(R.id.subpage_other_user_chat_listview) != null
				&& ((android.widget.ListView) host.topPage().getView().findViewById(R.id.subpage_other_user_chat_listview)).getAdapter().getCount() == 5, 5000));

		// alex answers: into Sam's open chat, then, with the chat closed, as a chat notification
		XMPPTCPConnection alex = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHostAddress(InetAddress.getByName("localhost")).setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
				.setUsernameAndPassword("alex", "alex-chat-54").build());
		Roster.getInstanceFor(alex).setRosterLoadedAtLogin(false);
		alex.connect().login();
		try {
			alexSends(alex, "On my way");
			assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("On my way", 10000));
			NotificationManager notifications = (NotificationManager) host.service.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
			host.tap("Back");
			alexSends(alex, "Almost there");
			assertTrue(host.runUntil(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty(), 10000));
		} finally {
			alex.disconnect();
		}
	}

	/** The unread count on alex's row of the Messages list ("" when it shows none). */
	private String unreadOnAlexsRow() {
		TextView unread = ((View) host.viewWithText("alex").getParent().getParent()).findViewById(R.id.component_simple_list_element_image_hint_textview);
		return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "";
	}

	@Test
	public void samReadsAlexsConversationFromHisMessagesAndItIsNoLongerUnread() throws Exception {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_community));
		host.tap(host.topPage().getView().findViewById(R.id.header_messages_button));
		new Screens(host).settle(); // the drawer slides out
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("alex") != null && "1".equals(unreadOnAlexsRow()), 15000));

		host.tap("alex");
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("See you at the game!", 15000));
		host.tap("Back");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("alex") != null && "".equals(unreadOnAlexsRow()), 15000));
		JSONObject conversation = ((JSONArray) backendAnswers("student@campus.example:ad6a280417a0f533d8b670c61667e1a0", "/user_inbox")).getJSONObject(0);
		assertEquals(4, conversation.getInt("other_user_id"));
		assertEquals(0, conversation.getInt("num_unread"));
	}
}

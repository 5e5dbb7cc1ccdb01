package com.jalladex.view.page.campuslinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.attendance.QRScanningSubPage;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;
import com.jalladex.view.page.schedule.SISOnboardingSubPage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every campus guide tile and campus link of the backend's first state opens its page, as Sam taps
 * it, and the page shows its data. The screen is tall, so that every tile and row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp")
public class CampusLinksSubPageTest {

	private CampusBackend backend;
	private AppHost host;

	/** What each tile's or link's page shows from the first state, by its name. */
	private static final Map<String, String> SHOWS = new HashMap<String, String>();
	static {
		SHOWS.put("Events", "Open Mic Night");
		SHOWS.put("Deals", "2-for-1 lattes");
		SHOWS.put("Clubs", "Soccer Club");
		SHOWS.put("Jobs", "Barista");
		SHOWS.put("Campus Map", "Buildings");
		SHOWS.put("Services", "Health Clinic");
		SHOWS.put("Campus Security", "Call us any time, day or night.");
		SHOWS.put("Timetable", "Introduction to Chemistry");
		SHOWS.put("My Courses", "Buy books");
		SHOWS.put("Campus Services", "Health Clinic");
		SHOWS.put("Course Search", "CHEM 101");
		SHOWS.put("Academic Calendar", "Key dates of the academic year");
		SHOWS.put("Orientation", "Orientation Week");
		SHOWS.put("My Orientation", "Orientation Week");
		SHOWS.put("Orientation Week", "Library tour");
		SHOWS.put("Safety", "Call us any time, day or night.");
		SHOWS.put("Health Clinic", "Walk-in clinic for students.");
		SHOWS.put("Health & Safety", "Campus Security");
		SHOWS.put("Bean There Cafe", "2-for-1 lattes");
		SHOWS.put("Campus Tours", "Campus Highlights");
		SHOWS.put("Welcome Week", "Everything happening in the first week.");
		SHOWS.put("Campaigns", "Welcome Week");
		SHOWS.put("Advisors", "Dana Brooks");
		SHOWS.put("My Activities", "Welcome BBQ");
		SHOWS.put("My Finances", "CAD 1250.0");
		SHOWS.put("My Friends", "alex");
		SHOWS.put("My Grades", "3.4");
		SHOWS.put("My Groups", "Soccer Club");
		SHOWS.put("My Posts", "Selling my CHEM 101 textbook, barely used.");
		SHOWS.put("My Upcoming Events", "Library tour");
		SHOWS.put("MRU Registrar", "Sign in with MRU Registrar");
	}

	@Before
	public void startBackend() {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
	}

	@After
	public void stopAppAndBackend() {
		host.stop();
		backend.stop();
	}

	@Test
	public void everyGuideTileAndLinkOfTheFirstStateOpensItsPageWithItsData() throws Exception {
		JSONObject collections = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/campus.json")), StandardCharsets.UTF_8)).getJSONObject("collections");
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.signIn("student@campus.example", "student123");
		// the backend's emergency alert opens after sign-in
		assertTrue(host.runUntil(() -> host.topPage() instanceof EmergencyNotificationSubPage, 30000));
		host.hold(host.viewWithText("Hold to close"), 2000);
		host.tap(host.activity().findViewById(R.id.main_view_tab_campus_guide));
		assertTrue(host.runUntil(() -> host.topPage().getView().findViewById(R.id.page_campus_guide_listview) != null && showing("Useful Links") != null, 15000));
		// the school's security service, which the Campus Security tile opens, has come with the signed-in configuration
		assertTrue(host.runUntil(() -> host.activity().getController().getModel().getSchoolInfo().getSchoolSecurityServiceV2() != null, 15000));

		JSONArray categories = collections.getJSONArray("app_configuration").getJSONObject(0).getJSONArray("personalized_guide");
		for (int i = 0; i < categories.length(); i++) {
			JSONArray tiles = categories.getJSONObject(i).getJSONArray("tiles");
			for (int j = 0; j < tiles.length(); j++) {
				String name = tiles.getJSONObject(j).getString("name");
				// course registration has its own test (the enrollment pages)
				if (!name.equals("Course Registration"))
					openAndCheck(name, collections);
			}
		}
	}

	/** Taps the tile or row of this name on the top page, sees what it opens, then goes back to it. */
	private void openAndCheck(String name, JSONObject collections) throws Exception {
		AbstractPage from = host.topPage();
		assertTrue(name, host.runUntil(() -> showing(name) != null, 15000));
		shadowOf(host.activity()).clearNextStartedActivities();
		host.tap(showing(name));
		// the schedule first offers to connect the school's account: skip it
		if (name.equals("Timetable") && host.runUntil(() -> host.topPage() instanceof SISOnboardingSubPage, 5000))
			host.tap(host.topPage().getView().findViewById(R.id.header_skip_text_button));
		if (SHOWS.containsKey(name)) {
			assertTrue(name + " shows " + SHOWS.get(name) + ":\n" + host.wordsOnScreen(), host.runUntil(() -> host.topPage() != from && showing(SHOWS.get(name)) != null, 15000));
		} else if (name.equals("Useful Links") || name.equals("Me")) {
			JSONArray links = collections.getJSONArray("campus_link");
			String ids = name.equals("Me") ? linkNamed(links, "Me").getString("link_params") : null;
			for (int i = 0; i < links.length(); i++) {
				JSONObject link = links.getJSONObject(i);
				if (ids == null) {
					openAndCheck(link.getString("name"), collections);
				} else if (("," + new JSONObject(ids).getJSONArray("ids").join(",") + ",").contains("," + link.getInt("id") + ",")) {
					String listed = link.getString("name");
					assertTrue(name + " lists " + listed, host.runUntil(() -> showing(listed) != null, 15000));
				}
			}
		} else if (name.equals("Library") || name.equals("Transit")) {
			// a web link opened in the browser, and another app (from its store page when it is not installed)
			if (name.equals("Transit")) {
				assertTrue(host.runUntil(() -> dialogShowing(), 15000));
				host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_yes_button));
			}
			Intent intent = shadowOf(host.activity()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(name.equals("Library") ? "http://localhost:8089/" : "https://play.google.com/store/apps/details?id=com.example.transit", intent.getDataString());
		} else if (name.equals("Feedback")) {
			Intent intent = shadowOf(host.activity()).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, intent.getAction());
		} else if (name.equals("Student Handbook") || name.equals("Campus Shuttle") || name.equals("Study Rooms") || name.equals("Campus Directory")) {
			// pages on the web, in the app: the external web app gets the session the backend made for Sam, the school-system web app the school
			String url = name.equals("Campus Directory") ? "http://localhost:8089/directory" : linkNamed(collections.getJSONArray("campus_link"), name).getString("link_url");
			assertTrue(name, host.runUntil(() -> host.topPage() != from && webView() != null && url.equals(shadowOf(webView()).getLastLoadedUrl()), 15000));
			String cookie = String.valueOf(CookieManager.getInstance().getCookie(url));
			// the backend's page for those cookies: the user of the session, the school's people; none without a session or with a wrong one
			if (name.equals("Study Rooms")) {
				assertTrue(AppHost.fetch(url, cookie, null).matches("200 .*Signed in as Sam Student.*"));
				assertEquals("401 invalid session", AppHost.fetch(url, null, null));
			}
			if (name.equals("Campus Directory")) {
				assertTrue(cookie, AppHost.fetch(url, cookie, null).matches("200 .*Alex Martin, alex@campus.example.*"));
				assertEquals("401 invalid session", AppHost.fetch(url, cookie.replaceAll("mw_session=[^;]*:", "$0wrong"), null));
			}
		} else if (name.equals("Exams") || name.equals("Course Material")) {
			// Sam's course with exam times or material; an exam time
			assertTrue(name, host.runUntil(() -> host.topPage() != from && showing("CHEM 101") != null, 15000));
			// the exam times searched by text: none for a course without exams; CHEM 101's, whose row opens them
			if (name.equals("Exams")) {
				host.tap("Search");
				host.type(android.R.id.edit, "MATH 140");
				assertTrue(host.wordsOnScreen(), host.runUntil(() -> showing("No exam times found") != null, 15000));
				host.type(android.R.id.edit, "CHEM");
				assertTrue(host.wordsOnScreen(), host.runUntil(() -> showing("CHEM 101") != null, 15000));
			}
			host.tap(showing("CHEM 101"));
			assertTrue(name + ":\n" + host.wordsOnScreen(), host.runUntil(() -> showing(name.equals("Exams") ? "Gym A" : "Announcements") != null, 15000));
			// the exam ends three hours after it starts, at 3:00am
			if (name.equals("Exams"))
				assertTrue(host.wordsOnScreen(), host.wordsOnScreen().matches("(?s).*12:00am - 3:00am.*"));
		} else if (name.equals("Dining")) {
			// a dining place and its dietary notes
			assertTrue(host.runUntil(() -> host.topPage() != from && showing("Student Centre Food Court") != null, 15000));
			host.tap(showing("Student Centre Food Court"));
			assertTrue(host.runUntil(() -> showing(host.activity().getString(R.string.location_dietary)) != null, 15000));
			host.tap(showing(host.activity().getString(R.string.location_dietary)));
			assertTrue(host.runUntil(() -> showing("Vegetarian and vegan dishes at every counter; gluten-free menu at the grill.") != null, 15000));
		} else if (name.equals("Bookstore")) {
			// the bookstore of Sam's term
			assertTrue(host.runUntil(() -> dialogShowing(), 15000));
			host.tap(host.viewWithText("My Courses"));
			assertTrue(host.runUntil(() -> host.topPage() instanceof FollettBookStoreWebSubPage && showing("Bookstore") != null, 15000));
			// the page closes itself when the backend has no bookstore for the term
			host.runUntil(() -> false, 2000);
			assertTrue(host.topPage() instanceof FollettBookStoreWebSubPage);
			// the page the backend serves for the form it posts: the material of Sam's course
			JSONObject bookstore = collections.getJSONArray("follett_bookstore").getJSONObject(0);
			assertTrue(AppHost.fetch(bookstore.getString("url"), null, bookstore.getString("post_data")).matches("200 .*CHEM 101: Chemistry: The Central Science.*"));
		} else if (name.equals("Check In")) {
			assertTrue(host.runUntil(() -> host.topPage() instanceof QRScanningSubPage, 15000));
		} else {
			throw new AssertionError("no check for " + name);
		}
		while (host.topPage() != from) {
			if (dialogShowing())
				ShadowDialog.getLatestDialog().dismiss();
			host.activity().onBackPressed();
			host.runUntil(() -> false, 700);
		}
	}

	private static JSONObject linkNamed(JSONArray links, String name) throws Exception {
		for (int i = 0; i < links.length(); i++)
			if (links.getJSONObject(i).getString("name").equals(name))
				return links.getJSONObject(i);
		return null;
	}

	/** The visible view showing this text on the top page, or null. */
	private View showing(String text) {
		return find(host.topPage().getView(), text, TextView.class);
	}

	private WebView webView() {
		return (WebView) find(host.topPage().getView(), null, WebView.class);
	}

	private static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	private static View find(View view, String text, Class<?> type) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText()).trim())))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, type);
				if (found != null)
					return found;
			}
		return null;
	}
}

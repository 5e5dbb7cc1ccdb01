package com.jalladex.view.page.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.view.page.enrollment.widgets.EnrollmentIDialogs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Course registration from the campus guide, against the enrollment middleware stand-in: search, enroll, swap, the College Scheduler and drop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EnrollmentSubPageTest {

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

	/** Waits for the page of this class on top. */
	private void awaitPage(Class<?> pageClass) throws InterruptedException {
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> pageClass.isInstance(host.topPage()), 15000));
	}

	/** Searches the term's classes by keyword on the search page, and opens the class of this title. */
	private void searchAndOpen(String keyword, String title) throws InterruptedException {
		search(keyword);
		host.tap(title);
		awaitPage(EnrollmentDetailSubPage.class);
	}

	/** Searches the term's classes by keyword on the search page, and waits for the list of those found. */
	private void search(String keyword) throws InterruptedException {
		awaitPage(EnrollmentSearchSubPage.class);
		// the term is chosen once the middleware's terms have come
		assertTrue(host.runUntil(() -> "Fall 2026".equals(String.valueOf(((android.widget.Spinner) host.topPage().getView().findViewById(R.id.enrollment_search_term_spinner)).getSelectedItem())), 15000));
		host.type(R.id.enrollment_search_keyword, keyword);
		host.tap(host.topPage().getView().findViewById(R.id.enrollment_search_button));
		awaitPage(EnrollmentClassesSubPage.class);
	}

	/** The view of this id in the class list's row of this title. */
	private View inRow(String title, int id) throws InterruptedException {
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows(title, 15000));
		return ((View) host.viewWithText(title).getParent()).findViewById(id);
	}

	/** Confirms the request in the dialog, then closes the middleware's answer with back; returns that answer. */
	private String confirm(String button) throws InterruptedException {
		host.tap(button);
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.custom_image) != null, 15000));
		Dialog answer = ShadowDialog.getLatestDialog();
		String message = ((android.widget.TextView) answer.findViewById(R.id.dialog_message_id)).getText().toString();
		answer.cancel();
		awaitPage(EnrollmentSubPage.class);
		return message;
	}

	/** Selects the row's radio button on the class list of the top page. */
	private void select() throws InterruptedException {
		assertTrue(host.runUntil(() -> host.topPage().getView().findViewById(R.id.enrollment_list_item_radio_button) != null, 15000));
		host.tap(host.topPage().getView().findViewById(R.id.enrollment_list_item_radio_button));
	}

	/** The classes the middleware holds Sam enrolled in for Fall 2026 (it answers none with no list). */
	private static List<String> enrolledClasses() throws Exception {
		List<String> classNos = new ArrayList<String>();
		List<EnrollmentClass> enrollments = MWAPIEnrollment.callCurrentEnrollments(EnrollmentData.getInstance().url, "2267").get();
		for (int i = 0; enrollments != null && i < enrollments.size(); i++)
			classNos.add(enrollments.get(i).classNo);
		return classNos;
	}

	@Test
	public void searchEnrollSwapAndDrop() throws Exception {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_campus_guide));
		host.tap("Course Registration");
		awaitPage(EnrollmentSubPage.class);
		assertTrue(host.runUntilScreenShows("Fall 2026", 15000));

		host.tap("Search");
		// the classes found: the full one with wait-list seats shows the wait-list mark, the open one none, and
		// neither a radio button (this list only opens a class)
		search("Data");
		assertTrue(inRow("CS 201 - Data Structures", R.id.enrollment_list_item_waitlist_image).isShown());
		assertTrue(inRow("CS 201 - Data Structures", R.id.enrollment_list_item_waitlist_image).getHeight() > 0);
		assertFalse(inRow("CS 310 - Databases", R.id.enrollment_list_item_waitlist_image).isShown());
		assertFalse(inRow("CS 310 - Databases", R.id.enrollment_list_item_radio_button).isShown());
		host.tap("CS 310 - Databases");
		awaitPage(EnrollmentDetailSubPage.class);
		// the class's details that the school's configuration lists: its instructors
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("Instructors:") != null && host.viewWithText("Instructors:").getHeight() > 0
				&& host.viewWithText("Wei Chen") != null, 15000));
		host.tap("Enroll");
		assertEquals("Enrolled in CS 310 section 01 (class 10112).", confirm("Enroll"));
		assertTrue(host.runUntilScreenShows("CS 310 - Databases", 15000));
		assertEquals("[10112]", enrolledClasses().toString());

		host.tap("Actions");
		host.tap("Swap class enrollment");
		awaitPage(SwapClassesSubPage.class);
		select();
		host.tap("Find a class to swap to");
		searchAndOpen("Web Development", "CS 340 - Web Development");
		host.tap("Swap");
		confirm("Swap");
		assertTrue(host.runUntilScreenShows("CS 340 - Web Development", 15000));
		assertEquals("[10113]", enrolledClasses().toString());

		// the College Scheduler's page: Sam's classes of the term for the link the middleware gave him; nothing without it
		host.tap("Actions");
		host.tap(host.activity().getString(R.string.enrollment_college_scheduler));
		awaitPage(CollegeSchedulerSubPage.class);
		String scheduler = shadowOf((WebView) host.topPage().getView().findViewById(R.id.enrollment_college_scheduler_webview)).getLastLoadedUrl();
		assertTrue(scheduler, AppHost.fetch(scheduler, null, null).matches("200 .*Fall 2026.*CS 340 - Web Development.*"));
		assertTrue(AppHost.fetch(scheduler.substring(0, scheduler.lastIndexOf('/')), null, null).startsWith("401 "));
		host.activity().onBackPressed();
		awaitPage(EnrollmentSubPage.class);

		host.tap("Actions");
		host.tap("Drop class enrollment");
		awaitPage(EnrollmentClassesSubPage.class);
		select();
		host.tap(host.topPage().getView().findViewById(R.id.enrollment_classes_action_button));
		confirm("Drop");
		assertTrue(host.runUntil(() -> !host.wordsOnScreen().contains("CS 340 - Web Development"), 15000));
		assertEquals("[]", enrolledClasses().toString());

		// the header's spinner turns in each busy period, the second one too
		View spinner = host.topPage().getView().findViewById(R.id.header_refresh_view_id);
		EnrollmentIDialogs busy = new EnrollmentIDialogs(host.topPage().getView());
		busy.progress(true);
		busy.progress(false);
		busy.progress(true);
		assertTrue(spinner.getAnimation() != null && spinner.getAnimation().getStartTime() != Long.MIN_VALUE);
		busy.progress(false);

		// a term whose enrollment opens later: the page tells when, in place of classes
		Spinner terms = host.topPage().getView().findViewById(R.id.enrollment_spinner_id);
		for (int i = 0; i < terms.getCount(); i++)
			if ("Summer 2027".equals(((Terms) terms.getItemAtPosition(i)).TermDescr))
				terms.setSelection(i);
		TextView opens = host.topPage().getView().findViewById(android.R.id.empty);
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> opens.isShown() && opens.getHeight() > 0 && opens.getText().toString().startsWith("You can enroll from "), 15000));
	}
}

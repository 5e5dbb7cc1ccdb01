package com.jalladex.controller.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.integration.IntegrationConfigSubPage;
import com.jalladex.view.page.schedule.SISOnboardingSubPage;
import com.jalladex.view.page.schedule.Screens;
import com.jalladex.view.page.schedule.subpage.courses.browse.MyCoursesSubPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sam's school sign-in gives his courses; connecting the school's events system from the schedule's prompt gives his events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AcademicAccountManagerTest {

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

	/** Whether the backend holds, for the session's user, a course of this name and an event of this title. */
	private boolean backendHolds(String courseName, String eventTitle) {
		final boolean[] found = { false, false };
		GetRequestCallBack<ResourcesListResource<SchoolCourse>> courses = new GetRequestCallBack<ResourcesListResource<SchoolCourse>>() {
			@Override
			protected void requestResult(ResourcesListResource<SchoolCourse> result) {
				for (int i = 0; result != null && i < result.resourcesList.size(); i++)
					found[0] |= courseName.equals(result.resourcesList.get(i).course_name);
			}
		};
		host.service.getWsAPIBridge().getCurrentUserSchoolCourses(courses);
		courses.waitForRequestCompletion();
		GetRequestCallBack<ResourcesListResource<UserEvent>> events = new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserEvent> result) {
				for (int i = 0; result != null && i < result.resourcesList.size(); i++)
					found[1] |= eventTitle.equals(result.resourcesList.get(i).title);
			}
		};
		host.service.getWsAPIBridge().getAllUserEvents(events);
		events.waitForRequestCompletion();
		return found[0] && found[1];
	}

	/** The school system's form, filled and sent. */
	private void fillTheSchoolForm(String username, String password) {
		host.type(R.id.login_email_input, username);
		host.type(R.id.login_passwd_input, password);
		host.tap(host.topPage().getView().findViewById(R.id.subpage_login_log_in_button));
	}

	@Test
	public void afterTheSchoolSignInTheSchedulesPromptConnectsTheSchoolsEvents() throws InterruptedException {
		host = new AppHost();
		Screens screens = new Screens(host);
		// Sam signs in with his school account (MRU Registrar), which gives his courses
		assertTrue(host.runUntilScreenShows("Log in", 30000));
		host.markCampusAlertRead();
		host.tap("Log in");
		host.tap("Sign in with MRU Registrar");
		host.tap("YES, CONTINUE");
		assertTrue(host.runUntil(() -> host.topPage() != null && host.topPage().getView().findViewById(R.id.login_email_input) != null, 10000));
		fillTheSchoolForm("260001234", "mru123");
		assertTrue(host.runUntil(() -> host.service.getSessionManager().getConnectionState() == 2, 30000));
		host.tap(host.activity().findViewById(R.id.main_view_tab_home));

		// the school's events come from another of its systems (MRU Events): the schedule offers to connect it
		screens.tapViewAllSchedule();
		assertTrue(host.runUntil(() -> host.topPage() instanceof SISOnboardingSubPage, 10000));
		assertTrue(screens.topWords().contains("Connect MRU Events"));
		host.tap(host.topPage().getView().findViewById(R.id.subpage_sis_onboarding_cta_button));
		assertTrue(host.runUntil(() -> host.topPage() instanceof IntegrationConfigSubPage, 10000));
		// its sign-in takes the student ID and password that Sam signed in with
		host.tap(host.topPage().getView().findViewById(R.id.component_integration_sign_in_header_sign_in_button));
		host.tap("YES, CONTINUE");
		assertTrue(screens.topWords(), host.runUntil(() -> screens.topWords().contains(host.activity().getString(R.string.integration_connected_status_text, "MRU Events")), 20000));
		// the school systems' syncs have run in the backend: Sam takes MATH 140 and has the tuition's due date
		assertTrue(host.runUntil(() -> backendHolds("Calculus I", "Tuition due"), 20000));

		// the courses: My courses (from Home)
		while (!(host.topPage() instanceof HomePage))
			host.topPage().closeSubPage();
		host.tap(screens.beside("My courses", "View all"));
		assertTrue(host.topPage() instanceof MyCoursesSubPage);
		assertTrue(screens.topWords(), screens.runWithClockUntil(() -> screens.topWords().contains("Calculus I"), 30000));
		// the events: the calendar, in two weeks
		host.topPage().closeSubPage();
		screens.tapViewAllSchedule();
		host.tap(host.topPage().getView().findViewById(R.id.page_schedule_next_week_button));
		host.tap(host.topPage().getView().findViewById(R.id.page_schedule_next_week_button));
		assertTrue(screens.topWords(), screens.runWithClockUntil(() -> screens.topWords().contains("Tuition due"), 30000));
	}

	@Test
	public void aSkippedPromptDoesNotAskAgain() throws InterruptedException {
		host = new AppHost();
		Screens screens = new Screens(host);
		screens.signInAtHome();
		screens.tapViewAllSchedule();
		assertTrue(host.runUntil(() -> host.topPage() instanceof SISOnboardingSubPage, 10000));
		host.tap(host.topPage().getView().findViewById(R.id.header_skip_text_button));
		screens.settle();
		while (!(host.topPage() instanceof HomePage))
			host.topPage().closeSubPage();

		screens.tapViewAllSchedule();
		host.runUntil(() -> false, 3000);
		assertFalse(String.valueOf(host.topPage()), host.topPage() instanceof SISOnboardingSubPage);
	}
}

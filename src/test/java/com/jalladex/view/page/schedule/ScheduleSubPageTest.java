package com.jalladex.view.page.schedule;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.page.schedule.subpage.NewOrEditSemesterSubPage;
import com.jalladex.view.page.schedule.subpage.SelectRecurringTimeSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.TermSubPage;
import com.jalladex.view.page.schedule.subpage.courses.browse.SearchAddCourseSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.info.SchoolCourseInfoSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.info.SelectCourseTimeSubPage;
import com.jalladex.view.page.userprofile.userpage.CurriculumDetailsSubPage;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The schedule page, its drawer and add menu, as Sam reaches them from Home (a tall screen, so that lists show whole). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ScheduleSubPageTest {

	private CampusBackend backend;
	private AppHost host;
	private Screens screens;

	@Before
	public void startBackend() {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
	}

	@After
	public void stopAppAndBackend() {
		host.stop();
		backend.stop();
	}

	private void back() throws InterruptedException {
		host.tap(host.topPage().getView().findViewById(R.id.header_back_button));
		screens.settle();
	}

	@Test
	public void termsCoursesAndClassTimesAreOfferedWhileNoSchoolAccountIsConnected() throws InterruptedException {
		host = new AppHost();
		screens = new Screens(host);
		screens.signInAtHome();
		screens.openSchedule();

		screens.openAddMenu();
		host.tap("New class");
		assertTrue(host.topPage() instanceof SearchAddCourseSubPage);
		back();

		screens.openDrawer();
		host.tap(screens.beside("My terms", "Add"));
		assertTrue(host.topPage() instanceof NewOrEditSemesterSubPage);
		int[] headerOnScreen = new int[2], nameOnScreen = new int[2];
		View header = host.topPage().getView().findViewById(R.id.component_header_container);
		header.getLocationOnScreen(headerOnScreen);
		EditText nameField = (EditText) host.topPage().getView().findFocus();
		nameField.getLocationOnScreen(nameOnScreen);
		assertTrue(headerOnScreen[1] + header.getHeight() + " > " + nameOnScreen[1], headerOnScreen[1] + header.getHeight() <= nameOnScreen[1]);
		nameField.setText("Fall 2027");
		host.tap(host.topPage().getView().findViewById(R.id.header_validate_button));
		screens.settle();
		assertTrue(screens.drawerWords(), screens.drawerWords().contains("Fall 2027"));
		host.tap(screens.beside("My Courses", "Settings"));
		assertTrue(host.topPage() instanceof NewOrEditSemesterSubPage);
		assertTrue(screens.topWords().contains("My Courses"));
		back();
		back();

		host.tap("Introduction to Chemistry");
		host.tap("Course info");
		screens.settle();
		assertTrue(host.topPage() instanceof SchoolCourseInfoSubPage);
		host.tap(host.topPage().getView().findViewById(R.id.header_add_button));
		host.tap("New term");
		assertTrue(host.topPage() instanceof SelectCourseTimeSubPage);
	}

	@Test
	public void withTheSchoolAccountConnectedATermShowsItsCurriculaAdvisorsAndCourses() throws InterruptedException {
		host = new AppHost();
		screens = new Screens(host);
		screens.signInAtHome();
		AcademicAccountInfo coursesAccount = host.service.getAcademicAccountManager().getCoursesAcademicAccountInfo();
		coursesAccount.configureAcademicAccount(new IntegrationAuthData("260001234", "mru123"), null);
		assertTrue(host.runUntil(() -> coursesAccount.getAcademicAccount() != null, 20000));

		screens.openSchedule();
		screens.openDrawer();
		host.tap(screens.drawerRow("My Courses"));
		screens.settle();
		assertTrue(host.topPage() instanceof TermSubPage);
		assertTrue(screens.topWords(), screens.runWithClockUntil(() -> screens.topWords().contains("Dana Brooks") && screens.topWords().contains("CHEM 101") && screens.topWords().contains("Calculus I"), 20000));
		host.tap("Bachelor of Science");
		assertTrue(host.runUntil(() -> host.topPage() instanceof CurriculumDetailsSubPage, 10000));
	}

	@Test
	public void aNewEventRepeatsOnTheDaysPickedByTheirNames() throws InterruptedException {
		host = new AppHost();
		screens = new Screens(host);
		screens.signInAtHome();
		screens.openSchedule();
		screens.openAddMenu();
		host.tap("New event");
		host.tap("Repeat");
		assertTrue(host.topPage() instanceof SelectRecurringTimeSubPage);
		host.tap("Mon");
		host.tap("Fri");
		host.tap(host.topPage().getView().findViewById(R.id.header_validate_button));
		assertTrue(screens.topWords(), screens.topWords().contains("Repeats every Mon, Fri until"));
		host.tap("Repeat");
		host.tap("None");
		assertTrue(screens.topWords(), screens.topWords().contains("Never"));

		// moved two months ahead, it repeats by default until a month after its start
		host.tap(host.topPage().getView().findViewById(R.id.subpage_user_event_edit_start_date_textview));
		GregorianCalendar start = new GregorianCalendar();
		start.add(Calendar.MONTH, 2);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		host.tap("OK");
		host.tap("Repeat");
		host.tap("Mon");
		host.tap(host.topPage().getView().findViewById(R.id.header_validate_button));
		start.set(Calendar.MONTH, start.get(Calendar.MONTH) + 1);
		assertTrue(screens.topWords(), screens.topWords().contains("Repeats every Mon until " + RETimeFormatter.dateToString(host.activity(), start.getTimeInMillis(), true)));
	}

	/** Two of Sam's terms have no end date: the drawer lists them by their start, the earlier first. */
	@Test
	public void termsWithNoEndDateAreListedByTheirStart() throws Exception {
		backend.stop();
		backend = AppHost.backendWith(collections -> {
			JSONArray calendars = collections.getJSONArray("user_calendar");
			calendars.getJSONObject(2).put("active_until", -1); // My Courses
			calendars.put(new JSONObject(calendars.getJSONObject(2).toString()).put("id", 5).put("name", "Summer 2026").put("active_from", "$today-15552000"));
		});
		host = new AppHost();
		Screens screens = new Screens(host);
		screens.signInAtHome();
		screens.openSchedule();
		screens.openDrawer();
		String words = screens.drawerWords();
		assertTrue(words, words.contains("Summer 2026") && words.indexOf("Summer 2026") < words.indexOf("My Courses"));
	}
}

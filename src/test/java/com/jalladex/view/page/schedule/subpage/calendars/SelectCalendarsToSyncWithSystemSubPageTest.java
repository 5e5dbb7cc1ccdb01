package com.jalladex.view.page.schedule.subpage.calendars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.page.schedule.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Turning calendars on and off for the device calendar writes and removes their events there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SelectCalendarsToSyncWithSystemSubPageTest {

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

	/** The titles of the events in the device calendar. */
	private static List<String> deviceEventTitles() {
		List<String> titles = new ArrayList<String>();
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.TITLE }, null, null, null)) {
			while (cursor != null && cursor.moveToNext())
				titles.add(cursor.getString(0));
		}
		return titles;
	}

	@Test
	public void myEventsAndMyCoursesGoToTheDeviceCalendarAndLeaveIt() throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		host = new AppHost();
		Screens screens = new Screens(host);
		screens.signInAtHome();
		long startMillis = System.currentTimeMillis() + 24 * 3600 * 1000L;
		host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.DEFAULT, "Study group", "Chapter 4", false,
				startMillis, startMillis + 3600 * 1000L, 15 * 60 * 1000, null, "Library", 0, 0, 0);
		screens.openSchedule();
		screens.openDrawer();
		host.tap(screens.beside("Link app calendars to system", "Configure"));
		screens.settle();

		host.tap(((OnOffOptionView) host.topPage().getView().findViewById(R.id.subpage_tree_settings_root_onoffsettingsview)).getMainContainer());
		host.tap("My events");
		host.tap("My Courses");
		assertTrue(String.valueOf(deviceEventTitles()), host.runUntil(() -> deviceEventTitles().contains("Study group")
				&& deviceEventTitles().contains("Introduction to Chemistry"), 20000));

		host.tap("My events");
		assertTrue(String.valueOf(deviceEventTitles()), host.runUntil(() -> !deviceEventTitles().contains("Study group")
				&& deviceEventTitles().contains("Introduction to Chemistry"), 20000));
		host.tap("My Courses");
		assertTrue(String.valueOf(deviceEventTitles()), host.runUntil(() -> deviceEventTitles().isEmpty(), 20000));
	}
}

package com.jalladex.view.page.schedule.subpage.calendars;

import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.schedule.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** School calendars leave and join Sam's schedule in the backend as on the pages: one without a group (Academic Calendar), one with (Orientation Week). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SchoolCalendarDetailsSubPageTest {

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

	/** Whether the backend lists the calendar among Sam's (own and subscribed). */
	private boolean backendSubscribes(String name) {
		final boolean[] found = { false };
		GetRequestCallBack<ResourcesListResource<UserCalendar>> callback = new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserCalendar> result) {
				for (int i = 0; result != null && i < result.resourcesList.size(); i++)
					found[0] |= name.equals(result.resourcesList.get(i).name);
			}
		};
		host.service.getWsAPIBridge().getAllUserCalendars(callback);
		callback.waitForRequestCompletion();
		return found[0];
	}

	/** Waits until the backend and the schedule's drawer (opened anew) agree that the calendar is in Sam's schedule or not. */
	private void assertInSchedule(String name, boolean inSchedule) throws InterruptedException {
		assertTrue(name, host.runUntil(() -> backendSubscribes(name) == inSchedule, 20000));
		while (!(host.topPage() instanceof com.jalladex.view.page.schedule.ScheduleSubPage))
			host.topPage().closeSubPage();
		screens.openDrawer();
		assertTrue(screens.drawerWords(), host.runUntil(() -> screens.drawerWords().contains(name + "\n") == inSchedule, 20000));
	}

	@Test
	public void removingAndAddingBackSchoolCalendarsReachesTheBackend() throws InterruptedException {
		host = new AppHost();
		screens = new Screens(host);
		screens.signInAtHome();
		screens.openSchedule();
		screens.openDrawer();

		host.tap(screens.drawerRow("Academic Calendar"));
		screens.settle();
		host.tap(host.topPage().getView().findViewById(R.id.header_settings_button));
		host.tap("Remove from my schedule");
		assertInSchedule("Academic Calendar", false);

		host.tap(screens.beside("School calendars", "Add"));
		host.tap("Academic calendar");
		host.tap("Academic Calendar");
		host.tap("Add to my schedule");
		assertInSchedule("Academic Calendar", true);

		host.tap(screens.drawerRow("Orientation Week"));
		screens.settle();
		host.tap(host.topPage().getView().findViewById(R.id.header_settings_button));
		host.tap("Leave this group");
		assertInSchedule("Orientation Week", false);

		host.tap(screens.beside("School calendars", "Add"));
		host.tap("Orientation calendar");
		host.tap("Orientation Week");
		host.tap("Join the group");
		assertInSchedule("Orientation Week", true);
	}
}

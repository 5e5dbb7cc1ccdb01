package com.jalladex.view.page.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.home.favorites.UserFavoritesEditSubPage;
import com.jalladex.view.page.schedule.Screens;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home, as its users see it after signing in (a tall screen, so that its list shows whole). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomePageTest {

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

	@Test
	public void todaysScheduleShowsTodaysEvents() throws InterruptedException {
		host = new AppHost();
		Screens screens = new Screens(host);
		screens.signInAtHome();
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> screens.topWords().contains("CHEM 101 Lecture\n9:00"), 20000));
		assertFalse(screens.topWords().contains("Nothing scheduled"));
	}

	/** Sam's lab report was due a minute ago, today: Home still lists it, as overdue. */
	@Test
	public void aToDoDueEarlierTodayShowsAsOverdue() throws Exception {
		backend.stop();
		backend = AppHost.backendWith(collections -> collections.getJSONArray("user_event").getJSONObject(0).put("start", "$now-60").put("end", "$now-60"));
		host = new AppHost();
		Screens screens = new Screens(host);
		screens.signInAtHome();
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> screens.topWords().contains("Lab report due\nOverdue"), 20000));
	}

	@Test
	public void aRemovedFavoritesCardClosesAndTheWelcomeShowsAtTheFirstEditOnly() throws InterruptedException {
		host = new AppHost();
		Screens screens = new Screens(host);
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("maya@campus.example", "maya123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_home));
		// Maya's favorite link was removed by the school: its card tells her, and its Close can be tapped
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof UserFavoriteRemovedMessageSubPage, 20000));
		assertTrue(host.wordsOnScreen(), host.wordsOnScreen().contains(host.activity().getString(R.string.favorites_removed_message)));
		host.tap("Close");
		assertTrue(host.runUntil(() -> host.topPage() instanceof HomePage, 10000));

		// her first edit of the favorites welcomes her, the next one doesn't
		host.tap(screens.beside("Favorites", "Edit"));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Welcome to favorites", 10000));
		host.tap("Close");
		assertTrue(host.runUntil(() -> host.topPage() instanceof UserFavoritesEditSubPage, 10000));
		host.activity().onBackPressed();
		assertTrue(host.runUntil(() -> host.topPage() instanceof HomePage, 10000));
		host.tap(screens.beside("Favorites", "Edit"));
		assertTrue(host.runUntil(() -> host.topPage() instanceof UserFavoritesEditSubPage, 10000));
		host.runUntil(() -> false, 2000);
		assertFalse(host.wordsOnScreen().contains("Welcome to favorites"));
	}

	@Test
	public void anEventOfTodaysScheduleShowsItsDetailsAndDeletes() throws InterruptedException {
		host = new AppHost();
		Screens screens = new Screens(host);
		screens.signInAtHome();
		host.tap("CHEM 101 Lecture");
		assertTrue(host.runUntil(() -> host.topPage() instanceof UserEventDisplaySubPage && screens.topWords().contains("Science Hall 101"), 15000));
		// the rows under the title's separator, down to Delete, are on screen: Delete asks, then deletes
		host.tap("Delete");
		host.tap("DELETE");
		assertTrue(host.runUntil(() -> host.topPage() instanceof HomePage && !screens.topWords().contains("CHEM 101 Lecture"), 15000));
	}
}

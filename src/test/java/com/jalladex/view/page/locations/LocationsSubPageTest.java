package com.jalladex.view.page.locations;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The campus map's place search, as Sam uses it on his first visit to the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationsSubPageTest {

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
	public void searchingThePlacesFindsThemOnTheFirstVisit() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_campus_guide));
		host.tap("Campus Map");
		assertTrue(host.runUntil(() -> host.topPage() instanceof AbstractLocationsSubPage && host.wordsOnScreen().contains("Buildings"), 15000));
		// the search bar takes the first tap (its button over the bar is shown)
		View searchBar = host.topPage().getView().findViewById(R.id.locations_search_top_button);
		assertTrue(searchBar.isShown());
		host.tap(searchBar);
		host.type(R.id.locations_search_edittext, "sci");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("Science Hall") != null, 15000));
	}
}

package com.jalladex.view.page.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forced rating prompt, as Sam meets it when signing in with an attended, unrated event and provider visit. */
@RunWith(RobolectricTestRunner.class)
public class RatingSubPageTest {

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

	private boolean promptShows(String text) {
		return host.topPage() instanceof RatingSubPage && host.wordsOnScreen().contains(text);
	}

	private View promptView(int id) {
		return host.topPage().getView().findViewById(id);
	}

	@Test
	public void eachUnratedVisitIsAskedOnceAndNoStarsCannotBeSubmitted() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		// Sam leaves the app and comes back to it
		host.activityController.pause().stop().restart().start().resume();

		assertTrue(host.wordsOnScreen(), host.runUntil(() -> promptShows("How was the BBQ?"), 20000));
		View submit = promptView(R.id.subpage_item_rating_submit_button);
		assertTrue(host.runUntil(() -> promptView(R.id.subpage_item_rating_ratingbar).isEnabled(), 10000));
		host.type(R.id.subpage_item_rating_comment_edittext, "Long wait");
		assertFalse("no star given yet", submit.isEnabled());
		host.tap(((ViewGroup) promptView(R.id.subpage_item_rating_ratingbar)).getChildAt(1));
		assertTrue(submit.isEnabled());
		host.tap("Submit rating");

		// the BBQ is not asked again; the visit to Nurse Patel comes next, as a first rating
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> promptShows("How was your visit?"), 20000));
		assertTrue(host.wordsOnScreen().contains("Nurse Patel"));
		assertFalse(host.wordsOnScreen().contains("How was the BBQ?"));
		assertTrue(host.wordsOnScreen().contains("Submit rating"));

		final Event[] bbq = new Event[1];
		GetRequestCallBack<Event> callback = new GetRequestCallBack<Event>() {
			@Override
			protected void requestResult(Event result) {
				bbq[0] = result;
			}
		};
		host.service.getWsAPIBridge().getEvent(null, 3, callback);
		callback.waitForRequestCompletion();
		assertEquals(40, bbq[0].user_rating_percent);
		assertEquals("Long wait", bbq[0].user_feedback_text);
	}
}

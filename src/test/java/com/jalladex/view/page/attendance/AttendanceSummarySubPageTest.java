package com.jalladex.view.page.attendance;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The attendance summaries of a service, a school calendar and a store, opened from My activities and the store's info. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the profile's rows down to My activities
@Config(qualifiers = "h1600dp")
public class AttendanceSummarySubPageTest {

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

	/** Scans a QR code as the QR page sends it, and waits for the backend's answer. */
	private static void checkIn(PutRequestCallBack<?> callback) {
		callback.waitForRequestCompletion();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view.getVisibility() == View.VISIBLE;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (view.getVisibility() == View.VISIBLE && shows(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}

	/** Waits until the top page is of this class and shows all the texts. */
	private void assertTopPage(Class<?> pageClass, String... texts) throws InterruptedException {
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> {
			if (!pageClass.isInstance(host.topPage()))
				return false;
			for (String text : texts)
				if (!shows(host.topPage().getView(), text))
					return false;
			return true;
		}, 20000));
	}

	@Test
	public void eachSummaryOpensWithItsRows() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("alex@campus.example", "alex123");
		SLMAPIBridge bridge = host.service.getWsAPIBridge();
		PutRequestCallBack<CampusServiceProvider> visit = new PutRequestCallBack<CampusServiceProvider>();
		bridge.putCampusServiceProviderQRContent("sp$1", visit);
		checkIn(visit);
		PutRequestCallBack<UserEvent> tour = new PutRequestCallBack<UserEvent>();
		bridge.putUserEventQRAttendance("oe$4", tour);
		checkIn(tour);
		PutRequestCallBack<UserEvent> tourEnd = new PutRequestCallBack<UserEvent>();
		bridge.putUserEventQRAttendance("oe$4", tourEnd);
		checkIn(tourEnd);
		PutRequestCallBack<Event> bbq = new PutRequestCallBack<Event>();
		bridge.putEventQRAttendance("ea$3", bbq);
		checkIn(bbq);

		host.tap(host.activity().findViewById(R.id.main_view_tab_profile));
		host.tap("My activities");
		host.tap("Nurse Patel");
		assertTopPage(ServiceAttendanceSummarySubPage.class, "Health Clinic", "Attendance for Nurse Patel");
		host.tap("Back");

		host.tap("Library tour");
		assertTopPage(SchoolCalendarAttendanceSummarySubPage.class, "Orientation Week", "Library tour", "< 1 minute");
		host.tap("Back");

		// the event asks Alex for a rating first; the store's summary then shows it
		host.tap("Welcome BBQ");
		assertTopPage(RatingSubPage.class, "How was the BBQ?");
		assertTrue(host.runUntil(() -> host.topPage().getView().findViewById(R.id.subpage_item_rating_ratingbar).isEnabled(), 10000));
		host.tap(((ViewGroup) host.topPage().getView().findViewById(R.id.subpage_item_rating_ratingbar)).getChildAt(3));
		host.tap("Submit rating");
		host.tap("Soccer Club");
		host.tap("Info");
		host.tap("My activity");
		assertTopPage(StoreAttendanceSummarySubPage.class, "Soccer Club", "Event attendance", "Welcome BBQ");
		assertTrue(host.topPage().getView().findViewById(R.id.component_ui_block_attendance_entry_rating_bar).getVisibility() == View.VISIBLE);
	}
}

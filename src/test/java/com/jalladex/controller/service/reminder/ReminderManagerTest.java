package com.jalladex.controller.service.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalladex.AppHost;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.page.schedule.Screens;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** An event's reminder goes off as Android's alarm would fire it, and its notification tells the event's date and time. */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

	private CampusBackend backend;
	private AppHost host;

	@Before
	public void startBackend() throws ReflectiveOperationException {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
		Screens.newProcess();
	}

	@After
	public void stopAppAndBackend() {
		host.stop();
		backend.stop();
	}

	/** Sam signed in, with no alarm set yet. */
	private ShadowAlarmManager signInWithNoAlarms() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.signIn("student@campus.example", "student123");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		alarms.getScheduledAlarms().clear();
		return alarms;
	}

	/** The reminder's id or type that the alarm's intent carries. */
	private static int extra(ShadowAlarmManager.ScheduledAlarm alarm, String key) {
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra(key, 0);
	}

	@Test
	public void theReminderNotificationTellsTheEventsDateAndTime() throws Exception {
		ShadowAlarmManager alarms = signInWithNoAlarms();
		Context context = RuntimeEnvironment.getApplication();

		GregorianCalendar start = new GregorianCalendar();
		start.add(GregorianCalendar.DAY_OF_MONTH, 5);
		start.set(GregorianCalendar.HOUR_OF_DAY, 19);
		start.set(GregorianCalendar.MINUTE, 0);
		host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.DEFAULT, "Study group", "Chapter 4", false,
				start.getTimeInMillis(), start.getTimeInMillis() + 3600 * 1000L, 15 * 60 * 1000, null, "Library", 0, 0, 0);
		assertTrue(host.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 20000));

		alarms.peekNextScheduledAlarm().operation.send(); // the alarm goes off
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20000));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		boolean otherYear = start.get(GregorianCalendar.YEAR) != new GregorianCalendar().get(GregorianCalendar.YEAR);
		String date = RETimeFormatter.dateToString(context, start.getTimeInMillis(), otherYear);
		String time = RETimeFormatter.timeOfDayToString(context, start.getTimeInMillis());
		assertEquals(date + " at " + time, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	/** A weekly quiz's reminder goes off and is set again for the next week; deleting the quiz cancels that one too. */
	@Test
	public void aRepeatingReminderSetAgainIsCancelledWithItsEvent() throws Exception {
		ShadowAlarmManager alarms = signInWithNoAlarms();

		// every week on the day of the next whole minute, 15 minutes after it: its reminder goes off at that minute
		GregorianCalendar alarm = new GregorianCalendar();
		alarm.add(GregorianCalendar.MINUTE, 1);
		alarm.set(GregorianCalendar.SECOND, 0);
		alarm.set(GregorianCalendar.MILLISECOND, 0);
		long quizSecond = alarm.get(GregorianCalendar.HOUR_OF_DAY) * 3600 + alarm.get(GregorianCalendar.MINUTE) * 60 + 15 * 60;
		int day = UserEvent.getDayCodeFromGregorianCode(alarm.get(GregorianCalendar.DAY_OF_WEEK));
		long from = System.currentTimeMillis() - 3600 * 1000L;
		host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.SCHOOL_EXAM, "Weekly quiz", "", false, from, from + 60L * 24 * 3600 * 1000,
				15 * 60 * 1000, Arrays.asList(new RecurringTimeInformation(day, quizSecond, quizSecond + 1800)), "Science Hall 101", 0, 0, 0);
		assertTrue(host.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 20000));
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(alarm.getTimeInMillis(), first.triggerAtTime);

		host.runUntil(() -> System.currentTimeMillis() > alarm.getTimeInMillis() + 1000, 70000);
		first.operation.send(); // the alarm goes off: the next one is a week later
		assertTrue(host.runUntil(() -> alarms.getScheduledAlarms().stream().anyMatch(next -> next.triggerAtTime > alarm.getTimeInMillis()), 20000));

		host.service.getScheduleManager().applyUserEventDelete(extra(first, "id"));
		assertTrue(String.valueOf(alarms.getScheduledAlarms().size()), host.runUntil(() -> alarms.getScheduledAlarms().isEmpty(), 20000));
	}

	/** A weekly class whose weeks begin in two weeks: its reminder is set for its first day, 15 minutes before it. */
	@Test
	public void aRepeatingReminderThatBeginsLaterIsSetForItsFirstDay() throws Exception {
		ShadowAlarmManager alarms = signInWithNoAlarms();
		GregorianCalendar first = new GregorianCalendar();
		first.add(GregorianCalendar.DAY_OF_MONTH, 14);
		first.set(GregorianCalendar.HOUR_OF_DAY, 8);
		first.set(GregorianCalendar.MINUTE, 0);
		first.set(GregorianCalendar.SECOND, 0);
		first.set(GregorianCalendar.MILLISECOND, 0);
		int day = UserEvent.getDayCodeFromGregorianCode(first.get(GregorianCalendar.DAY_OF_WEEK));
		host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.DEFAULT, "Seminar", "", false, first.getTimeInMillis(),
				first.getTimeInMillis() + 60L * 24 * 3600 * 1000, 15 * 60 * 1000, Arrays.asList(new RecurringTimeInformation(day, 10 * 3600, 11 * 3600)), "", 0, 0, 0);
		assertTrue(host.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 20000));
		first.set(GregorianCalendar.HOUR_OF_DAY, 9);
		first.set(GregorianCalendar.MINUTE, 45);
		assertEquals(first.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	/** A to-do (reminder type 2) and an event (type 1) with twice its id: each keeps its own alarm. */
	@Test
	public void aToDoAndAnEventWithTwiceItsIdKeepTheirOwnAlarms() throws Exception {
		ShadowAlarmManager alarms = signInWithNoAlarms();
		long start = System.currentTimeMillis() + 24 * 3600 * 1000L;
		host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.NORMAL_GENERIC_TODO, "Essay", "", false, start, start, 15 * 60 * 1000, null, "", 0, 0, 0);
		assertTrue(host.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 20000));
		int todo = extra(alarms.peekNextScheduledAlarm(), "id");

		// events with a reminder, one at a time, until one has twice the to-do's id
		for (int made = 1; alarms.getScheduledAlarms().stream().noneMatch(alarm -> extra(alarm, "id") == 2 * todo); made++) {
			host.service.getScheduleManager().applyUserEventCreate(UserEvent.UserEventType.DEFAULT, "Meeting " + made, "", false, start, start + 3600 * 1000L, 15 * 60 * 1000, null, "", 0, 0, 0);
			final int events = made;
			assertTrue(host.runUntil(() -> alarms.getScheduledAlarms().stream().filter(alarm -> extra(alarm, "type") == 1).count() == events, 20000));
		}
		assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> extra(alarm, "type") == 2));
	}
}

package com.jalladex.view.page.schedule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jalladex.AppHost;
import com.jalladex.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** What the schedule tests do on screen beyond AppHost: the drawer, buttons beside a text. */
public class Screens {

	private final AppHost host;

	public Screens(AppHost host) {
		this.host = host;
	}

	/**
	 * A new process, as each start of the app is on a device: the reminder manager (a singleton) of
	 * an earlier test's app, with its alarm manager, database and user, does not carry over.
	 */
	public static void newProcess() throws ReflectiveOperationException {
		java.lang.reflect.Field currentInstance = com.jalladex.controller.service.reminder.ReminderManager.class.getDeclaredField("currentInstance");
		currentInstance.setAccessible(true);
		currentInstance.set(null, null);
	}

	/** Signs Sam in and opens the Home tab. */
	public void signInAtHome() throws InterruptedException {
		if (!host.runUntilScreenShows("Maple Ridge University", 30000))
			throw new AssertionError("no first screen");
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_home));
		host.runUntilScreenShows("Today's schedule", 15000);
	}

	/** Opens the schedule from Home's Today's schedule; skips the school system's prompt when it comes up. */
	public void openSchedule() throws InterruptedException {
		tapViewAllSchedule();
		settle();
		if (host.runUntil(() -> host.topPage() instanceof SISOnboardingSubPage, 5000)) {
			host.tap(host.topPage().getView().findViewById(R.id.header_skip_text_button));
			settle();
		}
	}

	/** Taps Home's "View all" of Today's schedule (Home's other sections have theirs, and may show before it). */
	public void tapViewAllSchedule() throws InterruptedException {
		host.tap(beside("Today's schedule", "View all"));
	}

	/** Lets the looper run and the screen draw for a while, as a device does while animating (the drawer slides as it is drawn). */
	public void settle() throws InterruptedException {
		host.runUntil(() -> false, 1500);
		View decor = host.activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			decor.draw(new Canvas(bitmap));
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the looper with its clock going (delayed work and frames come due), until the condition holds or the time is up. */
	public boolean runWithClockUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		return host.runUntil(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, timeoutMillis);
	}

	/** Taps the schedule page's drawer button, unless the drawer is out already, and waits until it is out. */
	public void openDrawer() throws InterruptedException {
		if (!((androidx.drawerlayout.widget.DrawerLayout) host.topPage().getView().findViewById(R.id.page_schedule_drawer)).isDrawerOpen(android.view.Gravity.RIGHT))
			host.tap(host.topPage().getView().findViewById(R.id.header_drawer_button));
		settle();
	}

	/** Taps the schedule page's floating add button, which opens its menu. */
	public void openAddMenu() throws InterruptedException {
		ArrayList<View> found = new ArrayList<View>();
		host.topPage().getView().findViewById(R.id.page_schedule_fab_menu_overlay).findViewsWithText(found, "Add", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		host.tap(found.get(0));
		settle();
	}

	/** The nearest view showing (or described as) the text, in the same row or block as the view showing rowText. */
	public View beside(String rowText, String text) throws InterruptedException {
		if (!host.runUntil(() -> host.viewWithText(rowText) != null, 15000))
			throw new AssertionError("no \"" + rowText + "\" on screen:\n" + topWords());
		for (ViewParent p = host.viewWithText(rowText).getParent(); p instanceof ViewGroup; p = p.getParent()) {
			ArrayList<View> found = new ArrayList<View>();
			((View) p).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			if (!found.isEmpty())
				return found.get(0);
		}
		throw new AssertionError("no \"" + text + "\" beside \"" + rowText + "\":\n" + host.wordsOnScreen());
	}

	/** The texts of the schedule page's drawer. */
	public String drawerWords() {
		StringBuilder words = new StringBuilder();
		collect(host.topPage().getView().findViewById(R.id.page_schedule_drawer_listview), words);
		return words.toString();
	}

	/** The drawer's row that shows the text. */
	public View drawerRow(String text) {
		ArrayList<View> found = new ArrayList<View>();
		host.topPage().getView().findViewById(R.id.page_schedule_drawer_listview).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (text.equals(((android.widget.TextView) view).getText().toString()))
				return view;
		throw new AssertionError("no \"" + text + "\" in the drawer:\n" + drawerWords());
	}

	/** The texts of the top page only. */
	public String topWords() {
		StringBuilder words = new StringBuilder();
		collect(host.topPage().getView(), words);
		return words.toString();
	}

	private static void collect(View view, StringBuilder words) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof android.widget.TextView)
			words.append(((android.widget.TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), words);
	}
}

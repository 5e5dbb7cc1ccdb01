package com.jalladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.jalladex.backend.CampusBackend;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.view.page.AbstractPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the part of Android for the app under Robolectric, and no more: it creates REService and
 * hands its binder to MainActivity's bindService, launches MainActivity and runs the main looper.
 */
public class AppHost {

	public final ActivityController<MainActivity> activityController;
	public final REService service;

	public AppHost() {
		Application application = RuntimeEnvironment.getApplication();
		Intent serviceIntent = new Intent(application, REService.class);
		service = Robolectric.buildService(REService.class, serviceIntent).create().get();
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
				new ComponentName(application, REService.class), service.onBind(serviceIntent));
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY); // the device's calendar provider
		activityController = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Ends the activity and the service as Android does, so that a next MainActivity may start. */
	public void stop() {
		activityController.pause().stop().destroy();
		service.onDestroy();
	}

	/** A change to the backend's first state. */
	public interface DataChange {
		void apply(JSONObject collections) throws JSONException;
	}

	/** Starts the backend on its port with campus.json's first state, changed. */
	public static CampusBackend backendWith(DataChange change) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/campus.json")), StandardCharsets.UTF_8));
		change.apply(data.getJSONObject("collections"));
		File file = File.createTempFile("campus", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("campus.backend.data", file.getPath());
		try {
			return CampusBackend.start(CampusBackend.DEFAULT_PORT);
		} finally {
			System.clearProperty("campus.backend.data");
		}
	}

	public MainActivity activity() {
		return activityController.get();
	}

	/** Runs the main looper until the screen shows the text, or the time is up; returns whether it does. */
	public boolean runUntilScreenShows(String text, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (wordsOnScreen().contains(text))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** Runs the main looper until the condition holds, or the time is up; returns whether it holds. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	public AbstractPage topPage() {
		return activity().getController().getMainView().getPagesContainer().getTopPage();
	}

	/** Marks the campus alert (Snow storm) as read, as after its page was closed, so that its page does not cover the pages a test reads. */
	public void markCampusAlertRead() {
		activity().getController().getNewContentCounterViewsController().setEmergencyAnnouncementsReadEpochSeconds(System.currentTimeMillis() / 1000);
	}

	/** Signs in as the login page does, and waits until the session is connected. */
	public void signIn(String email, String password) throws InterruptedException {
		activity().getController().getWebserviceAPISubController().actionLogin(email, password);
		if (!runUntil(() -> service.getSessionManager().getConnectionState() == 2, 30000))
			throw new AssertionError("not signed in as " + email + "\n" + wordsOnScreen());
	}

	/** The visible view that shows this text: in the open dialog first, then on the top page, then anywhere on screen. */
	public View viewWithText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> roots = new ArrayList<View>();
		if (dialog != null && dialog.isShowing())
			roots.add(dialog.getWindow().getDecorView());
		AbstractPage top = topPage();
		if (top != null && top.getView() != null)
			roots.add(top.getView());
		roots.add(activity().getWindow().getDecorView());
		for (View root : roots) {
			View found = findText(root, text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && ((TextView) view).getText() != null && text.equals(((TextView) view).getText().toString().trim()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps what shows the text (the view or its nearest clickable parent), as a user's finger would, then runs the looper. */
	public void tap(String text) throws InterruptedException {
		if (!runUntil(() -> viewWithText(text) != null && hasSize(viewWithText(text)), 15000))
			throw new AssertionError("no \"" + text + "\" on screen with a size:\n" + wordsOnScreen());
		tap(viewWithText(text));
	}

	private static boolean hasSize(View view) {
		return view.getWidth() > 0 && view.getHeight() > 0;
	}

	/** Runs the looper until a pending layout gives the view its size, for a few seconds at most; a view with none can't be touched. */
	private void requireTouchable(View view) {
		try {
			if (hasSize(view) || runUntil(() -> hasSize(view), 3000))
				return;
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("a finger can't touch " + view + ", " + view.getWidth() + "x" + view.getHeight() + " px:\n" + wordsOnScreen());
	}

	/** Taps the view as a finger would: a view 0 px wide or high can't be touched. */
	public void tap(View view) {
		requireTouchable(view);
		for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
			if (target.isClickable()) {
				target.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
			if (target.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("nothing to tap at " + view);
	}

	/** Holds the view down as a finger does, while the screen redraws it, for the given time; then lifts the finger. */
	public void hold(View view, long millis) throws InterruptedException {
		requireTouchable(view);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		runUntil(() -> {
			view.draw(screen);
			return false;
		}, millis);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Types the text into the edit field of this id on the top page (or the open dialog). */
	public void type(int editTextId, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View field = dialog != null && dialog.isShowing() ? dialog.findViewById(editTextId) : null;
		if (field == null)
			field = topPage().getView().findViewById(editTextId);
		((EditText) field).setText(text);
		ShadowLooper.idleMainLooper();
	}

	public String wordsOnScreen() {
		List<String> words = new ArrayList<String>();
		collectTexts(activity().getWindow().getDecorView(), words);
		return String.join("\n", words);
	}

	private static void collectTexts(View view, List<String> words) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				words.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), words);
		}
	}

	/**
	 * What the backend answers a web view for this address, with these cookies (null: none) and this
	 * form posted (null: a GET), as "<status> <page>": under Robolectric a web view loads nothing.
	 */
	public static String fetch(String url, String cookie, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Lays the screen out at the given size and writes it as a PNG picture. */
	public void writePicture(String path, int width, int height) throws IOException {
		View decorView = activity().getWindow().getDecorView();
		decorView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decorView.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

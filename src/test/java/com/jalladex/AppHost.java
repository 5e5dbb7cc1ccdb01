package com.jalladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
		activityController = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Ends the activity and the service as Android does, so that a next MainActivity may start. */
	public void stop() {
		activityController.pause().stop().destroy();
		service.onDestroy();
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

package com.jalladex;

import com.jalladex.backend.CampusBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the replacement backend, then MainActivity under Robolectric as its host.
 * Waits for the first screen to load, prints its words and writes its picture to target/first-screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		CampusBackend backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
		try {
			AppHost host = new AppHost();
			if (!host.runUntilScreenShows(System.getProperty("start.waitFor", "Maple Ridge University"), 60000))
				System.out.println("(the first screen did not finish loading in time)");
			System.out.println("---- words on screen ----");
			System.out.println(host.wordsOnScreen());
			host.writePicture("target/first-screen.png", 480, 800);
			System.out.println("---- picture: target/first-screen.png ----");
		} finally {
			backend.stop();
		}
	}
}

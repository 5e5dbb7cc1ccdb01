package com.jalladex.view.page.userprofile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;
import com.jalladex.view.page.userprofile.ImageCroppingSubPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The account rows of the settings hub, opened from the profile tab by Sam once signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsSubPageTest {

	private CampusBackend backend;
	private AppHost host;

	@Before
	public void openSettingsSignedIn() throws InterruptedException {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
		host = new AppHost();
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Log in", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_profile));
		host.tap("Settings");
		assertTrue(host.runUntil(() -> host.topPage() instanceof UserSettingsSubPage, 10000));
	}

	@After
	public void stop() {
		host.stop();
		backend.stop();
	}

	private void changePassword(String currentPassword, String newPassword) throws InterruptedException {
		host.tap("Change password");
		host.type(R.id.dialog_content_edittext, currentPassword);
		host.tap("NEXT");
		host.type(R.id.dialog_content_edittext, newPassword);
		host.tap("DONE");
	}

	@Test
	public void samChangesHisPasswordAfterAWrongCurrentOne() throws InterruptedException {
		changePassword("wrong1", "maple456");
		assertTrue(host.runUntil(() -> host.viewWithText("Your password could not be changed. Check your current password and try again.") != null, 20000));

		changePassword("student123", "maple456");
		assertTrue(host.runUntil(() -> host.viewWithText("Your password has been changed.") != null, 20000));

		host.tap("Sign out");
		host.tap("SIGN OUT");
		assertTrue(host.runUntil(() -> host.topPage() instanceof OnBoardingHomePage, 30000));
		host.signIn("student@campus.example", "maple456");
	}

	/** My campus → Maple Ridge College → Next → Student → Update, with the backend gone: the persona page stays, its wait view gone. */
	@Test
	public void aSchoolChangeWithoutTheNewSchoolsConfigurationLeavesThePersonaPageUsable() throws InterruptedException {
		host.tap("My campus");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("Maple Ridge College") != null, 15000));
		host.tap("Maple Ridge College");
		host.tap("Next");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof UserSchoolPersonaEditSubPage, 20000));
		host.tap("Student");
		backend.stop();
		host.tap("Update");

		View wait = host.topPage().getView().findViewById(R.id.page_wait_component);
		assertTrue(host.runUntil(() -> wait.getVisibility() == View.GONE, 20000));
		assertTrue(host.topPage() instanceof UserSchoolPersonaEditSubPage);
	}

	@Test
	public void deletingTheAccountSignsOutAndTheAccountIsGone() throws InterruptedException {
		// a wrong password keeps the account
		host.tap("Delete account");
		host.type(R.id.dialog_content_edittext, "wrong1");
		host.tap("DELETE");
		assertTrue(host.runUntil(() -> host.viewWithText(host.activity().getString(R.string.user_settings_delete_account_failed)) != null, 20000));
		assertEquals(2, host.service.getSessionManager().getConnectionState());
		ShadowDialog.getLatestDialog().dismiss();

		host.tap("Delete account");
		host.type(R.id.dialog_content_edittext, "student123");
		host.tap("DELETE");

		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof OnBoardingHomePage
				&& host.service.getSessionManager().getCurrentUser() == null, 30000));
		host.activity().getController().getWebserviceAPISubController().actionLogin("student@campus.example", "student123");
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.viewWithText("Invalid email or password") != null, 20000));
		assertEquals(0, host.service.getSessionManager().getConnectionState());
	}

	/** Picks the picture file from the library, as the gallery would hand it back, then keeps the cropping page's square. */
	private void pickAndCropPicture(String row, File picture) throws InterruptedException {
		host.tap(row);
		host.tap("Photo library");
		ShadowActivity activity = shadowOf(host.activity());
		Intent pick = activity.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		try {
			shadowOf(host.activity().getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(host.wordsOnScreen(), host.runUntil(() -> host.topPage() instanceof ImageCroppingSubPage, 10000));
		host.tap(host.topPage().getView().findViewById(R.id.header_validate_button));
	}

	/** Native graphics, as the start runs: the picture file is decoded for real (hence java.io opened to the app). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void samChangesHisProfileAndCoverPictures() throws Exception {
		File picture = File.createTempFile("picture", ".png");
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(30, 90, 168));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String avatar = host.service.getSessionManager().getCurrentUser().avatar_url;
		String cover = host.service.getSessionManager().getCurrentUser().cover_photo_url;

		pickAndCropPicture("Change profile picture", picture);
		assertTrue(host.runUntil(() -> !avatar.equals(host.service.getSessionManager().getCurrentUser().avatar_url), 20000));

		pickAndCropPicture("Change cover picture", picture);
		assertTrue(host.runUntil(() -> !cover.equals(host.service.getSessionManager().getCurrentUser().cover_photo_url), 20000));
		assertNotEquals(avatar, host.service.getSessionManager().getCurrentUser().cover_photo_url);
	}
}

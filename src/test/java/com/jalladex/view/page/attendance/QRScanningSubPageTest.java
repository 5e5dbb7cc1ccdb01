package com.jalladex.view.page.attendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Scanning an event's QR code checks Sam in, and the result names the event. */
@RunWith(RobolectricTestRunner.class)
public class QRScanningSubPageTest {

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

	private static QRCodeReaderView findReader(View view) {
		if (view instanceof QRCodeReaderView)
			return (QRCodeReaderView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			QRCodeReaderView found = findReader(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void theCheckInResultNamesTheEvent() throws Exception {
		// the device has a back camera, and Sam lets the app use it
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_home));
		host.runUntil(() -> host.activity().findViewById(R.id.header_qr_button) != null, 10000);
		host.tap(host.topPage().getView().findViewById(R.id.header_qr_button));
		assertTrue(host.runUntil(() -> host.topPage() instanceof QRScanningSubPage && findReader(host.topPage().getView()) != null, 10000));

		// the camera reads the code shown at the Pickup Soccer game
		Field listener = QRCodeReaderView.class.getDeclaredField("mOnQRCodeReadListener");
		listener.setAccessible(true);
		((QRCodeReaderView.OnQRCodeReadListener) listener.get(findReader(host.topPage().getView()))).onQRCodeRead("ea$1", null);
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Checked in to Pickup Soccer", 20000));
	}
}

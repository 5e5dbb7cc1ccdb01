package com.jalladex.androidutils.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.jalladex.R;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppBrandingTest {

	public static class BrandedActivity extends AbstractMainActivity {
	}

	@Test
	public void newBrandingColorReachesTheButtonsOfTheActivity() {
		BrandedActivity activity = Robolectric.buildActivity(BrandedActivity.class).setup().get();
		View content = activity.getLayoutInflater().inflate(R.layout.component_ui_block_action_button, null);
		activity.setContentView(content);
		Button button = content.findViewById(R.id.component_ui_block_action_button_action_button);

		AppBranding.updateBrandingColor(activity, 0xFF204080, 0xFF40A060);
		ShadowLooper.idleMainLooper();

		assertEquals(0xFF40A060, button.getCurrentTextColor());
	}
}

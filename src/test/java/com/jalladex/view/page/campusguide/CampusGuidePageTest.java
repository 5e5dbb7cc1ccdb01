package com.jalladex.view.page.campusguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.backend.CampusBackend;
import com.jalladex.view.page.campaign.SchoolCampaignDetailsSubPage;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;
import com.jalladex.view.page.schedule.Screens;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Guide, as Sam sees it (a tall screen, so that lists show whole): its banner's pages, and a campaign's picture opened from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CampusGuidePageTest {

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

	private void openGuide() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");
		host.tap(host.activity().findViewById(R.id.main_view_tab_campus_guide));
	}

	/** The strip under the banner has a tab for each page (the school's, then the featured Events and Campus Map); the one tapped is underlined. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBannersStripSharesItsWidthBetweenItsPagesAndUnderlinesTheOneShown() throws InterruptedException {
		openGuide();
		REViewPagerWrapper banner = host.topPage().getView().findViewById(R.id.page_campus_guide_banner_view_pager);
		ViewGroup strip = (ViewGroup) ((ViewGroup) banner.findViewById(R.id.component_view_pager_wrapper_tablayout)).getChildAt(0);
		assertTrue(host.runUntil(() -> strip.getChildCount() == 3, 15000));
		host.tap(strip.getChildAt(2));
		new Screens(host).settle();
		assertEquals(2, banner.getCurrentPageByIndex());
		Bitmap picture = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(picture));
		for (int i = 0; i < 3; i++) {
			View tab = strip.getChildAt(i);
			assertEquals(strip.getWidth() / 3, tab.getWidth(), 1);
			int underline = picture.getPixel(tab.getLeft() + tab.getWidth() / 2, strip.getHeight() - 1);
			assertEquals("tab " + i, i == 2, underline == AppBranding.getBrandingColorForUIControl(host.activity()));
		}
	}

	/** The school's security service names no category (its category_id is null): the Campus Security tile still opens it. */
	@Test
	public void campusSecurityOpensAServiceWithNoCategory() throws Exception {
		backend.stop();
		backend = AppHost.backendWith(collections -> collections.getJSONArray("campus_service").getJSONObject(1).put("category_id", JSONObject.NULL));
		openGuide();
		assertTrue(host.runUntil(() -> host.activity().getController().getModel().getSchoolInfo().getSchoolSecurityServiceV2() != null, 15000));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Campus Security", 15000));
		host.tap("Campus Security");
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Call us any time, day or night.", 15000));
	}

	/** Welcome Week's picture, full screen: the picture, its caption under it, and Back to the campaign. */
	@Test
	public void aCampaignsPictureOpensFullScreenWithItsCaptionAndBack() throws InterruptedException {
		openGuide();
		host.tap("Useful Links");
		host.tap("Welcome Week");
		assertTrue(host.runUntil(() -> host.topPage() instanceof SchoolCampaignDetailsSubPage && host.viewWithText("Everything happening in the first week.") != null, 15000));
		REViewPagerWrapper pictures = host.topPage().getView().findViewById(R.id.subpage_school_campaign_info_pager);
		host.tap(pictures.getInflatedPageView(0));
		assertTrue(host.runUntil(() -> host.topPage() instanceof FullImageDisplaySubPage, 10000));
		assertTrue(host.topPage().getView().findViewById(R.id.subpage_full_image_display_imageview).getHeight() > 0);
		assertTrue(host.runUntil(() -> host.viewWithText("Opening day") != null && host.viewWithText("Opening day").getHeight() > 0, 5000));
		host.tap("Back");
		assertTrue(host.runUntil(() -> host.topPage() instanceof SchoolCampaignDetailsSubPage, 5000));
	}
}

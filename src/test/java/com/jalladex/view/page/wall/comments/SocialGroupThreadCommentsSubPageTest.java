package com.jalladex.view.page.wall.comments;

import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDSubCommentsSubPage;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A group-wall comment shows how many replies it has, opens them, and takes a new one. */
@RunWith(RobolectricTestRunner.class)
public class SocialGroupThreadCommentsSubPageTest {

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

	/** Whether the backend holds a reply of this text under group comment 1. */
	private boolean backendHoldsReply(String text) {
		final boolean[] found = { false };
		GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback = new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupSubComment> result) {
				for (int i = 0; result != null && i < result.resourcesList.size(); i++)
					found[0] |= text.equals(result.resourcesList.get(i).comment);
			}
		};
		host.service.getWsAPIBridge().getAllSocialGroupCommentSubComments(1, callback);
		callback.waitForRequestCompletion();
		return found[0];
	}

	/** Whether a comment of this text shows on the page: as plain text, or as the HTML its web view loaded (sent as base64). */
	private static boolean pageShowsComment(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
			return true;
		if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadData() != null
				&& new String(Base64.decode(Shadows.shadowOf((WebView) view).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8).contains(text))
			return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (pageShowsComment(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void aCommentsRepliesShowAndANewReplyIsPosted() throws InterruptedException {
		host = new AppHost();
		assertTrue(host.runUntilScreenShows("Maple Ridge University", 30000));
		host.markCampusAlertRead();
		host.signIn("student@campus.example", "student123");

		MainView mainView = host.activity().getController().getMainView();
		mainView.openPage(new SocialGroupThreadCommentsSubPage(mainView, 1));
		assertTrue(host.wordsOnScreen(), host.runUntilScreenShows("Thanks for the heads-up!", 15000));
		// the thread's count and the comment's own count of replies
		assertTrue(host.wordsOnScreen(), host.wordsOnScreen().split("1 comment\n", -1).length == 3);

		host.tap("Comment");
		assertTrue(host.topPage() + "\n" + host.wordsOnScreen(), host.topPage() instanceof SchoolCourseDSubCommentsSubPage);
		assertTrue(host.runUntil(() -> pageShowsComment(host.topPage().getView(), "See you there."), 15000));

		host.type(R.id.subpage_social_group_posts_reply_edittext, "Bringing the ball.");
		host.tap(host.topPage().getView().findViewById(R.id.subpage_social_group_posts_reply_button));
		assertTrue(host.runUntil(() -> backendHoldsReply("Bringing the ball."), 15000));
		assertTrue(host.runUntil(() -> pageShowsComment(host.topPage().getView(), "Bringing the ball."), 10000));
	}
}

package com.jalladex.view.page.schedule.subpage.courses.details;

import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.R;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.schedule.Screens;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDCommentsSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDSubCommentsSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDThreadsSubPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A course's home and its discussions, as Sam reaches them from Home (threads aren't posted from the app's course pages: the thread list has no poster). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SchoolCourseHomeSubPageTest {

	private CampusBackend backend;
	private AppHost host;
	private Screens screens;

	@Before
	public void startBackend() {
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
	}

	@After
	public void stopAppAndBackend() {
		host.stop();
		backend.stop();
	}

	/** Writes the text in the page's reply box and sends it. */
	private void post(String text) throws InterruptedException {
		host.tap(host.topPage().getView().findViewById(R.id.subpage_social_group_posts_reply_text_button));
		host.type(R.id.subpage_social_group_posts_reply_edittext, text);
		host.tap(host.topPage().getView().findViewById(R.id.subpage_social_group_posts_reply_button));
	}

	/** The texts of the comments (or, with a comment id, its sub-comments) that the backend holds; comment ids in the second list. */
	private List<String> backendComments(int threadId, Integer commentId, List<Integer> ids) {
		List<String> texts = new ArrayList<String>();
		if (commentId == null) {
			GetRequestCallBack<ResourcesListResource<SocialGroupComment>> callback = new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
				@Override
				protected void requestResult(ResourcesListResource<SocialGroupComment> result) {
					for (int i = 0; result != null && i < result.resourcesList.size(); i++) {
						texts.add(result.resourcesList.get(i).comment);
						ids.add(result.resourcesList.get(i).id);
					}
				}
			};
			host.service.getWsAPIBridge().getSocialGroupThreadComments(threadId, 1, 50, callback);
			callback.waitForRequestCompletion();
		} else {
			GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback = new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
				@Override
				protected void requestResult(ResourcesListResource<SocialGroupSubComment> result) {
					for (int i = 0; result != null && i < result.resourcesList.size(); i++)
						texts.add(result.resourcesList.get(i).comment);
				}
			};
			host.service.getWsAPIBridge().getSocialGroupCommentSubComments(commentId, 1, 50, callback);
			callback.waitForRequestCompletion();
		}
		return texts;
	}

	@Test
	public void aCourseDiscussionTakesACommentAndASubComment() throws InterruptedException {
		host = new AppHost();
		screens = new Screens(host);
		screens.signInAtHome();
		host.tap("Introduction to Chemistry");
		host.tap("Discussions");
		assertTrue(host.topPage() instanceof SchoolCourseDThreadsSubPage);

		host.tap("Is anyone up for a study group before the first quiz?");
		assertTrue(host.runUntil(() -> host.topPage() instanceof SchoolCourseDCommentsSubPage, 10000));
		post("I can, after class on Monday.");
		List<Integer> commentIds = new ArrayList<Integer>();
		assertTrue(host.runUntil(() -> backendComments(2, null, commentIds).contains("I can, after class on Monday."), 20000));

		assertTrue(screens.topWords(), screens.runWithClockUntil(() -> host.topPage().getView().findViewById(R.id.component_ui_block_social_group_comment_reply_container) != null
				&& host.topPage().getView().findViewById(R.id.component_ui_block_social_group_comment_reply_container).isEnabled(), 20000)); // posted, no longer syncing
		host.tap(host.topPage().getView().findViewById(R.id.component_ui_block_social_group_comment_reply_container));
		assertTrue(host.runUntil(() -> host.topPage() instanceof SchoolCourseDSubCommentsSubPage, 10000));
		post("Great, see you then.");
		assertTrue(host.runUntil(() -> backendComments(2, commentIds.get(commentIds.size() - 1), null).contains("Great, see you then."), 20000));
	}
}

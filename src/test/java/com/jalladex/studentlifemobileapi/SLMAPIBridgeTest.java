package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jalladex.REAppConstants;
import com.jalladex.backend.CampusBackend;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's web-service bridge against the replacement backend, on the address that wl_config gives. */
@RunWith(RobolectricTestRunner.class)
public class SLMAPIBridgeTest {

	private static class Connection extends SLMAPICallBack {
		final CountDownLatch done = new CountDownLatch(1);
		User user;
		int errorCode = -1;

		@Override public void connectionStateChanged(byte newState, User connectedUser, boolean isAutoConnect) {
			if (newState == ConnectionState.CONNECTED) {
				user = connectedUser;
				done.countDown();
			}
		}
		@Override public void connectionErrorOccurred(int code, Object errorData) {
			errorCode = code;
			done.countDown();
		}
		@Override public void userVerifyErrorOccurred() {}
		@Override public void networkErrorOccurred() {}
	}

	private static <R> R result(AbstractRequestCallBack<R> callBack, Object[] holder) {
		callBack.waitForRequestCompletion();
		@SuppressWarnings("unchecked") R resource = (R) holder[0];
		return resource;
	}

	private CampusBackend backend;
	private Connection connection;
	private SLMAPIBridge bridge;

	@Before
	public void startBackend() {
		Context context = RuntimeEnvironment.getApplication();
		backend = CampusBackend.start(CampusBackend.DEFAULT_PORT);
		connection = new Connection();
		bridge = new SLMAPIBridge(new SLMAPIBridgeProperties(REAppConstants.getWSAPIKey(context), 801, REAppConstants.getWSURL(context)), connection);
	}

	@After
	public void stopBackend() {
		bridge.kill();
		backend.stop();
	}

	private void logIn(String email, String password) throws InterruptedException {
		bridge.connect(null, 1, null, email, password);
		assertTrue(connection.done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void logsInWithTheRightPasswordOnly() throws InterruptedException {
		logIn("student@campus.example", "student123");
		assertEquals("student@campus.example", connection.user.email);
		assertTrue(bridge.hasLoginCredentials());

		Connection refused = new Connection();
		SLMAPIBridge other = new SLMAPIBridge(new SLMAPIBridgeProperties(REAppConstants.getWSAPIKey(RuntimeEnvironment.getApplication()), 801,
				REAppConstants.getWSURL(RuntimeEnvironment.getApplication())), refused);
		other.connect(null, 1, null, "student@campus.example", "wrong");
		assertTrue(refused.done.await(20, TimeUnit.SECONDS));
		assertEquals(SLMAPICallBack.SessionErrorCodes.BAD_CREDENTIALS, refused.errorCode);
		assertNull(refused.user);
		other.kill();
	}

	@Test
	public void readsAListByOneBasedInclusiveRange() throws InterruptedException {
		logIn("student@campus.example", "student123");
		final Object[] all = new Object[1], page = new Object[1];
		GetRequestCallBack<ResourcesListResource<Event>> allCallBack = new GetRequestCallBack<ResourcesListResource<Event>>() {
			@Override public void requestResult(ResourcesListResource<Event> list) { all[0] = list; }
		};
		GetRequestCallBack<ResourcesListResource<Event>> pageCallBack = new GetRequestCallBack<ResourcesListResource<Event>>() {
			@Override public void requestResult(ResourcesListResource<Event> list) { page[0] = list; }
		};
		bridge.getCampusEvents(null, 1, 100, null, allCallBack);
		bridge.getCampusEvents(null, 2, 3, null, pageCallBack);
		ResourcesListResource<Event> events = result(allCallBack, all);
		ResourcesListResource<Event> secondAndThird = result(pageCallBack, page);
		assertEquals(3, events.resourcesList.size());
		assertEquals(2, secondAndThird.resourcesList.size());
		assertEquals(events.resourcesList.get(1).id, secondAndThird.resourcesList.get(0).id);
	}

	@Test
	public void postsEditsAndDeletesAWallThread() throws InterruptedException {
		logIn("student@campus.example", "student123");
		final Object[] posted = new Object[1], edited = new Object[1], deleted = new Object[1], fetched = new Object[1];
		final int[] fetchCode = new int[1];

		PostRequestCallBack<CampusWallThread> post = new PostRequestCallBack<CampusWallThread>() {
			@Override public void requestResult(CampusWallThread thread) { posted[0] = thread; }
		};
		bridge.postCampusWallThread(1, "Study group tonight?", new ArrayList<String>(), post);
		CampusWallThread thread = result(post, posted);
		assertNotNull(thread);
		assertEquals("Study group tonight?", thread.message);

		PutRequestCallBack<CampusWallThread> put = new PutRequestCallBack<CampusWallThread>() {
			@Override public void requestResult(CampusWallThread thread) { edited[0] = thread; }
		};
		bridge.putCampusWallThreadContent(thread.id, "Study group at 8", new ArrayList<String>(), put);
		assertEquals("Study group at 8", ((CampusWallThread) result(put, edited)).message);

		DeleteRequestCallBack<CampusWallThread> delete = new DeleteRequestCallBack<CampusWallThread>() {
			@Override public void requestResult(boolean success) { deleted[0] = success; }
		};
		bridge.deleteCampusWallThread(thread.id, delete);
		delete.waitForRequestCompletion();
		assertEquals(Boolean.TRUE, deleted[0]);

		GetRequestCallBack<CampusWallThread> get = new GetRequestCallBack<CampusWallThread>() {
			@Override public void requestResult(CampusWallThread thread, int code, String body) { fetched[0] = thread; fetchCode[0] = code; }
		};
		bridge.getCampusWallThread(thread.id, get);
		get.waitForRequestCompletion();
		assertNull(fetched[0]);
		assertEquals(404, fetchCode[0]);
	}
}

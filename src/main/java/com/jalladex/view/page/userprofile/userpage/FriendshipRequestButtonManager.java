package com.jalladex.view.page.userprofile.userpage;

import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CallbackNN;

public class FriendshipRequestButtonManager {

	/**
	 * Ignores the outcome and runs the given runnable, if any, once the answer succeeds or fails.
	 */
	public static void putFriendRequestAnswer(final REController controller, final int otherUserId, final boolean isAccepted, final Runnable runAfterRequestFinished) {
		putFriendRequestAnswer(controller, otherUserId, isAccepted, new CallbackNN<Boolean>() {
			@Override
			public void result(final Boolean isResultSuccess) {
				if (runAfterRequestFinished != null) {
					runAfterRequestFinished.run();
				}
			}
		});
	}

	static void putFriendRequestAnswer(final REController controller, final int otherUserId, final boolean isAccepted, final CallbackNN<Boolean> friendRequestSuccessCallback) {

		// The answer is sent by request id, so the incoming request from this user is looked up
		// first.
		controller.getWebserviceAPISubController().getFriendRequestIncoming(otherUserId, new GetRequestCallBack<ResourcesListResource<FriendRequest>>() {
			@Override
			protected void requestResult(final ResourcesListResource<FriendRequest> friendRequestsList) {
				// A failed lookup or an empty list reports false, and no answer is sent.
				if (friendRequestsList == null || friendRequestsList.resourcesList.isEmpty()) {
					if (friendRequestSuccessCallback != null) {
						friendRequestSuccessCallback.result(false);
					}
					return;
				}

				// Only the first incoming request is answered.
				final int friendRequestId = friendRequestsList.resourcesList.get(0).id;
				controller.getWebserviceAPISubController().putFriendRequest(friendRequestId, isAccepted, new PutRequestCallBack<PlainTextResource>() {
					@Override
					public void requestResult(final PlainTextResource result, final int httpCode, final String httpBodyWhenError) {
						if (friendRequestSuccessCallback != null) {
							// Success means exactly HTTP 200; any other code reports false.
							friendRequestSuccessCallback.result(httpCode == 200);
						}
					}
				});
			}
		});
	}
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Sends a friend request from the session's user to other_user_id.
 */
public class FriendRequestPostRequestParamSet extends AbstractPostRequestParamSet<FriendRequest> {
	
	public final HTTPRequestEditIntegerParam other_user_id = new HTTPRequestEditIntegerParam("other_user_id");
	
	public FriendRequestPostRequestParamSet(int otherUserId) {
		other_user_id.setValue(otherUserId);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(other_user_id);
	}
}

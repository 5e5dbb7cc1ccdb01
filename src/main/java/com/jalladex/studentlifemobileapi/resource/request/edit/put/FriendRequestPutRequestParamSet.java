package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Answers a received friend request: accept is 1 to accept, 0 to refuse.
 */
public class FriendRequestPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<FriendRequest> {
	
	public final HTTPRequestEditIntegerParam accept = new HTTPRequestEditIntegerParam("accept");
	
	public FriendRequestPutRequestParamSet(int id) {
		super(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(accept);
	}
}

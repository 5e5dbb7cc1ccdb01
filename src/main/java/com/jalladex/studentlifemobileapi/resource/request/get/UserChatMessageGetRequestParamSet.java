package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET on chat messages. other_user_id selects the conversation between the session's user and
 * that user.
 */
public class UserChatMessageGetRequestParamSet extends AbstractGetRequestParamSet<UserChatMessage> {
	
	public final HTTPRequestQueryStringIntegerParam other_user_id = new HTTPRequestQueryStringIntegerParam("other_user_id");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(other_user_id);
	}
}

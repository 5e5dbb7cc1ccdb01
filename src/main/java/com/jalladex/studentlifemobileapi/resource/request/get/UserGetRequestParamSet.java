package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET on users. Without id, range or filter it reads the session's own user. search matches any
 * name field, is_blocked=1 lists the users the session's user blocked, friend_of lists the friends
 * of a user and social_group_id lists the members of a social group.
 */
public class UserGetRequestParamSet extends AbstractGetRequestParamSet<User> {
	
	/**
	 * Plain-text body of the 403 returned when the session's user is not a member of the social
	 * group whose members are asked for.
	 */
	public static final String ERROR_NOT_MEMBER_BODY = "not_member";
	
	public final HTTPRequestQueryStringStringParam search = new HTTPRequestQueryStringStringParam("search");
	public final HTTPRequestQueryStringIntegerParam is_blocked = new HTTPRequestQueryStringIntegerParam("is_blocked");
	public final HTTPRequestQueryStringIntegerParam friend_of = new HTTPRequestQueryStringIntegerParam("friend_of");
	public final HTTPRequestQueryStringIntegerParam social_group_id = new HTTPRequestQueryStringIntegerParam("social_group_id");
	
	public static boolean isNotMemberErrorResponse(int code, String body) {
		return code == 403 && ERROR_NOT_MEMBER_BODY.equals(body);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(search);
		list.add(is_blocked);
		list.add(friend_of);
		list.add(social_group_id);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT on a user. Without id it edits the session's own user; with the id of another user it sets
 * the session user's relation to that user (is_blocked, is_friend). Body fields are named as the
 * User JSON keys; flags go out as 0/1. Only the fields given a value are sent.
 */
public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {
	
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	
	public final HTTPRequestEditStringParam firstname = new HTTPRequestEditStringParam(User.FIRST_NAME_FIELD_NAME);
	public final HTTPRequestEditStringParam lastname = new HTTPRequestEditStringParam(User.LAST_NAME_FIELD_NAME);
	public final HTTPRequestEditStringParam looking_for = new HTTPRequestEditStringParam("looking_for");
	public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
	public final HTTPRequestEditStringParam avatar_url = new HTTPRequestEditStringParam("avatar_url");
	public final HTTPRequestEditStringParam avatar_thumb_url = new HTTPRequestEditStringParam("avatar_thumb_url");
	public final HTTPRequestEditStringParam cover_photo_url = new HTTPRequestEditStringParam("cover_photo_url");
	
	public final HTTPRequestEditIntegerParam global_notify = new HTTPRequestEditIntegerParam("global_notify");
	public final HTTPRequestEditIntegerParam chat_notify = new HTTPRequestEditIntegerParam("chat_notify");
	public final HTTPRequestEditIntegerParam group_wall_notify = new HTTPRequestEditIntegerParam("group_wall_notify");
	public final HTTPRequestEditIntegerParam campus_wall_notify = new HTTPRequestEditIntegerParam("campus_wall_notify");
	public final HTTPRequestEditIntegerParam announcement_notify = new HTTPRequestEditIntegerParam("announcement_notify");
	public final HTTPRequestEditIntegerParam receive_app_social_emails = new HTTPRequestEditIntegerParam("receive_app_social_emails");
	public final HTTPRequestEditIntegerParam is_membership_visible = new HTTPRequestEditIntegerParam("is_membership_visible");
	
	/**
	 * Both passwords are MD5 hex strings, as at login. The new one is accepted only when
	 * old_password matches.
	 */
	public final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam(User.PASSWORD_FIELD_NAME);
	public final HTTPRequestEditStringParam old_password = new HTTPRequestEditStringParam("old_password");
	
	/**
	 * Adds or removes one entry of secondary_emails.
	 */
	public final HTTPRequestEditStringParam add_secondary_email = new HTTPRequestEditStringParam("add_secondary_email");
	public final HTTPRequestEditStringParam remove_secondary_email = new HTTPRequestEditStringParam("remove_secondary_email");
	
	/**
	 * Relation of the session's user to the user given by id.
	 */
	public final HTTPRequestEditIntegerParam is_blocked = new HTTPRequestEditIntegerParam("is_blocked");
	public final HTTPRequestEditIntegerParam is_friend = new HTTPRequestEditIntegerParam("is_friend");
	
	/**
	 * Edits the session's own user.
	 */
	public UserPutRequestParamSet() {
	}
	
	public UserPutRequestParamSet(int userId) {
		id.setValue(userId);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(firstname);
		list.add(lastname);
		list.add(looking_for);
		list.add(school_id);
		list.add(school_persona_id);
		list.add(avatar_url);
		list.add(avatar_thumb_url);
		list.add(cover_photo_url);
		list.add(global_notify);
		list.add(chat_notify);
		list.add(group_wall_notify);
		list.add(campus_wall_notify);
		list.add(announcement_notify);
		list.add(receive_app_social_emails);
		list.add(is_membership_visible);
		list.add(password);
		list.add(old_password);
		list.add(add_secondary_email);
		list.add(remove_secondary_email);
		list.add(is_blocked);
		list.add(is_friend);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(id);
	}
}

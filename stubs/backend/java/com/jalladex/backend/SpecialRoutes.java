package com.jalladex.backend;

import com.jalladex.backend.CampusBackend.Reply;
import com.jalladex.backend.CampusBackend.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The routes of the replacement backend that the generic REST store can't give (the lines marked
 * SPECIAL in the bridge's route notes): users as seen by another user (friends, blocks, requests),
 * group members, who liked what, per-user answers (subscriptions, check-ins, feedback), QR
 * attendance, academic accounts and their syncs, searches across collections, action endpoints and
 * the small web pages the campus links' web views load.
 * It also prepares bodies before the generic store keeps them (image URL lists, derived fields).
 * Server-only keys: user "_friends"/"_blocked"/"_temp_password", course "_enrolled", tour "_stops",
 * integration "_accounts" (the accounts its school system knows: username, password, token, email,
 * profile, courses, events).
 */
final class SpecialRoutes {

	/** checkin_verification_method of a QR scan; an item allows it when attend_verification_methods holds it. */
	private static final int QR_SCAN = 3;

	private final CampusBackend backend;
	private final CampusStore store;

	SpecialRoutes(final CampusBackend backend, final CampusStore store) {
		this.backend = backend;
		this.store = store;
	}

	/** The answer of a special route, or null to let the generic store answer. */
	Reply route(final Request request) throws JSONException {
		final String route = request.method + " " + request.collection + (request.isId() ? "/{id}" : "");
		if (request.ns && !"GET".equals(request.method) && !"PUT academic_account".equals(route) && !"POST fcm_registration_id".equals(route)) {
			// visitors only read, but for the integration sign-in and their push registration
			return null;
		}
		switch (route) {
		// users, friends
		case "GET user":
			return request.sub == null && !request.hasFilters() ? self(request) : users(request);
		case "GET user/{id}":
			return user(request);
		case "POST user":
			return request.bodyObject().has("integration_data_id") ? registerWithIntegration(request) : register(request);
		case "PUT user":
			return updateSelf(request, request.user);
		case "PUT user/{id}":
			return request.userId != null && request.sub.equals(String.valueOf(request.userId)) ? updateSelf(request, request.user) : relation(request);
		case "DELETE user":
		case "DELETE user/{id}":
			return deleteSelf(request);
		case "GET simple_user":
			return request.params.containsKey("liked_obj_type") ? likers(request) : null;
		case "POST friend_request":
			return postFriendRequest(request);
		case "GET friend_request":
		case "GET friend_request/{id}":
			return friendRequests(request);
		case "PUT friend_request/{id}":
			return answerFriendRequest(request);
		// inbox, notifications, favorites
		case "GET user_inbox":
		case "GET user_inbox/{id}":
			return inbox(request);
		case "GET user_chat_message":
			return readConversation(request);
		case "PUT user_notification":
			return readAllNotifications(request);
		case "GET user_favorite":
			return favorites(request);
		case "POST user_favorite":
			return postFavorites(request);
		// app configuration, groups, devices, search
		case "GET app_configuration":
			return appConfiguration(request);
		case "GET store_announcement":
			return storeAnnouncements(request);
		case "PUT app_configuration":
			// password reset and verification e-mail requests: an action, nothing is kept
			return Reply.text(200, "");
		case "PUT social_group/{id}":
			return request.bodyObject().has("is_member") ? socialGroupMembership(request) : null;
		case "PUT device_identifier/{id}":
			return deviceIdentifier(request);
		case "GET search":
			return search(request);
		case "POST external_session":
			return externalSession(request);
		case "POST fcm_registration_id":
			return request.ns ? backend.post(request) : null;
		// calendars, events, courses, attendance
		case "GET user_calendar":
		case "GET user_calendar/{id}":
			return calendars(request);
		case "DELETE user_calendar/{id}":
			return deleteCalendar(request);
		case "GET user_event":
			return userEvents(request);
		case "GET event":
			return attended(request, listViews(request, "event"), "event");
		case "GET school_course":
			return courses(request);
		case "PUT event":
			return qrAttendance(request, "event", "ea$");
		case "PUT user_event":
			return qrAttendance(request, "user_event", "oe$");
		case "PUT campus_service_provider":
			return providerQRAttendance(request);
		case "PUT event/{id}":
		case "PUT user_event/{id}":
			return feedback(request);
		case "PUT campus_service_provider/{id}":
			return providerFeedback(request);
		case "GET campus_service_provider":
			return providers(request);
		case "GET campus_tour":
		case "GET campus_tour/{id}":
			return tours(request);
		case "GET campus_poi/{id}":
			return request.params.containsKey("campus_tour_id") ? poiInTour(request) : null;
		case "GET store":
			return request.params.containsKey("lat") && request.params.containsKey("lng") ? storesByDistance(request) : null;
		// academic accounts and syncs
		case "POST academic_account":
			return postAcademicAccount(request);
		case "PUT academic_account/{id}":
			return putAcademicAccount(request);
		case "PUT academic_account":
			return request.ns ? academicAccountForAuth(request) : null;
		case "GET school_course_sync/{id}":
			return courseSyncStatus(request);
		case "POST school_course_sync":
			return sync(request, false);
		case "POST user_event_sync":
			return sync(request, true);
		default:
			return null;
		}
	}

	/**
	 * Before the store keeps a body (item = the stored item for an update, null for a new one):
	 * "..._image_url_list" becomes has_image and image_list, and the fields the app reads under
	 * another name are derived.
	 */
	JSONObject prepare(final String collection, final JSONObject body, final JSONObject item) throws JSONException {
		final JSONObject prepared = new JSONObject(body.toString());
		final Iterator<String> keys = body.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			if (key.endsWith("_image_url_list")) {
				final JSONArray urls = body.optJSONArray(key);
				final JSONArray imageList = new JSONArray();
				for (int i = 0; urls != null && i < urls.length(); i++) {
					imageList.put(new JSONObject().put("url", urls.getString(i)).put("thumb_url", urls.getString(i)));
				}
				prepared.remove(key);
				prepared.put("has_image", imageList.length() > 0);
				prepared.put("image_list", imageList);
			}
		}
		if ("campus_wall_comment".equals(collection) && prepared.has("thread_id")) {
			prepared.put("campus_thread_id", prepared.remove("thread_id"));
		}
		if ("social_group_thread".equals(collection) && prepared.has("message")) {
			prepared.put("message_html", prepared.getString("message"));
		}
		if (("social_group_comment".equals(collection) || "social_group_sub_comment".equals(collection)) && prepared.has("comment")) {
			prepared.put("comment_html", prepared.getString("comment"));
		}
		if ("social_group_sub_comment".equals(collection) && item == null) {
			final JSONObject comment = store.findBy("social_group_comment", "id", prepared.opt("comment_id"));
			if (comment != null) {
				prepared.put("group_thread_id", comment.getInt("group_thread_id"));
			}
		}
		if ("user".equals(collection) && item != null && prepared.has("password")) {
			item.put("_password_md5", CampusBackend.passwordMD5(String.valueOf(prepared.remove("password"))));
		}
		if ("user_event".equals(collection) && prepared.has("times_to_add")) {
			// the app sends all the times of a recurring event each time
			prepared.put("recurring_time_info", prepared.remove("times_to_add"));
		}
		if ("user".equals(collection) && prepared.has("avatar_url")) {
			prepared.put("has_avatar", prepared.optString("avatar_url").length() > 0);
		}
		return prepared;
	}

	//**********
	// USERS, FRIENDS
	//**********

	/** A user as the viewer sees them: num_friends, and is_friend, is_blocked and the pending requests between them. */
	private JSONObject renderUser(final JSONObject user, final Integer viewerId) throws JSONException {
		final JSONObject view = store.render("user", user, viewerId);
		final int id = user.getInt("id");
		view.put("num_friends", ids(user, "_friends").size());
		view.put("friend_list", "[]");
		if (viewerId != null && viewerId.intValue() != id) {
			final JSONObject viewer = store.find("user", String.valueOf(viewerId), null);
			view.put("is_friend", ids(user, "_friends").contains(viewerId));
			view.put("is_blocked", viewer != null && ids(viewer, "_blocked").contains(Integer.valueOf(id)));
			view.put("pending_friend_request_sent", pendingRequest(viewerId.intValue(), id) != null);
			view.put("pending_friend_request_received", pendingRequest(id, viewerId.intValue()) != null);
		}
		return view;
	}

	private Reply self(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		return Reply.json(200, renderUser(request.user, request.userId));
	}

	private Reply user(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject user = store.find("user", request.sub, null);
		return user != null ? Reply.json(200, renderUser(user, request.userId)) : Reply.text(404, "not found");
	}

	/** GET /user lists: search, is_blocked=1 (mine), friend_of=<id>, social_group_id=<id> (its members). */
	private Reply users(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final Map<String, String> params = new LinkedHashMap<String, String>(request.params);
		final String friendOf = params.remove("friend_of");
		final String groupId = params.remove("social_group_id");
		JSONObject group = null;
		if (groupId != null) {
			group = store.find("social_group", groupId, request.userId);
			if (group == null) {
				return Reply.text(404, "not found");
			}
			if (!SpecialRoutes.asBoolean(store.getForUser(group, request.userId, "is_member"))) {
				return Reply.text(403, "not_member");
			}
		}
		final JSONObject friendsOf = friendOf != null ? store.find("user", friendOf, null) : null;
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject user : store.list("user")) {
			final Integer id = Integer.valueOf(user.getInt("id"));
			if (friendOf != null && (friendsOf == null || !ids(friendsOf, "_friends").contains(id))) {
				continue;
			}
			if (group != null && !SpecialRoutes.asBoolean(store.getForUser(group, id, "is_member"))) {
				continue;
			}
			final JSONObject view = renderUser(user, request.userId);
			if (group != null) {
				view.put("member_type", store.getForUser(group, id, "member_type"));
				final Object position = store.getForUser(group, id, "member_position");
				view.put("member_position", position != null ? position : "");
			}
			views.add(view);
		}
		return Reply.json(200, rangeOf(request, CampusStore.select(views, params)));
	}

	/** PUT /user (the session's own): password change, secondary e-mails, academic profile sync, then the fields. */
	private Reply updateSelf(final Request request, final JSONObject user) throws JSONException {
		if (user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject body = request.bodyObject();
		if (body.has("old_password")) {
			if (!isCurrentPassword(user, String.valueOf(body.remove("old_password")))) {
				return Reply.text(403, "password");
			}
		}
		if (body.has("academic_account_id")) {
			final JSONObject account = store.find("academic_account", String.valueOf(body.remove("academic_account_id")), request.userId);
			final Object password = body.remove("account_password");
			final boolean ciphered = asBoolean(body.opt("is_password_ciphered"));
			body.remove("auth_method");
			body.remove("is_password_ciphered");
			if (account == null) {
				return Reply.text(404, "not found");
			}
			final JSONObject systemAccount = systemAccountOf(account, password, ciphered);
			if (systemAccount == null) {
				return Reply.text(403, "account_data");
			}
			final JSONObject profile = systemAccount.optJSONObject("profile");
			if (profile != null) {
				copyFields(profile, body);
			}
		}
		final JSONArray secondaryEmails = user.optJSONArray("secondary_emails") != null ? user.getJSONArray("secondary_emails") : new JSONArray();
		if (body.has("add_secondary_email")) {
			final String email = String.valueOf(body.remove("add_secondary_email"));
			secondaryEmails.put(new JSONObject().put("secondary_email", email).put("status", 0));
			body.put("secondary_emails", secondaryEmails);
		}
		if (body.has("remove_secondary_email")) {
			final String email = String.valueOf(body.remove("remove_secondary_email"));
			final JSONArray kept = new JSONArray();
			for (int i = 0; i < secondaryEmails.length(); i++) {
				if (!email.equals(secondaryEmails.getJSONObject(i).optString("secondary_email"))) {
					kept.put(secondaryEmails.get(i));
				}
			}
			body.put("secondary_emails", kept);
		}
		store.update("user", user, prepare("user", body, user), request.userId);
		return Reply.json(200, renderUser(user, request.userId));
	}

	/** PUT /user/{other}: is_blocked 1/0 and is_friend 0, for the session user only. */
	private Reply relation(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject other = store.find("user", request.sub, null);
		if (other == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject body = request.bodyObject();
		final Integer otherId = Integer.valueOf(other.getInt("id"));
		if (body.has("is_blocked")) {
			final List<Integer> blocked = ids(request.user, "_blocked");
			blocked.remove(otherId);
			if (asBoolean(body.get("is_blocked"))) {
				blocked.add(otherId);
				unfriend(request.user, other);
			}
			request.user.put("_blocked", new JSONArray(blocked));
		}
		if (body.has("is_friend") && !asBoolean(body.get("is_friend"))) {
			unfriend(request.user, other);
		}
		return Reply.json(200, renderUser(other, request.userId));
	}

	private Reply deleteSelf(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		if (request.sub != null && !request.sub.equals(String.valueOf(request.userId))) {
			return Reply.text(403, "forbidden");
		}
		if (!isCurrentPassword(request.user, request.bodyObject().optString("password"))) {
			return Reply.text(403, "password");
		}
		for (final JSONObject other : new ArrayList<JSONObject>(store.list("user"))) {
			unfriend(request.user, other);
		}
		store.delete("user", request.user);
		return Reply.empty(204);
	}

	/**
	 * The password sent (its MD5 hex, as at login) is the user's, or, for a user who signs in through a
	 * school system, the password of that school account (his app password is a hash he never sees).
	 */
	private boolean isCurrentPassword(final JSONObject user, final String password) throws JSONException {
		final String passwordMD5 = CampusBackend.passwordMD5(password);
		if (passwordMD5.equals(user.optString("_password_md5"))) {
			return true;
		}
		for (final JSONObject account : store.query("academic_account", new LinkedHashMap<String, String>(), Integer.valueOf(user.getInt("id")))) {
			final JSONObject integration = store.find("integration_data", String.valueOf(account.opt("integration_data_id")), null);
			final JSONObject systemAccount = integration != null && asBoolean(integration.opt("allow_app_auth")) ? systemAccount(integration, account.optString("username")) : null;
			if (systemAccount != null && passwordMD5.equals(CampusBackend.passwordMD5(systemAccount.optString("password")))) {
				return true;
			}
		}
		return false;
	}

	/** POST /user (api key): 409 "email" when taken, 403 "email" outside the school's e-mail domains. */
	private Reply register(final Request request) throws JSONException {
		final JSONObject fields = request.bodyObject();
		final String email = fields.optString("email", "");
		if (email.length() > 0 && backend.findLoginUser(email) != null) {
			return Reply.text(409, "email");
		}
		final JSONObject school = store.find("school", String.valueOf(fields.optInt("school_id")), null);
		final JSONArray suffixes = school != null ? school.optJSONArray("allowed_email_suffixes") : null;
		if (email.length() > 0 && suffixes != null && suffixes.length() > 0) {
			boolean allowed = false;
			for (int i = 0; i < suffixes.length(); i++) {
				allowed |= email.toLowerCase(Locale.ROOT).endsWith(suffixes.getString(i).toLowerCase(Locale.ROOT));
			}
			if (!allowed) {
				return Reply.text(403, "email");
			}
		}
		final Object password = fields.remove("password");
		if (!fields.has("username") && email.length() > 0) {
			fields.put("username", email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email);
		}
		final JSONObject user = store.create("user", prepare("user", fields, null), null);
		giveChatAccount(user);
		if (password != null) {
			user.put("_password_md5", CampusBackend.passwordMD5(String.valueOf(password)));
		}
		return Reply.json(201, renderUser(user, Integer.valueOf(user.getInt("id"))));
	}

	/**
	 * POST /user with integration_data_id: the school system's account (academic_account_username,
	 * academic_account_password) gives the e-mail and name; the answer carries temp_password, the hash
	 * to log in with.
	 */
	private Reply registerWithIntegration(final Request request) throws JSONException {
		final JSONObject fields = request.bodyObject();
		final JSONObject integration = store.find("integration_data", String.valueOf(fields.opt("integration_data_id")), null);
		if (integration == null) {
			return Reply.text(404, "integration");
		}
		final String username = fields.optString("academic_account_username");
		final String password = fields.optString("academic_account_password");
		final JSONObject systemAccount = systemAccount(integration, username);
		if (systemAccount == null || !password.equals(systemAccount.optString("password"))) {
			return Reply.text(403, "account_data");
		}
		final String email = systemAccount.optString("email");
		if (backend.findLoginUser(email) != null) {
			return Reply.text(409, "email");
		}
		final JSONObject userFields = new JSONObject();
		copyFields(fields, userFields);
		userFields.remove("integration_data_id");
		userFields.remove("academic_account_username");
		userFields.remove("academic_account_password");
		userFields.put("email", email);
		userFields.put("username", email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email);
		if (systemAccount.optJSONObject("profile") != null) {
			copyFields(systemAccount.getJSONObject("profile"), userFields);
		}
		final JSONObject user = store.create("user", prepare("user", userFields, null), null);
		giveChatAccount(user);
		final String tempPassword = newHash();
		user.put("_password_md5", tempPassword);
		createAcademicAccount(integration, username, password, email, user);
		return Reply.json(201, renderUser(user, Integer.valueOf(user.getInt("id"))).put("temp_password", tempPassword));
	}

	/** A new user's chat account on the chat server's domain (the app configuration's xmpp_host), as the first state's users have. */
	private void giveChatAccount(final JSONObject user) throws JSONException {
		user.put("jid", "user" + user.getInt("id") + "@" + ChatServer.domain(store));
		user.put("jid_pass", newHash());
	}

	/** GET /simple_user?liked_obj_type=&liked_obj_id= : the users who like that item now. */
	private Reply likers(final Request request) throws JSONException {
		final String type = request.params.get("liked_obj_type");
		final String collection;
		if ("campus_thread".equals(type)) {
			collection = "campus_wall_thread";
		} else if ("campus_comment".equals(type)) {
			collection = "campus_wall_comment";
		} else if ("group_thread".equals(type)) {
			collection = "social_group_thread";
		} else if ("group_comment".equals(type)) {
			collection = "social_group_comment";
		} else {
			return Reply.text(400, "liked_obj_type");
		}
		final JSONObject item = store.find(collection, String.valueOf(request.params.get("liked_obj_id")), request.userId);
		if (item == null) {
			return Reply.text(404, "not found");
		}
		final List<JSONObject> users = new ArrayList<JSONObject>();
		for (final Integer id : store.likers(item)) {
			final JSONObject user = store.find("user", String.valueOf(id), null);
			if (user != null) {
				users.add(new JSONObject()
						.put("id", user.getInt("id"))
						.put("username", user.optString("username"))
						.put("avatar_thumb_url", user.optString("avatar_thumb_url")));
			}
		}
		return Reply.json(200, rangeOf(request, users));
	}

	/** POST /friend_request {other_user_id}: from the session user; 403 when either blocked the other. */
	private Reply postFriendRequest(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject body = request.bodyObject();
		final JSONObject other = store.find("user", String.valueOf(body.opt("other_user_id")), null);
		if (other == null) {
			return Reply.text(404, "not found");
		}
		final Integer otherId = Integer.valueOf(other.getInt("id"));
		if (ids(request.user, "_blocked").contains(otherId) || ids(other, "_blocked").contains(request.userId)) {
			return Reply.text(403, "blocked");
		}
		if (ids(request.user, "_friends").contains(otherId)) {
			return Reply.text(409, "friend");
		}
		JSONObject friendRequest = pendingRequest(request.userId.intValue(), otherId.intValue());
		if (friendRequest == null) {
			friendRequest = store.create("friend_request", new JSONObject()
					.put("user_id", request.userId.intValue())
					.put("other_user_id", otherId.intValue())
					.put("message", body.optString("message", "")), null);
		}
		return Reply.json(201, store.render("friend_request", friendRequest, request.userId).put("other_user", renderUser(other, request.userId)));
	}

	/** GET /friend_request: the requests the session user received (other_user = the sender). */
	private Reply friendRequests(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject friendRequest : store.list("friend_request")) {
			if (friendRequest.optInt("other_user_id") != request.userId.intValue()) {
				continue;
			}
			final JSONObject sender = store.find("user", String.valueOf(friendRequest.optInt("user_id")), null);
			final JSONObject view = store.render("friend_request", friendRequest, request.userId);
			if (sender != null) {
				view.put("other_user", renderUser(sender, request.userId));
			}
			if (request.isId()) {
				if (request.sub.equals(String.valueOf(friendRequest.opt("id")))) {
					return Reply.json(200, view);
				}
				continue;
			}
			views.add(view);
		}
		if (request.isId()) {
			return Reply.text(404, "not found");
		}
		return Reply.json(200, rangeOf(request, CampusStore.select(views, request.params)));
	}

	/** PUT /friend_request/{id} {accept}: accepting makes both users friends; the request goes either way. */
	private Reply answerFriendRequest(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject friendRequest = store.find("friend_request", request.sub, null);
		if (friendRequest == null || friendRequest.optInt("other_user_id") != request.userId.intValue()) {
			return Reply.text(404, "not found");
		}
		final JSONObject sender = store.find("user", String.valueOf(friendRequest.optInt("user_id")), null);
		if (asBoolean(request.bodyObject().opt("accept")) && sender != null) {
			befriend(request.user, sender);
		}
		store.delete("friend_request", friendRequest);
		return Reply.text(200, "");
	}

	private JSONObject pendingRequest(final int fromId, final int toId) {
		for (final JSONObject friendRequest : store.list("friend_request")) {
			if (friendRequest.optInt("user_id") == fromId && friendRequest.optInt("other_user_id") == toId) {
				return friendRequest;
			}
		}
		return null;
	}

	private void befriend(final JSONObject user, final JSONObject other) throws JSONException {
		final Integer userId = Integer.valueOf(user.getInt("id"));
		final Integer otherId = Integer.valueOf(other.getInt("id"));
		final List<Integer> friends = ids(user, "_friends");
		if (!friends.contains(otherId)) {
			friends.add(otherId);
		}
		user.put("_friends", new JSONArray(friends));
		final List<Integer> otherFriends = ids(other, "_friends");
		if (!otherFriends.contains(userId)) {
			otherFriends.add(userId);
		}
		other.put("_friends", new JSONArray(otherFriends));
	}

	private void unfriend(final JSONObject user, final JSONObject other) throws JSONException {
		final List<Integer> friends = ids(user, "_friends");
		friends.remove(Integer.valueOf(other.getInt("id")));
		user.put("_friends", new JSONArray(friends));
		final List<Integer> otherFriends = ids(other, "_friends");
		otherFriends.remove(Integer.valueOf(user.getInt("id")));
		other.put("_friends", new JSONArray(otherFriends));
	}

	//**********
	// INBOX, NOTIFICATIONS, FAVORITES
	//**********

	/** GET /user_inbox: the session user's conversations, each with the other user as the session user sees them. */
	private Reply inbox(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject conversation : store.query("user_inbox", request.isId() ? new LinkedHashMap<String, String>() : request.params, request.userId)) {
			if (request.isId() && !request.sub.equals(String.valueOf(conversation.opt("id")))) {
				continue;
			}
			final JSONObject view = store.render("user_inbox", conversation, request.userId);
			final JSONObject other = store.find("user", String.valueOf(conversation.optInt("other_user_id")), null);
			if (other != null) {
				view.put("other_user", renderUser(other, request.userId));
			}
			if (request.isId()) {
				return Reply.json(200, view);
			}
			views.add(view);
		}
		return request.isId() ? Reply.text(404, "not found") : Reply.json(200, rangeOf(request, views));
	}

	/** GET /user_chat_message?other_user_id= : the conversation's messages, which the reader's inbox row for it then counts as read. */
	private Reply readConversation(final Request request) throws JSONException {
		final String otherUserId = request.params.get("other_user_id");
		if (request.user != null && otherUserId != null) {
			final Map<String, String> conversationOf = new LinkedHashMap<String, String>();
			conversationOf.put("other_user_id", otherUserId);
			for (final JSONObject conversation : store.query("user_inbox", conversationOf, request.userId)) {
				conversation.put("num_unread", 0);
			}
		}
		return backend.get(request);
	}

	/** PUT /user_notification (no id) {read_at_epoch}: marks every unread notification of the session user. */
	private Reply readAllNotifications(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject body = request.bodyObject();
		for (final JSONObject notification : store.query("user_notification", request.params, request.userId)) {
			if (notification.optLong("read_at_epoch", -1) <= 0) {
				store.update("user_notification", notification, body, request.userId);
			}
		}
		return Reply.text(200, "");
	}

	/**
	 * GET /user_favorite: the session user's favorites by rank, each with the object it points to,
	 * then the objects the user can still add (the school's campus guide tiles, then its campus
	 * links) with a null id and rank 0.
	 */
	private Reply favorites(final Request request) throws JSONException {
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject favorite : store.query("user_favorite", request.params, request.userId)) {
			views.add(store.render("user_favorite", favorite, request.userId).put("obj_data", favoriteObject(favorite.optInt("obj_type"), favorite.optInt("obj_id"))));
		}
		Collections.sort(views, new Comparator<JSONObject>() {
			@Override
			public int compare(final JSONObject a, final JSONObject b) {
				return a.optInt("rank") - b.optInt("rank");
			}
		});
		if (request.user != null) {
			final Object schoolId = request.user.opt("school_id");
			for (final JSONObject configuration : store.list("app_configuration")) {
				if (!CampusStore.matches(configuration.opt("school_id"), String.valueOf(schoolId))) {
					continue;
				}
				final JSONArray categories = configuration.optJSONArray("personalized_guide");
				for (int i = 0; categories != null && i < categories.length(); i++) {
					final JSONArray tiles = categories.getJSONObject(i).optJSONArray("tiles");
					for (int j = 0; tiles != null && j < tiles.length(); j++) {
						addFavoriteCandidate(views, 1, tiles.getJSONObject(j).optInt("id"));
					}
				}
			}
			for (final JSONObject link : store.list("campus_link")) {
				if (CampusStore.matches(link.opt("school_id"), String.valueOf(schoolId))) {
					addFavoriteCandidate(views, 2, link.optInt("id"));
				}
			}
		}
		return Reply.json(200, rangeOf(request, views));
	}

	/** Adds the object as a favorite the user can add, unless the list already holds it. */
	private void addFavoriteCandidate(final List<JSONObject> views, final int objType, final int objId) throws JSONException {
		for (final JSONObject view : views) {
			if (view.optInt("obj_type") == objType && view.optInt("obj_id") == objId) {
				return;
			}
		}
		views.add(new JSONObject().put("id", JSONObject.NULL).put("obj_type", objType).put("obj_id", objId).put("rank", 0)
				.put("obj_data", favoriteObject(objType, objId)));
	}

	/** POST /user_favorite [{obj_type, obj_id}]: each goes after the last one. */
	private Reply postFavorites(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final Object body = request.body();
		final JSONArray array = body instanceof JSONArray ? (JSONArray) body : new JSONArray().put(body);
		final JSONArray created = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject fields = array.getJSONObject(i);
			int rank = 0;
			for (final JSONObject favorite : store.query("user_favorite", new LinkedHashMap<String, String>(), request.userId)) {
				rank = Math.max(rank, favorite.optInt("rank"));
			}
			fields.put("rank", rank + 1);
			fields.put("obj_data", favoriteObject(fields.optInt("obj_type"), fields.optInt("obj_id")));
			created.put(store.render("user_favorite", store.create("user_favorite", fields, request.user), request.userId));
		}
		return Reply.json(201, body instanceof JSONArray ? created : created.get(0));
	}

	/** obj_type 1 = a campus guide tile, 2 = a campus link; JSON null when there is none. */
	private Object favoriteObject(final int objType, final int objId) throws JSONException {
		if (objType == 1) {
			for (final JSONObject configuration : store.list("app_configuration")) {
				final JSONArray categories = configuration.optJSONArray("personalized_guide");
				for (int i = 0; categories != null && i < categories.length(); i++) {
					final JSONArray tiles = categories.getJSONObject(i).optJSONArray("tiles");
					for (int j = 0; tiles != null && j < tiles.length(); j++) {
						if (tiles.getJSONObject(j).optInt("id") == objId) {
							return tiles.getJSONObject(j);
						}
					}
				}
			}
		} else if (objType == 2) {
			final JSONObject link = store.find("campus_link", String.valueOf(objId), null);
			if (link != null) {
				return store.render("campus_link", link, null);
			}
		}
		return JSONObject.NULL;
	}

	//**********
	// APP CONFIGURATION, GROUPS, DEVICES, SEARCH
	//**********

	/** GET /app_configuration (no id): the one configuration of the school (the session user's by default). */
	private Reply appConfiguration(final Request request) throws JSONException {
		if (request.sub != null) {
			return null;
		}
		String schoolId = request.params.get("school_id");
		if (schoolId == null && request.user != null) {
			schoolId = String.valueOf(request.user.optInt("school_id"));
		}
		for (final JSONObject configuration : store.list("app_configuration")) {
			if (schoolId == null || !configuration.has("school_id") || CampusStore.matches(configuration.opt("school_id"), schoolId)) {
				return Reply.json(200, store.render("app_configuration", configuration, request.userId));
			}
		}
		return Reply.text(404, "not found");
	}

	/** GET /store_announcement (no id): those of the school asked for (the session user's by default, as for the app configuration). */
	private Reply storeAnnouncements(final Request request) throws JSONException {
		if (!request.params.containsKey("school_id") && request.user != null) {
			request.params.put("school_id", String.valueOf(request.user.optInt("school_id")));
		}
		return backend.get(request);
	}

	/** PUT /social_group/{id} with is_member: the session user joins or leaves the group. */
	private Reply socialGroupMembership(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject group = store.find("social_group", request.sub, request.userId);
		if (group == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject body = request.bodyObject();
		final boolean join = asBoolean(body.get("is_member"));
		final boolean member = asBoolean(store.getForUser(group, request.userId, "is_member"));
		if (join != member) {
			group.put("member_count", Math.max(0, group.optInt("member_count", 0) + (join ? 1 : -1)));
		}
		final Object memberType = store.getForUser(group, request.userId, "member_type");
		body.put("member_type", join ? Math.max(1, memberType instanceof Number ? ((Number) memberType).intValue() : 0) : 0);
		store.update("social_group", group, prepare("social_group", body, group), request.userId);
		return Reply.json(200, store.render("social_group", group, request.userId));
	}

	/**
	 * PUT /device_identifier/{id}: a user sets the user's persona and school group too; a persona
	 * (no user) sets its school group; a school group alone clears persona and user.
	 */
	private Reply deviceIdentifier(final Request request) throws JSONException {
		final JSONObject device = store.find("device_identifier", request.sub, null);
		if (device == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject body = request.bodyObject();
		if (body.has("user_id")) {
			final JSONObject user = store.find("user", String.valueOf(body.opt("user_id")), null);
			if (user != null) {
				body.put("school_persona_id", user.optInt("school_persona_id"));
				body.put("school_group_id", schoolGroupOfSchool(user.optInt("school_id")));
			}
		} else if (body.has("school_persona_id")) {
			final JSONObject persona = store.find("school_persona", String.valueOf(body.opt("school_persona_id")), null);
			body.put("user_id", 0);
			if (persona != null) {
				body.put("school_group_id", schoolGroupOfSchool(persona.optInt("school_id")));
			}
		} else if (body.has("school_group_id")) {
			body.put("school_persona_id", 0);
			body.put("user_id", 0);
		}
		store.update("device_identifier", device, body, null);
		return Reply.json(200, store.render("device_identifier", device, null));
	}

	private int schoolGroupOfSchool(final int schoolId) {
		final JSONObject school = store.find("school", String.valueOf(schoolId), null);
		return school != null ? school.optInt("school_group_id", 0) : 0;
	}

	/** What GET /search looks in: obj_type, collection, then the fields giving name, description, image, start, end, category. */
	private static final String[][] SEARCHED = {
		{ "campus_service", "campus_service", "name", "description", "logo_url", "", "", "category_id" },
		{ "event", "event", "title", "description", "poster_thumb_url", "start", "end", "store_id" },
		{ "job_listing", "job_listing", "title", "description", "store_logo_url", "application_deadline", "contract_start", "store_id" },
		{ "campus_link", "campus_link", "name", "description", "img_url", "", "", "link_type" },
		{ "store", "store", "name", "description", "logo_url", "", "", "category_id" },
		{ "campus_poi", "campus_poi", "name", "description", "image_url", "", "", "category_id" },
		{ "campus_thread", "campus_wall_thread", "message", "display_name", "avatar_thumb", "added_time", "", "post_type" },
		{ "campus_comment", "campus_wall_comment", "comment", "display_name", "avatar_thumb", "added_time", "", "campus_thread_id" },
		{ "group_thread", "social_group_thread", "message", "display_name", "avatar_thumb", "added_time", "", "group_id" },
		{ "group_comment", "social_group_comment", "comment", "display_name", "avatar_thumb", "added_time", "", "group_thread_id" },
		{ "user", "user", "", "looking_for", "avatar_thumb_url", "", "", "school_persona_id" },
	};

	/** GET /search?search=: the items of every searched collection holding the text; chat_disabled=1 (and visitors) leave users out. */
	private Reply search(final Request request) throws JSONException {
		final boolean withUsers = !"1".equals(request.params.get("chat_disabled")) && request.user != null;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("search", request.params.containsKey("search") ? request.params.get("search") : "");
		if (request.params.containsKey("school_id")) {
			params.put("school_id", request.params.get("school_id"));
		}
		final List<JSONObject> results = new ArrayList<JSONObject>();
		for (final String[] searched : SEARCHED) {
			if ("user".equals(searched[0]) && !withUsers) {
				continue;
			}
			for (final JSONObject item : store.query(searched[1], params, request.userId)) {
				final String name = "user".equals(searched[0]) ? item.optString("firstname") + " " + item.optString("lastname") : item.optString(searched[2]);
				results.add(new JSONObject()
						.put("id", item.optInt("id"))
						.put("obj_type", searched[0])
						.put("name", name)
						.put("description", item.optString(searched[3]))
						.put("img_url", item.optString(searched[4]))
						.put("latitude", item.optDouble("latitude", 0))
						.put("longitude", item.optDouble("longitude", 0))
						.put("start", searched[5].length() > 0 ? item.optLong(searched[5], 0) : 0)
						.put("end", searched[6].length() > 0 ? item.optLong(searched[6], 0) : 0)
						.put("category", item.optInt(searched[7], 0)));
			}
		}
		return Reply.json(200, rangeOf(request, results));
	}

	/** POST /external_session: a token (a string id) for the session user. */
	private Reply externalSession(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject body = request.bodyObject();
		body.put("id", newHash());
		body.put("user_id", request.userId.intValue());
		store.list("external_session").add(body);
		return Reply.json(201, store.render("external_session", body, request.userId));
	}

	//**********
	// CALENDARS, EVENTS, COURSES
	//**********

	/**
	 * GET /user_calendar: the session user's calendars and the school calendars they subscribe to;
	 * with school_calendars=1 every calendar of the school. is_subscribed is the user's own.
	 */
	private Reply calendars(final Request request) throws JSONException {
		final boolean schoolCalendars = "1".equals(request.params.get("school_calendars"));
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject calendar : store.query("user_calendar", request.isId() ? new LinkedHashMap<String, String>() : request.params, request.userId)) {
			final JSONObject view = store.render("user_calendar", calendar, request.userId);
			final boolean own = request.userId != null && calendar.optInt("user_id", 0) == request.userId.intValue();
			view.put("is_subscribed", own ? calendar.optBoolean("is_subscribed", true) : isSubscribed(calendar, request.userId));
			if (request.isId()) {
				if (request.sub.equals(String.valueOf(calendar.opt("id")))) {
					return Reply.json(200, view);
				}
			} else if (schoolCalendars ? !own : (own || view.getBoolean("is_subscribed"))) {
				views.add(view);
			}
		}
		return request.isId() ? Reply.text(404, "not found") : Reply.json(200, rangeOf(request, views));
	}

	/** A school calendar is subscribed by joining its group (group_type 7), or else by the user's is_subscribed. */
	private boolean isSubscribed(final JSONObject calendar, final Integer userId) throws JSONException {
		for (final JSONObject group : store.list("social_group")) {
			if (group.optInt("group_type") == 7 && group.optInt("related_obj_id") == calendar.optInt("id")) {
				return asBoolean(store.getForUser(group, userId, "is_member"));
			}
		}
		return asBoolean(store.getForUser(calendar, userId, "is_subscribed"));
	}

	/** DELETE /user_calendar/{id}: the calendar's events go with it. */
	private Reply deleteCalendar(final Request request) throws JSONException {
		final Reply reply = backend.delete(request);
		if (reply.code == 204) {
			for (final JSONObject event : store.query("user_event", Collections.singletonMap("calendar_id", request.sub), request.userId)) {
				store.delete("user_event", event);
			}
		}
		return reply;
	}

	/** The ids of the calendars GET /user_calendar gives the user. */
	private List<Integer> calendarIds(final Integer userId) throws JSONException {
		final List<Integer> calendarIds = new ArrayList<Integer>();
		for (final JSONObject calendar : store.query("user_calendar", new LinkedHashMap<String, String>(), userId)) {
			final boolean own = userId != null && calendar.optInt("user_id", 0) == userId.intValue();
			if (own || isSubscribed(calendar, userId)) {
				calendarIds.add(Integer.valueOf(calendar.optInt("id")));
			}
		}
		return calendarIds;
	}

	/** GET /user_event: with calendar_id all events of that calendar, else the events of the user's calendars; verified_attended=1. */
	private Reply userEvents(final Request request) throws JSONException {
		final List<JSONObject> views = new ArrayList<JSONObject>();
		final List<Integer> calendarIds = request.params.containsKey("calendar_id") ? null : calendarIds(request.userId);
		for (final JSONObject event : store.query("user_event", request.params, request.userId)) {
			final boolean own = request.userId != null && event.optInt("user_id", 0) == request.userId.intValue();
			if (calendarIds == null || own || calendarIds.contains(Integer.valueOf(event.optInt("calendar_id")))) {
				views.add(store.render("user_event", event, request.userId));
			}
		}
		return attended(request, views, "user_event");
	}

	/** The views of a list GET (generic query), before special filters. */
	private List<JSONObject> listViews(final Request request, final String collection) throws JSONException {
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject item : store.query(collection, request.params, request.userId)) {
			views.add(store.render(collection, item, request.userId));
		}
		return views;
	}

	/** verified_attended=1: only what the session user checked in to; not_rated=1: only what they have not rated. */
	private static Reply attended(final Request request, final List<JSONObject> views, final String collection) {
		final List<JSONObject> selected = new ArrayList<JSONObject>();
		final boolean notRated = "1".equals(request.params.get("not_rated"));
		for (final JSONObject view : views) {
			if ((!"1".equals(request.params.get("verified_attended")) || view.optLong("check_in_time_epoch", -1) > 0)
					&& (!notRated || view.optInt("user_rating_percent", -1) == -1)) {
				selected.add(view);
			}
		}
		return Reply.json(200, rangeOf(request, selected));
	}

	/** GET /school_course: enrolled=1 = the session user's courses. */
	private Reply courses(final Request request) throws JSONException {
		final boolean enrolled = "1".equals(request.params.get("enrolled"));
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject course : store.query("school_course", request.params, request.userId)) {
			if (!enrolled || (request.userId != null && ids(course, "_enrolled").contains(request.userId))) {
				views.add(store.render("school_course", course, request.userId));
			}
		}
		return Reply.json(200, rangeOf(request, views));
	}

	//**********
	// ATTENDANCE
	//**********

	/**
	 * PUT /event or /user_event (no id) with a scanned QR code (the item's id, after its prefix):
	 * first scan checks in, the next checks out; both are the session user's own.
	 */
	private Reply qrAttendance(final Request request, final String collection, final String prefix) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject item = store.find(collection, qrContent(request, prefix), request.userId);
		if (item == null) {
			return Reply.text(404, "not found");
		}
		if (!contains(item.optJSONArray("attend_verification_methods"), QR_SCAN)) {
			return Reply.text(403, "attend verification - qr disabled");
		}
		final long now = System.currentTimeMillis() / 1000L;
		final long checkIn = asLong(store.getForUser(item, request.userId, "check_in_time_epoch"), -1);
		final long checkOut = asLong(store.getForUser(item, request.userId, "check_out_time_epoch"), -1);
		if (checkIn <= 0) {
			store.setForUser(item, request.userId, "check_in_time_epoch", Long.valueOf(now));
			store.setForUser(item, request.userId, "check_out_time_epoch", Long.valueOf(-1));
		} else if (checkOut <= 0) {
			store.setForUser(item, request.userId, "check_out_time_epoch", Long.valueOf(now));
		} else {
			return Reply.text(403, "attend verification - checked out");
		}
		final JSONObject log = attendanceLog(request, collection, item.optInt("id"), 0);
		log.put("checkin_epoch", asLong(store.getForUser(item, request.userId, "check_in_time_epoch"), -1));
		log.put("checkout_epoch", asLong(store.getForUser(item, request.userId, "check_out_time_epoch"), -1));
		log.put("related_obj", relatedObject(collection, item));
		if ("event".equals(collection)) {
			log.put("store_id", item.optInt("store_id"));
		}
		return Reply.json(200, store.render(collection, item, request.userId));
	}

	/**
	 * PUT /campus_service_provider (no id) with a scanned QR code: a new visit of the session user,
	 * or the end of the open one when the provider has check-outs.
	 */
	private Reply providerQRAttendance(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject provider = store.find("campus_service_provider", qrContent(request, "sp$"), request.userId);
		if (provider == null) {
			return Reply.text(404, "not found");
		}
		final long now = System.currentTimeMillis() / 1000L;
		final JSONArray checkins = checkinsOf(provider, request.userId);
		final JSONObject last = checkins.length() > 0 ? checkins.getJSONObject(checkins.length() - 1) : null;
		final JSONObject checkin;
		if (last != null && last.optLong("check_out_time_epoch", -1) <= 0 && provider.optBoolean("has_checkout", false)) {
			last.put("check_out_time_epoch", now);
			checkin = last;
		} else {
			checkin = new JSONObject()
					.put("verified_checkin_id", nextCheckinId())
					.put("check_in_time_epoch", now)
					.put("check_out_time_epoch", -1)
					.put("user_rating_percent", -1)
					.put("user_feedback_text", "");
			checkins.put(checkin);
		}
		store.setForUser(provider, request.userId, "user_verified_checkins", checkins);
		final JSONObject log = attendanceLog(request, "campus_service_provider", provider.optInt("id"), checkin.getInt("verified_checkin_id"));
		log.put("checkin_epoch", checkin.getLong("check_in_time_epoch"));
		log.put("checkout_epoch", checkin.getLong("check_out_time_epoch"));
		log.put("related_obj", relatedObject("campus_service_provider", provider));
		return Reply.json(200, store.render("campus_service_provider", provider, request.userId));
	}

	/** PUT /event/{id} or /user_event/{id}: the user's rating and feedback go to their attendance log too. */
	private Reply feedback(final Request request) throws JSONException {
		final Reply reply = backend.put(request);
		final JSONObject body = request.bodyObject();
		if (reply.code == 200 && request.user != null && (body.has("user_rating_percent") || body.has("user_feedback_text"))) {
			for (final JSONObject log : store.query("unified_attendance_log", new LinkedHashMap<String, String>(), request.userId)) {
				if (request.collection.equals(log.optString("attendance_type")) && request.sub.equals(String.valueOf(log.optInt("obj_id")))) {
					copyFields(body, log, "user_rating_percent", "user_feedback_text");
				}
			}
		}
		return reply;
	}

	/** PUT /campus_service_provider/{id} {verified_checkin_id, user_rating_percent, user_feedback_text}: rates one visit. */
	private Reply providerFeedback(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject provider = store.find("campus_service_provider", request.sub, request.userId);
		if (provider == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject body = request.bodyObject();
		final JSONArray checkins = checkinsOf(provider, request.userId);
		for (int i = 0; i < checkins.length(); i++) {
			final JSONObject checkin = checkins.getJSONObject(i);
			if (checkin.optInt("verified_checkin_id") == body.optInt("verified_checkin_id")) {
				copyFields(body, checkin, "user_rating_percent", "user_feedback_text");
			}
		}
		store.setForUser(provider, request.userId, "user_verified_checkins", checkins);
		for (final JSONObject log : store.query("unified_attendance_log", new LinkedHashMap<String, String>(), request.userId)) {
			if (log.optInt("verified_checkin_id", -1) == body.optInt("verified_checkin_id")) {
				copyFields(body, log, "user_rating_percent", "user_feedback_text");
			}
		}
		return Reply.json(200, store.render("campus_service_provider", provider, request.userId));
	}

	/** GET /campus_service_provider: verified_attended=1 = with a visit of the user; not_rated=1 = one of them not rated. */
	private Reply providers(final Request request) throws JSONException {
		final boolean attended = "1".equals(request.params.get("verified_attended"));
		final boolean notRated = "1".equals(request.params.get("not_rated"));
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject provider : store.query("campus_service_provider", request.params, request.userId)) {
			final JSONArray checkins = checkinsOf(provider, request.userId);
			boolean unrated = false;
			for (int i = 0; i < checkins.length(); i++) {
				unrated |= checkins.getJSONObject(i).optInt("user_rating_percent", -1) == -1;
			}
			if ((!attended || checkins.length() > 0) && (!notRated || unrated)) {
				views.add(store.render("campus_service_provider", provider, request.userId));
			}
		}
		return Reply.json(200, rangeOf(request, views));
	}

	private JSONArray checkinsOf(final JSONObject provider, final Integer userId) throws JSONException {
		final Object checkins = store.getForUser(provider, userId, "user_verified_checkins");
		return checkins instanceof JSONArray ? new JSONArray(checkins.toString()) : new JSONArray();
	}

	private int nextCheckinId() throws JSONException {
		int max = 0;
		for (final JSONObject log : store.list("unified_attendance_log")) {
			max = Math.max(max, log.optInt("verified_checkin_id", 0));
		}
		return max + 1;
	}

	/** The session user's attendance log entry of that item (of that visit for providers), made when missing. */
	private JSONObject attendanceLog(final Request request, final String type, final int objId, final int checkinId) throws JSONException {
		for (final JSONObject log : store.query("unified_attendance_log", new LinkedHashMap<String, String>(), request.userId)) {
			if (type.equals(log.optString("attendance_type")) && log.optInt("obj_id") == objId && log.optInt("verified_checkin_id", 0) == checkinId) {
				return log;
			}
		}
		return store.create("unified_attendance_log", new JSONObject()
				.put("attendance_type", type)
				.put("obj_id", objId)
				.put("verified_checkin_id", checkinId)
				.put("user_rating_percent", -1)
				.put("user_feedback_text", ""), request.user);
	}

	/** related_obj of an attendance log entry: the item, and the store / calendar / service it belongs to. */
	private JSONObject relatedObject(final String type, final JSONObject item) throws JSONException {
		final JSONObject related = new JSONObject().put("id", item.optInt("id"));
		if ("event".equals(type)) {
			related.put("title", item.optString("title")).put("img_thumb_url", item.optString("poster_thumb_url"))
					.put("parent_id", item.optInt("store_id")).put("parent_name", item.optString("store_name"));
		} else if ("user_event".equals(type)) {
			final JSONObject calendar = store.find("user_calendar", String.valueOf(item.optInt("calendar_id")), null);
			related.put("title", item.optString("title")).put("img_thumb_url", item.optString("image_url"))
					.put("parent_id", item.optInt("calendar_id")).put("parent_name", calendar != null ? calendar.optString("name") : "");
		} else {
			related.put("title", item.optString("provider_name")).put("img_thumb_url", item.optString("img_url"))
					.put("parent_id", item.optInt("campus_service_id")).put("parent_name", item.optString("campus_service_name"));
		}
		return related;
	}

	private static String qrContent(final Request request, final String prefix) throws JSONException {
		final String content = request.bodyObject().optString("checkin_verification_data", "");
		return content.startsWith(prefix) ? content.substring(prefix.length()) : content;
	}

	//**********
	// TOURS, POIS, STORES
	//**********

	/** GET /campus_tour: school_locations = its stops ("_stops": poi_id, tour_data), each the location with its tour data. */
	private Reply tours(final Request request) throws JSONException {
		final List<JSONObject> views = new ArrayList<JSONObject>();
		for (final JSONObject tour : store.query("campus_tour", request.isId() ? new LinkedHashMap<String, String>() : request.params, request.userId)) {
			if (request.isId() && !request.sub.equals(String.valueOf(tour.opt("id")))) {
				continue;
			}
			final JSONObject view = store.render("campus_tour", tour, request.userId);
			final JSONArray locations = new JSONArray();
			final JSONArray stops = tour.optJSONArray("_stops");
			for (int i = 0; stops != null && i < stops.length(); i++) {
				final JSONObject stop = stops.getJSONObject(i);
				final JSONObject poi = store.find("campus_poi", String.valueOf(stop.opt("poi_id")), null);
				if (poi != null) {
					locations.put(store.render("campus_poi", poi, request.userId).put("tour_data", stop.get("tour_data")));
				}
			}
			view.put("school_locations", locations);
			if (request.isId()) {
				return Reply.json(200, view);
			}
			views.add(view);
		}
		return request.isId() ? Reply.text(404, "not found") : Reply.json(200, rangeOf(request, views));
	}

	/** GET /campus_poi/{id}?campus_tour_id= : the location with its tour data in that tour. */
	private Reply poiInTour(final Request request) throws JSONException {
		final JSONObject poi = store.find("campus_poi", request.sub, request.userId);
		final JSONObject tour = store.find("campus_tour", String.valueOf(request.params.get("campus_tour_id")), request.userId);
		if (poi == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject view = store.render("campus_poi", poi, request.userId);
		final JSONArray stops = tour != null ? tour.optJSONArray("_stops") : null;
		for (int i = 0; stops != null && i < stops.length(); i++) {
			if (stops.getJSONObject(i).optInt("poi_id") == poi.optInt("id")) {
				view.put("tour_data", stops.getJSONObject(i).get("tour_data"));
			}
		}
		return Reply.json(200, view);
	}

	/** GET /store with lat and lng: nearest first. */
	private Reply storesByDistance(final Request request) throws JSONException {
		final double lat = Double.parseDouble(request.params.get("lat"));
		final double lng = Double.parseDouble(request.params.get("lng"));
		final List<JSONObject> views = listViews(request, "store");
		Collections.sort(views, new Comparator<JSONObject>() {
			@Override
			public int compare(final JSONObject a, final JSONObject b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
		return Reply.json(200, rangeOf(request, views));
	}

	private static double distance(final JSONObject item, final double lat, final double lng) {
		final double dLat = item.optDouble("latitude", 0) - lat;
		final double dLng = (item.optDouble("longitude", 0) - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}

	//**********
	// ACADEMIC ACCOUNTS, SYNCS
	//**********

	/** POST /academic_account: links the school system's account; 409 when linked already, 403 on wrong credentials. */
	private Reply postAcademicAccount(final Request request) throws JSONException {
		if (request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final JSONObject body = request.bodyObject();
		final JSONObject integration = store.find("integration_data", String.valueOf(body.opt("integration_data_id")), null);
		if (integration == null) {
			return Reply.text(404, "not found");
		}
		for (final JSONObject account : store.query("academic_account", new LinkedHashMap<String, String>(), request.userId)) {
			if (account.optInt("integration_data_id") == integration.getInt("id")) {
				return Reply.text(409, "exists");
			}
		}
		final String username = body.optString("account_username");
		final String password = body.optString("account_password");
		final JSONObject systemAccount = systemAccount(integration, username);
		if (systemAccount == null || !password.equals(systemAccount.optString("password"))) {
			return Reply.text(403, "invalid credentials");
		}
		final JSONObject account = createAcademicAccount(integration, username, password, request.user.optString("email"), request.user);
		return Reply.json(201, store.render("academic_account", account, request.userId));
	}

	/** PUT /academic_account/{id} {account_username, account_password}: new credentials, checked like the POST. */
	private Reply putAcademicAccount(final Request request) throws JSONException {
		final JSONObject account = store.find("academic_account", request.sub, request.userId);
		if (account == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject body = request.bodyObject();
		final JSONObject integration = store.find("integration_data", String.valueOf(account.opt("integration_data_id")), null);
		final String username = body.optString("account_username", account.optString("username"));
		final String password = body.optString("account_password");
		final JSONObject systemAccount = integration != null ? systemAccount(integration, username) : null;
		if (systemAccount == null || !password.equals(systemAccount.optString("password"))) {
			return Reply.text(403, "invalid credentials");
		}
		account.put("username", username);
		account.put("password_ciphertext", cipher(password));
		return Reply.json(200, store.render("academic_account", account, request.userId));
	}

	/**
	 * PUT /ns_academic_account {school_group_id, account_username, account_password = the token the
	 * school system gave}: the app account of that person, with a temp_password to log in with.
	 */
	private Reply academicAccountForAuth(final Request request) throws JSONException {
		final JSONObject body = request.bodyObject();
		final String username = body.optString("account_username");
		final String token = body.optString("account_password");
		for (final JSONObject integration : store.list("integration_data")) {
			if (body.has("school_group_id") && integration.has("school_group_id") && integration.optInt("school_group_id") != body.optInt("school_group_id")) {
				continue;
			}
			final JSONObject systemAccount = systemAccount(integration, username);
			if (systemAccount == null || !(token.equals(systemAccount.optString("token")) || token.equals(systemAccount.optString("password")))) {
				continue;
			}
			final JSONObject user = backend.findLoginUser(systemAccount.optString("email"));
			if (user == null) {
				return Reply.text(404, "account");
			}
			JSONObject account = null;
			for (final JSONObject candidate : store.query("academic_account", new LinkedHashMap<String, String>(), Integer.valueOf(user.getInt("id")))) {
				if (candidate.optInt("integration_data_id") == integration.getInt("id")) {
					account = candidate;
				}
			}
			if (account == null) {
				account = createAcademicAccount(integration, username, systemAccount.optString("password"), user.optString("email"), user);
			}
			final String tempPassword = newHash();
			user.put("_temp_password", tempPassword);
			return Reply.json(200, store.render("academic_account", account, null)
					.put("app_account_email", user.optString("email"))
					.put("temp_password", tempPassword));
		}
		return Reply.text(403, "invalid token");
	}

	/** GET /school_course_sync/{academic account id}: 404 unknown account, 403 "account_data" when its credentials fail. */
	private Reply courseSyncStatus(final Request request) throws JSONException {
		final JSONObject account = store.find("academic_account", request.sub, request.userId);
		if (account == null) {
			return Reply.text(404, "not found");
		}
		if (systemAccountOf(account, null, false) == null) {
			return Reply.text(403, "account_data");
		}
		return Reply.json(200, new JSONObject().put("course_sync_status", 0));
	}

	/**
	 * POST /school_course_sync enrolls the user in the courses the school system lists for the account;
	 * POST /user_event_sync (eventsSync) copies the account's events into the user's calendar of type 11.
	 */
	private Reply sync(final Request request, final boolean eventsSync) throws JSONException {
		final JSONObject body = request.bodyObject();
		final JSONObject account = store.find("academic_account", String.valueOf(body.opt("academic_account_id")), request.userId);
		if (account == null || request.user == null) {
			return Reply.text(404, "not found");
		}
		final JSONObject systemAccount = systemAccountOf(account, body.opt("account_password"), asBoolean(body.opt("is_password_ciphered")));
		if (systemAccount == null) {
			return Reply.text(403, "account_data");
		}
		if (eventsSync) {
			final Map<String, String> typeParams = new LinkedHashMap<String, String>();
			typeParams.put("type", "11");
			JSONObject calendar = null;
			for (final JSONObject candidate : store.query("user_calendar", typeParams, request.userId)) {
				if (candidate.optInt("user_id") == request.userId.intValue()) {
					calendar = candidate;
				}
			}
			if (calendar == null) {
				calendar = store.create("user_calendar", new JSONObject().put("type", 11).put("name", "School events")
						.put("privilege_level", 0).put("status", 1), request.user);
			}
			final JSONArray events = systemAccount.optJSONArray("events");
			for (int i = 0; events != null && i < events.length(); i++) {
				final JSONObject event = new JSONObject(events.getJSONObject(i).toString()).put("calendar_id", calendar.getInt("id"));
				if (store.findBy("user_event", "extra_str", event.optString("extra_str", "-")) == null) {
					store.create("user_event", event, request.user);
				}
			}
		} else {
			final JSONArray courses = systemAccount.optJSONArray("courses");
			for (int i = 0; courses != null && i < courses.length(); i++) {
				final JSONObject course = store.find("school_course", String.valueOf(courses.opt(i)), null);
				if (course != null) {
					final List<Integer> enrolled = ids(course, "_enrolled");
					if (!enrolled.contains(request.userId)) {
						enrolled.add(request.userId);
					}
					course.put("_enrolled", new JSONArray(enrolled));
				}
			}
		}
		account.put("last_successful_sync_time", System.currentTimeMillis() / 1000L);
		return Reply.text(200, "");
	}

	private JSONObject createAcademicAccount(final JSONObject integration, final String username, final String password, final String email, final JSONObject owner) throws JSONException {
		return store.create("academic_account", new JSONObject()
				.put("integration_data_id", integration.getInt("id"))
				.put("username", username)
				.put("password_ciphertext", cipher(password))
				.put("last_successful_sync_time", 0)
				.put("auto_auth_status", 1)
				.put("app_account_email", email)
				.put("temp_password", ""), owner);
	}

	/** The school system's account of that username in the integration ("_accounts"), or null. */
	private static JSONObject systemAccount(final JSONObject integration, final String username) throws JSONException {
		final JSONArray accounts = integration.optJSONArray("_accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).optString("username").equals(username)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The school system's account behind a linked academic account when the password (plain, or
	 * ciphered as password_ciphertext; the stored one when none is given) is right; else null.
	 */
	private JSONObject systemAccountOf(final JSONObject account, final Object password, final boolean ciphered) throws JSONException {
		final JSONObject integration = store.find("integration_data", String.valueOf(account.opt("integration_data_id")), null);
		final JSONObject systemAccount = integration != null ? systemAccount(integration, account.optString("username")) : null;
		if (systemAccount == null) {
			return null;
		}
		String plain;
		if (password == null || String.valueOf(password).length() == 0) {
			plain = decipher(account.optString("password_ciphertext"));
		} else if (ciphered) {
			plain = decipher(String.valueOf(password));
		} else {
			plain = String.valueOf(password);
		}
		return systemAccount.optString("password").equals(plain) ? systemAccount : null;
	}

	/** password_ciphertext: opaque to the app; the server can read it back. */
	private static String cipher(final String password) {
		return "c1:" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	private static String decipher(final String ciphertext) {
		try {
			return ciphertext.startsWith("c1:") ? new String(Base64.getDecoder().decode(ciphertext.substring(3)), StandardCharsets.UTF_8) : "";
		} catch (final IllegalArgumentException e) {
			return "";
		}
	}

	//**********
	// WEB PAGES
	//**********

	/** The page the app's web views load at this path, from their cookies or posted form; null for any other path. */
	Reply webPage(final String path, final Map<String, String> cookies, final Map<String, String> form) {
		switch (path) {
		case "bookstore":
			return bookstore(String.valueOf(form.get("courses")));
		case "directory":
			return directory(String.valueOf(cookies.get("mw_session")), cookies.get("school_id"));
		case "study-rooms":
			return studyRooms(cookies.get("rea.user_token"));
		default:
			return null;
		}
	}

	/** POST /bookstore courses=CHEM101,... (the bookstore page's form): the material of those courses. */
	private Reply bookstore(final String courses) {
		final StringBuilder items = new StringBuilder();
		for (final String course : courses.split(",")) {
			for (final JSONObject material : store.list("school_course_material")) {
				if (material.optString("course_code").replace(" ", "").equalsIgnoreCase(course.replace(" ", ""))) {
					items.append("<li>").append(CampusBackend.escape(material.optString("course_code") + ": " + material.optString("title"))).append("</li>");
				}
			}
		}
		return Reply.page("Bookstore", "<ul>" + items + "</ul>");
	}

	/** GET /directory, cookies mw_session "rea:<email>:<session id>" and school_id: the people of that school, for its own users. */
	private Reply directory(final String session, final String schoolId) {
		final int colon = session.lastIndexOf(':');
		final JSONObject user = colon > 0 ? backend.getSessionUser(session.substring(colon + 1)) : null;
		if (user == null || !session.substring(0, colon).equalsIgnoreCase("rea:" + user.optString("email"))) {
			return Reply.text(401, "invalid session");
		}
		if (!String.valueOf(user.opt("school_id")).equals(schoolId)) {
			return Reply.text(403, "school");
		}
		final StringBuilder items = new StringBuilder();
		for (final JSONObject person : store.list("user")) {
			if (person.optInt("school_id") == user.optInt("school_id")) {
				items.append("<li>").append(CampusBackend.escape(person.optString("firstname") + " " + person.optString("lastname") + ", " + person.optString("email"))).append("</li>");
			}
		}
		return Reply.page("Campus Directory", "<ul>" + items + "</ul>");
	}

	/** GET /study-rooms, cookie rea.user_token = an external session's id (POST /external_session): its user. */
	private Reply studyRooms(final String token) {
		final JSONObject session = token != null ? store.findBy("external_session", "id", token) : null;
		final JSONObject user = session != null ? store.find("user", String.valueOf(session.opt("user_id")), null) : null;
		if (user == null) {
			return Reply.text(401, "invalid session");
		}
		return Reply.page("Study Rooms", "<p>Signed in as " + CampusBackend.escape(user.optString("firstname") + " " + user.optString("lastname")) + "</p>");
	}

	//**********
	// HELPERS
	//**********

	/** The list, or its "start;end" part when the request has a range; at most "count" items. */
	private static JSONArray rangeOf(final Request request, final List<JSONObject> items) {
		final int[] range = request.range();
		final List<JSONObject> selected = range != null ? CampusStore.range(items, range[0], range[1]) : items;
		final int count = request.params.containsKey("count") ? CampusBackend.parseInt(request.params.get("count"), Integer.MAX_VALUE) : Integer.MAX_VALUE;
		final JSONArray array = new JSONArray();
		for (final JSONObject item : selected) {
			if (array.length() < count) {
				array.put(item);
			}
		}
		return array;
	}

	private static List<Integer> ids(final JSONObject item, final String key) {
		final List<Integer> ids = new ArrayList<Integer>();
		final JSONArray array = item.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			ids.add(Integer.valueOf(array.optInt(i)));
		}
		return ids;
	}

	private static boolean contains(final JSONArray array, final int value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.optInt(i, Integer.MIN_VALUE) == value) {
				return true;
			}
		}
		return false;
	}

	/** Copies the given keys (all keys when none are named) that the source has. */
	private static void copyFields(final JSONObject from, final JSONObject to, final String... keys) throws JSONException {
		if (keys.length == 0) {
			final Iterator<String> names = from.keys();
			while (names.hasNext()) {
				final String name = names.next();
				to.put(name, from.get(name));
			}
			return;
		}
		for (final String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
	}

	private static String newHash() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static long asLong(final Object value, final long defaultValue) {
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}

	static boolean asBoolean(final Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return "true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value));
	}

}

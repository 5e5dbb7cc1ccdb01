package com.jalladex.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-memory store behind CampusBackend: one list of JSON objects per collection (the resource
 * path without its "/"), filled from campus.json and changed by the requests. It filters, creates,
 * merges and deletes items by the rules of the generic REST store; HTTP is left to CampusBackend.
 * Keys starting with "_" are the server's own (password hash, login error, who liked) and never leave it.
 */
final class CampusStore {

	/** Query params every request carries; never a filter. */
	private static final Set<String> IGNORED_PARAMS = new HashSet<String>();
	static {
		IGNORED_PARAMS.add("ver");
		IGNORED_PARAMS.add("lang");
		IGNORED_PARAMS.add("integration_env_status");
	}

	private final Map<String, List<JSONObject>> collections = new LinkedHashMap<String, List<JSONObject>>();
	/** Per collection: the fields a new item starts with before the body is merged ("$now", "$user.x" resolved). */
	private final JSONObject templates;
	/** Collections whose items belong to a user (key "user_id"; 0 or absent = shared by all). */
	private final Set<String> ownedCollections = new HashSet<String>();
	/** Collections listed newest first: a new item goes to the top. */
	private final Set<String> newestFirst = new HashSet<String>();
	/** Child collection counters: {collection, parent, key, count}. */
	private final JSONArray counters;
	/** Per collection: the fields each user has their own value of (kept in the item's "_per_user"). */
	private final JSONObject perUserFields;

	CampusStore(final JSONObject data) throws JSONException {
		final JSONObject jsonCollections = data.getJSONObject("collections");
		final Iterator<String> names = jsonCollections.keys();
		while (names.hasNext()) {
			final String name = names.next();
			final JSONArray items = jsonCollections.getJSONArray(name);
			final List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				list.add((JSONObject) resolveTimes(items.getJSONObject(i)));
			}
			collections.put(name, list);
		}
		templates = data.optJSONObject("templates") != null ? data.getJSONObject("templates") : new JSONObject();
		final JSONArray owned = data.optJSONArray("owned_collections");
		if (owned != null) {
			for (int i = 0; i < owned.length(); i++) {
				ownedCollections.add(owned.getString(i));
			}
		}
		final JSONArray newest = data.optJSONArray("newest_first");
		for (int i = 0; newest != null && i < newest.length(); i++) {
			newestFirst.add(newest.getString(i));
		}
		counters = data.optJSONArray("counters") != null ? data.getJSONArray("counters") : new JSONArray();
		perUserFields = data.optJSONObject("per_user_fields") != null ? data.getJSONObject("per_user_fields") : new JSONObject();
	}

	/**
	 * Dates in campus.json may be relative, so that the campus is always current: "$now", "$now+N",
	 * "$now-N" (epoch seconds, N seconds away) and "$today+N" (N seconds after today's midnight, UTC).
	 */
	static Object resolveTimes(final Object value) throws JSONException {
		if (value instanceof JSONObject) {
			final JSONObject object = (JSONObject) value;
			final Iterator<String> keys = object.keys();
			final List<String> names = new ArrayList<String>();
			while (keys.hasNext()) {
				names.add(keys.next());
			}
			for (final String name : names) {
				object.put(name, resolveTimes(object.get(name)));
			}
			return object;
		}
		if (value instanceof JSONArray) {
			final JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				array.put(i, resolveTimes(array.get(i)));
			}
			return array;
		}
		if (value instanceof String && ((String) value).matches("\\$(now|today)([+-][0-9]+)?")) {
			final String text = (String) value;
			final long now = System.currentTimeMillis() / 1000L;
			final long base = text.startsWith("$now") ? now : now - now % 86400L;
			final int sign = Math.max(text.indexOf('+'), text.indexOf('-'));
			return Long.valueOf(sign < 0 ? base : base + Long.parseLong(text.substring(sign).replace("+", "")));
		}
		return value;
	}

	boolean isOwned(final String collection) {
		return ownedCollections.contains(collection);
	}

	//**********
	// READ
	//**********

	/** The stored item with this id that the viewer may see, or null (no copy). */
	synchronized JSONObject find(final String collection, final String id, final Integer viewerId) {
		for (final JSONObject item : list(collection)) {
			if (id.equals(String.valueOf(item.opt("id"))) && isVisible(collection, item, viewerId)) {
				return item;
			}
		}
		return null;
	}

	/** The first stored item whose field equals the value, or null (no copy, no visibility rule). */
	synchronized JSONObject findBy(final String collection, final String field, final Object value) {
		for (final JSONObject item : list(collection)) {
			if (item.has(field) && matches(item.opt(field), String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	/** The stored items the viewer may see and the query selects, in stored order (no copies). */
	synchronized List<JSONObject> query(final String collection, final Map<String, String> params, final Integer viewerId) throws JSONException {
		final List<JSONObject> all = list(collection);
		final List<JSONObject> result = new ArrayList<JSONObject>();
		for (final JSONObject item : all) {
			if (isVisible(collection, item, viewerId) && matchesParams(all, view(collection, item, viewerId), params)) {
				result.add(item);
			}
		}
		final String count = params.get("count");
		if (count != null) {
			final int max = Integer.parseInt(count.trim());
			while (result.size() > max) {
				result.remove(result.size() - 1);
			}
		}
		return result;
	}

	/** The items (already as the viewer sees them) that the query params select, without "count". */
	static List<JSONObject> select(final List<JSONObject> items, final Map<String, String> params) {
		final List<JSONObject> result = new ArrayList<JSONObject>();
		for (final JSONObject item : items) {
			if (matchesParams(items, item, params)) {
				result.add(item);
			}
		}
		return result;
	}

	/** Items start to end, 1-based and inclusive; short or empty at the end of the list. */
	static List<JSONObject> range(final List<JSONObject> items, final int start, final int end) {
		final List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = Math.max(start, 1); i <= end && i <= items.size(); i++) {
			result.add(items.get(i - 1));
		}
		return result;
	}

	private boolean isVisible(final String collection, final JSONObject item, final Integer viewerId) {
		if (!isOwned(collection)) {
			return true;
		}
		final int owner = item.optInt("user_id", 0);
		return owner == 0 || (viewerId != null && owner == viewerId.intValue());
	}

	private static boolean matchesParams(final List<JSONObject> all, final JSONObject item, final Map<String, String> params) {
		for (final Map.Entry<String, String> param : params.entrySet()) {
			final String name = param.getKey();
			final String value = param.getValue();
			if (IGNORED_PARAMS.contains(name) || "count".equals(name) || value == null) {
				continue;
			}
			if ("search".equals(name)) {
				if (!matchesSearch(item, value)) {
					return false;
				}
			} else if ("ids".equals(name)) {
				if (value.length() > 0 && !matchesAny(item.opt("id"), value)) {
					return false;
				}
			} else if ("school_id".equals(name)) {
				// an item not tied to a school belongs to every school
				if (item.has(name) && !matches(item.opt(name), value)) {
					return false;
				}
			} else if (isFieldOf(all, name)) {
				if (!item.has(name) || !matchesAny(item.opt(name), value)) {
					return false;
				}
			} else if (name.startsWith("x_") && name.endsWith("s") && isFieldOf(all, name.substring(2, name.length() - 1))) {
				// x_<field>s = "a,b": items whose field is none of them
				final String field = name.substring(2, name.length() - 1);
				if (value.length() > 0 && item.has(field) && matchesAny(item.opt(field), value)) {
					return false;
				}
			} else if (name.endsWith("s") && isFieldOf(all, name.substring(0, name.length() - 1))) {
				// <field>s = "a,b": items whose field is one of them
				final String field = name.substring(0, name.length() - 1);
				if (value.length() > 0 && (!item.has(field) || !matchesAny(item.opt(field), value))) {
					return false;
				}
			}
			// a param that no item of the collection carries selects nothing out
		}
		return true;
	}

	private static boolean isFieldOf(final List<JSONObject> all, final String name) {
		for (final JSONObject item : all) {
			if (item.has(name)) {
				return true;
			}
		}
		return false;
	}

	/** A string field of the item, or of an object inside it, holds the text (any case). */
	private static boolean matchesSearch(final JSONObject item, final String search) {
		final String needle = search.toLowerCase(Locale.ROOT);
		final Iterator<String> keys = item.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			final Object value = item.opt(key);
			if (key.startsWith("_")) {
				continue;
			}
			if (value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains(needle)) {
				return true;
			}
			if (value instanceof JSONObject && matchesSearch((JSONObject) value, search)) {
				return true;
			}
		}
		return false;
	}

	/** The value matches, or (for "a,b,c") one of the comma-separated values does. */
	private static boolean matchesAny(final Object jsonValue, final String queryValue) {
		if (matches(jsonValue, queryValue)) {
			return true;
		}
		if (queryValue.indexOf(',') >= 0) {
			for (final String part : queryValue.split(",")) {
				if (matches(jsonValue, part.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Equality of a JSON value with a query string; a JSON array matches when it contains the value. */
	static boolean matches(final Object jsonValue, final String queryValue) {
		if (jsonValue instanceof JSONArray) {
			final JSONArray array = (JSONArray) jsonValue;
			for (int i = 0; i < array.length(); i++) {
				if (matches(array.opt(i), queryValue)) {
					return true;
				}
			}
			return false;
		}
		if (jsonValue instanceof Boolean) {
			final boolean b = ((Boolean) jsonValue).booleanValue();
			return b ? ("true".equalsIgnoreCase(queryValue) || "1".equals(queryValue))
					: ("false".equalsIgnoreCase(queryValue) || "0".equals(queryValue));
		}
		if (jsonValue instanceof Number) {
			try {
				return ((Number) jsonValue).doubleValue() == Double.parseDouble(queryValue);
			} catch (final NumberFormatException e) {
				return false;
			}
		}
		return jsonValue != null && jsonValue != JSONObject.NULL && String.valueOf(jsonValue).equals(queryValue);
	}

	//**********
	// WRITE
	//**********

	/** Stores a new item: template, then body, then a new id (and the owner when owned). */
	synchronized JSONObject create(final String collection, final JSONObject body, final JSONObject user) throws JSONException {
		final JSONObject item = new JSONObject();
		final JSONObject template = templates.optJSONObject(collection);
		if (template != null) {
			final Iterator<String> keys = template.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				item.put(key, resolve(template.get(key), user));
			}
		}
		mergePlain(item, body);
		item.put("id", nextId(collection));
		if (isOwned(collection) && user != null) {
			item.put("user_id", user.getInt("id"));
		}
		if (newestFirst.contains(collection)) {
			list(collection).add(0, item);
		} else {
			list(collection).add(item);
		}
		count(collection, item, 1);
		return item;
	}

	/**
	 * Merges the body's fields into the item; "like" (1/0) moves "likes" and the user's like, and a
	 * per-user field is set for this user only.
	 */
	synchronized JSONObject update(final String collection, final JSONObject item, final JSONObject body, final Integer userId) throws JSONException {
		final Iterator<String> keys = body.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			if ("like".equals(key)) {
				like(item, body.optInt("like", 0) == 1, userId);
			} else if (userId != null && isPerUserField(collection, key)) {
				setForUser(item, userId, key, body.get(key));
			} else if (!"id".equals(key) && !key.startsWith("_")) {
				item.put(key, body.get(key));
			}
		}
		return item;
	}

	boolean isPerUserField(final String collection, final String field) {
		final JSONArray fields = perUserFields.optJSONArray(collection);
		for (int i = 0; fields != null && i < fields.length(); i++) {
			if (field.equals(fields.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** The user's own value of a per-user field (the item's value when the user has none). */
	synchronized Object getForUser(final JSONObject item, final Integer userId, final String field) {
		final JSONObject perUser = item.optJSONObject("_per_user");
		final JSONObject own = perUser != null && userId != null ? perUser.optJSONObject(String.valueOf(userId)) : null;
		return own != null && own.has(field) ? own.opt(field) : item.opt(field);
	}

	synchronized void setForUser(final JSONObject item, final Integer userId, final String field, final Object value) throws JSONException {
		JSONObject perUser = item.optJSONObject("_per_user");
		if (perUser == null) {
			perUser = new JSONObject();
			item.put("_per_user", perUser);
		}
		JSONObject own = perUser.optJSONObject(String.valueOf(userId));
		if (own == null) {
			own = new JSONObject();
			perUser.put(String.valueOf(userId), own);
		}
		own.put(field, value);
	}

	/** The item as this viewer sees it: their own values of the per-user fields (no copy when none). */
	private JSONObject view(final String collection, final JSONObject item, final Integer viewerId) throws JSONException {
		final JSONObject perUser = item.optJSONObject("_per_user");
		final JSONObject own = perUser != null && viewerId != null ? perUser.optJSONObject(String.valueOf(viewerId)) : null;
		if (own == null || perUserFields.optJSONArray(collection) == null) {
			return item;
		}
		final JSONObject copy = new JSONObject(item.toString());
		final Iterator<String> keys = own.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			if (isPerUserField(collection, key)) {
				copy.put(key, own.get(key));
			}
		}
		return copy;
	}

	synchronized boolean delete(final String collection, final JSONObject item) throws JSONException {
		final boolean removed = list(collection).remove(item);
		if (removed) {
			count(collection, item, -1);
		}
		return removed;
	}

	/** The ids of the users who like the item now. */
	synchronized List<Integer> likers(final JSONObject item) {
		final List<Integer> ids = new ArrayList<Integer>();
		final JSONArray likedBy = item.optJSONArray("_liked_by");
		for (int i = 0; likedBy != null && i < likedBy.length(); i++) {
			ids.add(Integer.valueOf(likedBy.optInt(i)));
		}
		return ids;
	}

	private static void like(final JSONObject item, final boolean like, final Integer userId) throws JSONException {
		JSONArray likedBy = item.optJSONArray("_liked_by");
		if (likedBy == null) {
			likedBy = new JSONArray();
			item.put("_liked_by", likedBy);
		}
		final int who = userId != null ? userId.intValue() : 0;
		int index = -1;
		for (int i = 0; i < likedBy.length(); i++) {
			if (likedBy.optInt(i) == who) {
				index = i;
			}
		}
		if (like && index < 0) {
			likedBy.put(who);
			item.put("likes", item.optInt("likes", 0) + 1);
		} else if (!like && index >= 0) {
			likedBy.remove(index);
			item.put("likes", Math.max(0, item.optInt("likes", 0) - 1));
		}
	}

	private static void mergePlain(final JSONObject item, final JSONObject body) throws JSONException {
		final Iterator<String> keys = body.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			if (!"id".equals(key) && !key.startsWith("_")) {
				item.put(key, body.get(key));
			}
		}
	}

	/** Keeps the parents' counters (a thread's comment_count, ...) in step with their children. */
	private void count(final String collection, final JSONObject child, final int delta) throws JSONException {
		for (int i = 0; i < counters.length(); i++) {
			final JSONObject counter = counters.getJSONObject(i);
			if (!collection.equals(counter.getString("collection"))) {
				continue;
			}
			final JSONObject parent = findBy(counter.getString("parent"), "id", child.opt(counter.getString("key")));
			if (parent != null) {
				final String countKey = counter.getString("count");
				parent.put(countKey, Math.max(0, parent.optInt(countKey, 0) + delta));
			}
		}
	}

	private int nextId(final String collection) {
		int max = 0;
		for (final JSONObject item : list(collection)) {
			max = Math.max(max, item.optInt("id", 0));
		}
		return max + 1;
	}

	/** "$now" = epoch seconds, "$user.name" = first and last name, "$user.x" = the user's field x. */
	private static Object resolve(final Object value, final JSONObject user) throws JSONException {
		if (!(value instanceof String) || !((String) value).startsWith("$")) {
			return value;
		}
		final String placeholder = (String) value;
		if ("$now".equals(placeholder)) {
			return Long.valueOf(System.currentTimeMillis() / 1000L);
		}
		if ("$user.name".equals(placeholder)) {
			return user != null ? (user.optString("firstname") + " " + user.optString("lastname")).trim() : "";
		}
		if (placeholder.startsWith("$user.")) {
			final Object userValue = user != null ? user.opt(placeholder.substring("$user.".length())) : null;
			return userValue != null ? userValue : Integer.valueOf(0);
		}
		return value;
	}

	synchronized List<JSONObject> list(final String collection) {
		List<JSONObject> list = collections.get(collection);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			collections.put(collection, list);
		}
		return list;
	}

	//**********
	// OUTPUT
	//**********

	/** A copy without the server's own "_" keys, as the viewer sees it ("user_like", per-user fields). */
	synchronized JSONObject render(final String collection, final JSONObject item, final Integer viewerId) throws JSONException {
		final JSONObject viewed = view(collection, item, viewerId);
		final JSONObject copy = new JSONObject();
		final Iterator<String> keys = viewed.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			if (!key.startsWith("_")) {
				copy.put(key, viewed.get(key));
			}
		}
		final JSONArray likedBy = item.optJSONArray("_liked_by");
		if (likedBy != null) {
			int userLike = 0;
			for (int i = 0; i < likedBy.length(); i++) {
				if (viewerId != null && likedBy.optInt(i) == viewerId.intValue()) {
					userLike = 1;
				}
			}
			copy.put("user_like", userLike);
		}
		return copy;
	}

	synchronized JSONArray render(final String collection, final List<JSONObject> items, final Integer viewerId) throws JSONException {
		final JSONArray array = new JSONArray();
		for (final JSONObject item : items) {
			array.put(render(collection, item, viewerId));
		}
		return array;
	}

}

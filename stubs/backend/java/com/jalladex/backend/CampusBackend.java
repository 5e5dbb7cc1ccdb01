package com.jalladex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend (the "Student Life Mobile API"), which can't be had: a small HTTP
 * server on localhost that answers the app's web-service calls from what it keeps in memory. It starts
 * from a small campus read from stubs/backend/campus.json and then keeps whatever it is given: a
 * generic REST store (one collection per resource path, "/ns_" read-only visitor routes, 1-based
 * "/start;end" ranges, filters by query params named after fields), logins and sessions, likes, image
 * uploads; the routes the generic store can't give are in SpecialRoutes, the data rules (owned
 * collections, per-user fields, counters, templates for new items) in campus.json (CampusStore).
 * The enrollment middleware lives under "/mw/" (EnrollmentMiddleware), the chat server (XMPP) on
 * localhost:5222 (ChatServer).
 * Run: java -cp <classes>:<android-all jar> com.jalladex.backend.CampusBackend [port]
 */
public class CampusBackend {

	public static final int DEFAULT_PORT = 8089;

	/** Where the first state is read from when the system property campus.backend.data is not set. */
	private static final String DATA_FILE = "stubs/backend/campus.json";

	private final HttpServer server;
	private final ExecutorService executor;
	private final CampusStore store;
	private final SpecialRoutes specialRoutes;
	private final String apiKey;
	private final boolean logRequests;
	private ChatServer chatServer;

	/** session id -> user id */
	private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
	private final List<UploadedImage> images = new ArrayList<UploadedImage>();

	private static final class UploadedImage {
		final byte[] bytes;
		final String contentType;

		UploadedImage(final byte[] bytes, final String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	private CampusBackend(final int port, final boolean logRequests) throws IOException {
		this.logRequests = logRequests;
		try {
			final JSONObject data = new JSONObject(readDataFile());
			store = new CampusStore(data);
			apiKey = data.optString("api_key", null);
			final JSONArray jsonImages = data.optJSONArray("images");
			for (int i = 0; jsonImages != null && i < jsonImages.length(); i++) {
				final JSONObject image = jsonImages.getJSONObject(i);
				images.add(new UploadedImage(Base64.getDecoder().decode(image.getString("base64")), image.optString("content_type", "image/png")));
			}
		} catch (final JSONException e) {
			throw new IOException("campus.json: " + e.getMessage(), e);
		}
		specialRoutes = new SpecialRoutes(this, store);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			final Thread thread = new Thread(runnable, "campus-backend");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.createContext("/mw/", new EnrollmentMiddleware(this));
	}

	/** Starts a backend with a fresh first state on localhost:port (0 = any free port). */
	public static CampusBackend start(final int port) {
		return start(port, false);
	}

	private static CampusBackend start(final int port, final boolean logRequests) {
		try {
			final CampusBackend backend = new CampusBackend(port, logRequests);
			backend.server.start();
			backend.chatServer = new ChatServer(backend.store);
			return backend;
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		} catch (final Exception e) {
			throw new IllegalStateException("chat server: " + e, e);
		}
	}

	public void stop() {
		chatServer.stop();
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getURL() {
		return "http://localhost:" + getPort();
	}

	public static void main(final String[] args) {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		final CampusBackend backend = start(port, true);
		System.out.println("Campus backend listening on " + backend.getURL() + ", its chat server (XMPP) on localhost:" + ChatServer.PORT);
	}

	//**********
	// FOR THE MIDDLEWARE
	//**********

	/** A copy of the user logged in with this session (as the app sees it), or null. */
	public JSONObject getSessionUser(final String sessionId) {
		final Integer userId = sessionId != null ? sessions.get(sessionId) : null;
		if (userId == null) {
			return null;
		}
		final JSONObject user = store.find("user", String.valueOf(userId), null);
		try {
			return user != null ? store.render("user", user, userId) : null;
		} catch (final JSONException e) {
			return null;
		}
	}

	//**********
	// HTTP
	//**********

	/** One answer: a status, and a JSON or plain-text body (null = no body). */
	static final class Reply {
		final int code;
		final String contentType;
		final byte[] body;

		Reply(final int code, final String contentType, final byte[] body) {
			this.code = code;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply json(final int code, final Object json) {
			return new Reply(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(final int code, final String text) {
			return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply empty(final int code) {
			return new Reply(code, null, null);
		}

		/** A small HTML page: the title as its heading, then the body (HTML; the texts in it escaped by the caller). */
		static Reply page(final String title, final CharSequence body) {
			return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The text as HTML text. */
	static String escape(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** One request, read: "/ns_x/sub?params" with its body and caller. */
	static final class Request {
		final String method;
		/** the resource path without "/" and without "ns_" */
		final String collection;
		/** the id or "start;end" after the collection, or null */
		final String sub;
		final Map<String, String> params;
		final byte[] rawBody;
		final boolean ns;
		/** the session's user (null for a visitor or an api-key caller) */
		final JSONObject user;
		final Integer userId;
		/** a valid api key was sent (TOKEN auth) */
		final boolean token;

		Request(final String method, final String collection, final String sub, final Map<String, String> params, final byte[] rawBody,
				final boolean ns, final JSONObject user, final boolean token) {
			this.method = method;
			this.collection = collection;
			this.sub = sub;
			this.params = params;
			this.rawBody = rawBody;
			this.ns = ns;
			this.user = user;
			this.userId = user != null ? Integer.valueOf(user.optInt("id")) : null;
			this.token = token;
		}

		/** The body as a JSON object or array; an empty body is an empty object. */
		Object body() throws JSONException {
			final String text = new String(rawBody, StandardCharsets.UTF_8).trim();
			if (text.length() == 0) {
				return new JSONObject();
			}
			return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
		}

		JSONObject bodyObject() throws JSONException {
			final Object body = body();
			return body instanceof JSONObject ? (JSONObject) body : new JSONObject();
		}

		/** True when a query param other than ver, lang and integration_env_status is given. */
		boolean hasFilters() {
			for (final String name : params.keySet()) {
				if (!"ver".equals(name) && !"lang".equals(name) && !"integration_env_status".equals(name)) {
					return true;
				}
			}
			return false;
		}

		/** "start;end" -> {start, end}; null when sub is not a range. */
		int[] range() {
			final int semicolon = sub != null ? sub.indexOf(';') : -1;
			if (semicolon < 0) {
				return null;
			}
			return new int[] { parseInt(sub.substring(0, semicolon), 1), parseInt(sub.substring(semicolon + 1), Integer.MAX_VALUE) };
		}

		boolean isId() {
			return sub != null && sub.indexOf(';') < 0;
		}
	}

	private void handle(final HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = route(exchange);
		} catch (final Throwable t) {
			t.printStackTrace();
			reply = Reply.text(500, String.valueOf(t));
		}
		try {
			if (reply.contentType != null) {
				exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			}
			if (reply.body == null || reply.body.length == 0) {
				exchange.sendResponseHeaders(reply.code, -1);
			} else {
				exchange.sendResponseHeaders(reply.code, reply.body.length);
				final OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			exchange.close();
		}
		if (logRequests) {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.code);
		}
	}

	private Reply route(final HttpExchange exchange) throws IOException, JSONException {
		final String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
		final List<String> segments = pathSegments(exchange.getRequestURI().getRawPath());
		final Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		final byte[] body = readAll(exchange.getRequestBody());
		final String authorization = exchange.getRequestHeaders().getFirst("Authorization");

		if (segments.isEmpty()) {
			return Reply.text(200, "Campus backend");
		}
		String collection = segments.get(0);
		if ("images".equals(collection) && "GET".equals(method) && segments.size() == 2) {
			return image(segments.get(1));
		}
		if (segments.size() == 1) {
			// the pages the campus links' web views load send no OSess header, but their cookies or form
			synchronized (store) {
				final Reply page = specialRoutes.webPage(collection, parseCookies(exchange.getRequestHeaders().getFirst("Cookie")), parseQuery(new String(body, StandardCharsets.UTF_8)));
				if (page != null) {
					return page;
				}
			}
		}
		final boolean ns = collection.startsWith("ns_");
		if (ns) {
			collection = collection.substring("ns_".length());
		}
		if (!ns && "session".equals(collection) && "POST".equals(method)) {
			synchronized (store) {
				return login(authorization);
			}
		}

		Integer userId = null;
		boolean token = false;
		if (authorization != null && authorization.startsWith("OSess ")) {
			userId = sessions.get(authorization.substring("OSess ".length()).trim());
		} else if (authorization != null && authorization.startsWith("OToke ")) {
			token = isValidApiKey(authorization.substring("OToke ".length()).trim());
		}
		if (ns && !token) {
			return Reply.text(401, "invalid api key");
		}
		final JSONObject user = userId != null ? store.find("user", String.valueOf(userId), null) : null;
		if (!ns && user == null && !token) {
			return Reply.text(401, "invalid session");
		}
		if (segments.size() > 2) {
			return Reply.text(404, "not found");
		}
		final Request request = new Request(method, collection, segments.size() > 1 ? segments.get(1) : null, params, body, ns, ns ? null : user, token);

		if ("uploaded_image".equals(collection) && "POST".equals(method)) {
			return upload(exchange, body);
		}
		// one request at a time changes or reads the store
		synchronized (store) {
			return dispatch(request);
		}
	}

	private Reply dispatch(final Request request) throws JSONException {
		final String method = request.method;
		final boolean ns = request.ns;
		if ("session".equals(request.collection) && "DELETE".equals(method) && request.isId()) {
			sessions.remove(request.sub);
			return Reply.empty(204);
		}
		final Reply special = specialRoutes.route(request);
		if (special != null) {
			return special;
		}
		if (ns && !"GET".equals(method)) {
			// visitors read; the few actions they may take are special routes
			return Reply.text(405, "read-only");
		}
		switch (method) {
		case "GET":
			return get(request);
		case "POST":
			return post(request);
		case "PUT":
			return put(request);
		case "DELETE":
			return delete(request);
		default:
			return Reply.text(405, "method not allowed");
		}
	}

	private boolean isValidApiKey(final String key) {
		return apiKey == null || apiKey.equals(key);
	}

	//**********
	// GENERIC STORE
	//**********

	Reply get(final Request request) throws JSONException {
		final String collection = request.collection;
		final Integer userId = request.userId;
		if (request.sub == null) {
			return Reply.json(200, store.render(collection, store.query(collection, request.params, userId), userId));
		}
		final int[] range = request.range();
		if (range != null) {
			return Reply.json(200, store.render(collection, CampusStore.range(store.query(collection, request.params, userId), range[0], range[1]), userId));
		}
		final JSONObject item = store.find(collection, request.sub, userId);
		return item != null ? Reply.json(200, store.render(collection, item, userId)) : Reply.text(404, "not found");
	}

	Reply post(final Request request) throws JSONException {
		final String collection = request.collection;
		if (store.isOwned(collection) && request.user == null) {
			return Reply.text(401, "invalid session");
		}
		final Object body = request.body();
		if (body instanceof JSONArray) {
			final JSONArray array = (JSONArray) body;
			final List<JSONObject> created = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				created.add(store.create(collection, specialRoutes.prepare(collection, array.getJSONObject(i), null), request.user));
			}
			return Reply.json(201, store.render(collection, created, request.userId));
		}
		final JSONObject item = store.create(collection, specialRoutes.prepare(collection, (JSONObject) body, null), request.user);
		return Reply.json(201, store.render(collection, item, request.userId));
	}

	Reply put(final Request request) throws JSONException {
		final String collection = request.collection;
		final Integer userId = request.userId;
		final Object body = request.body();
		if (body instanceof JSONArray) {
			final JSONArray array = (JSONArray) body;
			final List<JSONObject> updated = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				final JSONObject element = array.getJSONObject(i);
				final JSONObject item = store.find(collection, String.valueOf(element.opt("id")), userId);
				if (item == null) {
					return Reply.text(404, "not found: " + element.opt("id"));
				}
				updated.add(store.update(collection, item, specialRoutes.prepare(collection, element, item), userId));
			}
			return Reply.json(200, store.render(collection, updated, userId));
		}
		final JSONObject fields = (JSONObject) body;
		if (request.sub == null) {
			if (!store.isOwned(collection) && !request.hasFilters()) {
				return Reply.text(405, "update needs an id or a filter");
			}
			// no id: every item the query selects
			final List<JSONObject> items = store.query(collection, request.params, userId);
			for (final JSONObject item : items) {
				store.update(collection, item, specialRoutes.prepare(collection, fields, item), userId);
			}
			return Reply.json(200, store.render(collection, items, userId));
		}
		final JSONObject item = store.find(collection, request.sub, userId);
		if (item == null) {
			return Reply.text(404, "not found");
		}
		return Reply.json(200, store.render(collection, store.update(collection, item, specialRoutes.prepare(collection, fields, item), userId), userId));
	}

	Reply delete(final Request request) throws JSONException {
		final String collection = request.collection;
		if (request.sub == null) {
			if (!request.hasFilters()) {
				return Reply.text(405, "delete needs an id or a filter");
			}
			for (final JSONObject item : store.query(collection, request.params, request.userId)) {
				store.delete(collection, item);
			}
			return Reply.empty(204);
		}
		final JSONObject item = store.find(collection, request.sub, request.userId);
		if (item == null) {
			return Reply.text(404, "not found");
		}
		store.delete(collection, item);
		return Reply.empty(204);
	}

	//**********
	// LOGIN, SESSIONS
	//**********

	/** POST /session with "OToke apikey:email:passwordMD5hex" -> 201 {"id": session}. */
	private Reply login(final String authorization) throws JSONException {
		if (authorization == null || !authorization.startsWith("OToke ")) {
			return Reply.text(401, "invalid credentials");
		}
		final String[] parts = authorization.substring("OToke ".length()).split(":", 3);
		if (parts.length < 3 || !isValidApiKey(parts[0])) {
			return Reply.text(401, "invalid credentials");
		}
		final JSONObject user = findLoginUser(parts[1]);
		if (user == null || !isPasswordOf(user, parts[2])) {
			return Reply.text(401, "invalid credentials");
		}
		if (user.has("_login_error")) {
			return Reply.text(403, user.getString("_login_error"));
		}
		final String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, Integer.valueOf(user.getInt("id")));
		return Reply.json(201, new JSONObject().put("id", sessionId));
	}

	JSONObject findLoginUser(final String emailOrUsername) {
		for (final JSONObject user : store.list("user")) {
			if (emailOrUsername.equalsIgnoreCase(user.optString("email")) || emailOrUsername.equalsIgnoreCase(user.optString("username"))) {
				return user;
			}
		}
		return null;
	}

	/** The hash sent must be the stored MD5 hex, or the temporary one an integration login handed out. */
	private static boolean isPasswordOf(final JSONObject user, final String passwordMD5) {
		if (passwordMD5.equalsIgnoreCase(user.optString("_password_md5"))) {
			return true;
		}
		final String tempPassword = user.optString("_temp_password");
		return tempPassword.length() > 0 && tempPassword.equalsIgnoreCase(passwordMD5);
	}

	/** A 32-digit hex string is taken as already hashed. */
	static String passwordMD5(final String password) {
		if (password.matches("[0-9a-fA-F]{32}")) {
			return password.toLowerCase(Locale.ROOT);
		}
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
			final StringBuilder sb = new StringBuilder();
			for (final byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	//**********
	// IMAGES
	//**********

	/** POST /uploaded_image, multipart fields image_type and image -> 201 {image_url, image_thumb_url}. */
	private Reply upload(final HttpExchange exchange, final byte[] body) throws JSONException {
		final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		final Map<String, MultipartPart> parts = MultipartPart.parse(contentType, body);
		final MultipartPart image = parts.get("image");
		if (image == null || image.bytes.length == 0) {
			return Reply.text(400, "image");
		}
		final int number;
		synchronized (images) {
			images.add(new UploadedImage(image.bytes, image.contentType != null ? image.contentType : "image/png"));
			number = images.size();
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "localhost:" + getPort();
		}
		final String url = "http://" + host + "/images/" + number;
		return Reply.json(201, new JSONObject().put("image_url", url).put("image_thumb_url", url));
	}

	private Reply image(final String number) {
		final UploadedImage image;
		synchronized (images) {
			final int index = parseInt(number, 0) - 1;
			image = index >= 0 && index < images.size() ? images.get(index) : null;
		}
		return image != null ? new Reply(200, image.contentType, image.bytes) : Reply.text(404, "not found");
	}

	/** One part of a multipart/form-data body. */
	private static final class MultipartPart {
		final String contentType;
		final byte[] bytes;

		MultipartPart(final String contentType, final byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}

		/** The parts by field name; empty when the body is not multipart. */
		static Map<String, MultipartPart> parse(final String contentType, final byte[] body) {
			final Map<String, MultipartPart> parts = new LinkedHashMap<String, MultipartPart>();
			final int boundaryIndex = contentType != null ? contentType.indexOf("boundary=") : -1;
			if (boundaryIndex < 0) {
				return parts;
			}
			String boundary = contentType.substring(boundaryIndex + "boundary=".length());
			if (boundary.indexOf(';') >= 0) {
				boundary = boundary.substring(0, boundary.indexOf(';'));
			}
			boundary = boundary.trim().replace("\"", "");
			final byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int position = indexOf(body, delimiter, 0);
			while (position >= 0) {
				final int headersStart = position + delimiter.length + 2; // after "--boundary\r\n"
				final int next = indexOf(body, delimiter, headersStart);
				if (next < 0 || headersStart >= body.length) {
					break;
				}
				final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				if (headersEnd < 0 || headersEnd > next) {
					break;
				}
				final String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				final int dataStart = headersEnd + 4;
				final int dataEnd = Math.max(dataStart, next - 2); // before "\r\n--boundary"
				final byte[] data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				String name = null;
				String partType = null;
				for (final String header : headers.split("\r\n")) {
					final String lower = header.toLowerCase(Locale.ROOT);
					if (lower.startsWith("content-disposition:")) {
						final int nameIndex = header.indexOf("name=\"");
						if (nameIndex >= 0) {
							name = header.substring(nameIndex + 6, header.indexOf('"', nameIndex + 6));
						}
					} else if (lower.startsWith("content-type:")) {
						partType = header.substring("content-type:".length()).trim();
					}
				}
				if (name != null) {
					parts.put(name, new MultipartPart(partType, data));
				}
				position = next;
			}
			return parts;
		}

		private static int indexOf(final byte[] data, final byte[] pattern, final int from) {
			outer:
			for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	//**********
	// PARSING
	//**********

	private static List<String> pathSegments(final String rawPath) {
		final List<String> segments = new ArrayList<String>();
		for (final String segment : rawPath.split("/")) {
			if (segment.length() > 0) {
				segments.add(decode(segment.replace("+", "%2B")));
			}
		}
		return segments;
	}

	private static Map<String, String> parseQuery(final String rawQuery) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return params;
		}
		for (final String pair : rawQuery.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			final int equals = pair.indexOf('=');
			if (equals < 0) {
				params.put(decode(pair), "");
			} else {
				params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			}
		}
		return params;
	}


	/** The cookies of a Cookie header ("a=1; b=2") by name, their values as sent. */
	private static Map<String, String> parseCookies(final String header) {
		final Map<String, String> cookies = new LinkedHashMap<String, String>();
		for (final String pair : header != null ? header.split(";") : new String[0]) {
			final int equals = pair.indexOf('=');
			if (equals > 0) {
				cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
			}
		}
		return cookies;
	}

	static int parseInt(final String s, final int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (final NumberFormatException e) {
			return defaultValue;
		}
	}


	private static String decode(final String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (final Exception e) {
			return s;
		}
	}

	private static byte[] readAll(final InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	/** campus.json: the system property campus.backend.data, else stubs/backend/campus.json from the
	 * working directory or above the compiled classes, else campus.json on the class path. */
	private static String readDataFile() throws IOException {
		final List<File> candidates = new ArrayList<File>();
		final String property = System.getProperty("campus.backend.data");
		if (property != null) {
			candidates.add(new File(property));
		}
		candidates.add(new File(DATA_FILE));
		try {
			File dir = new File(CampusBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
				candidates.add(new File(dir, DATA_FILE));
			}
		} catch (final Exception e) {
			// no code source: the other places only
		}
		for (final File file : candidates) {
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					return new String(readAll(in), StandardCharsets.UTF_8);
				}
			}
		}
		final InputStream resource = CampusBackend.class.getResourceAsStream("/campus.json");
		if (resource == null) {
			throw new IOException("campus.json not found (looked for " + DATA_FILE + ")");
		}
		try (InputStream in = resource) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}

}

package com.jalladex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Stands in for the enrollment middleware, which can't be had. Serves the routes MWAPIEnrollment calls under
 * /mw/enrollment from enrollment.json: terms, careers, campuses, subjects, instruction modes, planner, class
 * details and class search; /mw/addons (with or without a session) gives the College Scheduler link, whose
 * page (/mw/scheduler/<link id>, HTML) lists the classes of the student it was given to. Each user's enrollments and
 * shopping cart live in memory, keyed by the e-mail of the "MWSessionAuth rea:<email>:<session id>" header;
 * enrolling, dropping and swapping change the seat and wait-list counts of the classes.
 * Dates go out as "/Date(ms+0000)/" (the data holds yyyy-MM-dd, read as noon UTC); appointment times as epoch ms.
 * Every JSON answer carries status{responseCode, responseMessage, status}.
 * Search criteria (POST /search?page=n): a key that names a class field matches that field (the title and
 * description fields by substring, others exactly, case-insensitive); a key that names a meeting field
 * (monday..sunday, instructionMethod, buildingCode, ...) matches any meeting; startTime / endTime bound the
 * meeting times; instructor matches any instructor's name; keyword searches titles, descriptions, subject and
 * numbers; openOnly keeps classes with open seats. Empty values, false and unknown keys filter nothing; an
 * array value matches any of its elements.
 */
public class EnrollmentMiddleware implements HttpHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String DATA_FILE = "stubs/backend/enrollment.json";
	private static final String AUTH_PREFIX = "MWSessionAuth rea:";
	private static final String[] TEXT_FIELDS = {"classTitle", "courseDescr", "courseDescrLong", "classDescr", "subjectDescr", "note"};
	private static final String[] DATE_FIELDS = {"classStartDate", "classEndDate", "TermBeginDate", "TermEndDate"};

	private final CampusBackend backend;
	private final JSONObject data;
	/** The classes as loaded; enrollmentTotal and waitListTotal change as users enroll and drop. */
	private final List<JSONObject> classes = new ArrayList<JSONObject>();
	/** e-mail (lower case) -> "term|classNo" -> {termNo, classNo, status "E" or "W", waitListPosition, relatedClassNo}. */
	private final Map<String, Map<String, JSONObject>> enrollments = new HashMap<String, Map<String, JSONObject>>();
	/** e-mail (lower case) -> "term|classNo" of the classes in the shopping cart, in the order added. */
	private final Map<String, List<String>> carts = new HashMap<String, List<String>>();
	/** The id ending a College Scheduler link -> the e-mail (lower case) of the student it was given to. */
	private final Map<String, String> schedulerLinks = new HashMap<String, String>();

	public EnrollmentMiddleware(final CampusBackend backend) throws IOException {
		this.backend = backend;
		try {
			data = new JSONObject(readDataFile());
			final JSONArray jsonClasses = data.getJSONArray("classes");
			for (int i = 0; i < jsonClasses.length(); i++) {
				classes.add(jsonClasses.getJSONObject(i));
			}
			// Enrollments the data starts users with: {email: [{termNo, classNo, coreq}]}, taken like enroll requests.
			final JSONObject seeds = data.getJSONObject("enrollments");
			final Iterator<String> emails = seeds.keys();
			while (emails.hasNext()) {
				final String email = emails.next();
				final JSONArray list = seeds.getJSONArray(email);
				for (int i = 0; i < list.length(); i++) {
					final JSONObject seed = list.getJSONObject(i);
					final JSONObject c = findClass(null, seed.getString("termNo"), seed.getString("classNo"));
					final Plan plan = plan(email.toLowerCase(Locale.US), c, seed.optString("coreq", ""), null);
					if (plan.error != null) {
						throw new JSONException(email + ": " + plan.error);
					}
					enrollPlan(email.toLowerCase(Locale.US), plan);
				}
			}
		} catch (final JSONException e) {
			throw new IOException("enrollment.json: " + e.getMessage(), e);
		}
	}

	/** enrollment.json: next to the file of the system property campus.backend.data, else stubs/backend/enrollment.json
	 * from the working directory or above the compiled classes, else enrollment.json on the class path. */
	private static String readDataFile() throws IOException {
		final List<File> candidates = new ArrayList<File>();
		final String property = System.getProperty("campus.backend.data");
		if (property != null) {
			candidates.add(new File(new File(property).getAbsoluteFile().getParentFile(), "enrollment.json"));
		}
		candidates.add(new File(DATA_FILE));
		try {
			File dir = new File(EnrollmentMiddleware.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
				candidates.add(new File(dir, DATA_FILE));
			}
		} catch (final Exception e) {
			// no code source: the other places only
		}
		for (final File file : candidates) {
			if (file.isFile()) {
				return new String(Files.readAllBytes(file.toPath()), UTF8);
			}
		}
		final InputStream resource = EnrollmentMiddleware.class.getResourceAsStream("/enrollment.json");
		if (resource == null) {
			throw new IOException("enrollment.json not found (looked for " + DATA_FILE + ")");
		}
		try (InputStream in = resource) {
			return readBody(in);
		}
	}

	//**********
	// HTTP
	//**********

	@Override
	public void handle(final HttpExchange exchange) throws IOException {
		try {
			final JSONObject answer;
			int code = 200;
			synchronized (this) {
				final String email = authenticate(exchange);
				final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
				final List<String> path = splitPath(exchange);
				if (path.size() <= 2 && "scheduler".equals(path.get(0))) {
					scheduler(exchange, path.size() == 2 ? schedulerLinks.get(path.get(1)) : null);
					return;
				}
				if (path.size() == 1 && "addons".equals(path.get(0))) {
					// asked without a session too (the Course Registration actions ask before the page sets it):
					// the link then names no student
					String url = data.getString("collegeSchedulerUrl");
					if (email != null) {
						final String link = UUID.randomUUID().toString().replace("-", "");
						schedulerLinks.put(link, email);
						url += "/" + link;
					}
					answer = status(200, "OK");
					answer.put("CollegeScheduler", new JSONObject().put("url", url));
				} else if (email == null) {
					code = 401;
					answer = status(401, "Invalid or missing session");
				} else if (path.size() >= 2 && "enrollment".equals(path.get(0))) {
					answer = route(exchange, email, path, query);
					code = answer.getJSONObject("status").getInt("responseCode");
				} else {
					code = 404;
					answer = status(404, "No such route: " + exchange.getRequestURI().getPath());
				}
			}
			send(exchange, code, answer);
		} catch (final Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, status(500, String.valueOf(e)));
			} catch (final JSONException e2) {
				exchange.close();
			}
		}
	}

	private JSONObject route(final HttpExchange exchange, final String email, final List<String> path, final Map<String, String> query) throws IOException, JSONException {
		final String name = path.get(1);
		final int n = path.size();
		final boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
		if (post != "search".equals(name)) {
			return status(405, "Method " + exchange.getRequestMethod() + " not allowed on " + name);
		}
		if ("acadcareers".equals(name) && n == 2) {
			return acadCareers(query.get("term"));
		} else if ("campusList".equals(name) && n == 3) {
			return listOf("CampusList", filter(data.getJSONArray("campuses"), "Institution", path.get(2)));
		} else if ("classes".equals(name) && n == 6) {
			return classDetails(path.get(2), path.get(3), path.get(4), path.get(5));
		} else if ("currentEnrollments".equals(name) && n == 3) {
			return currentEnrollments(email, path.get(2));
		} else if ("dropClass".equals(name) && n == 5) {
			return drop(email, path.get(2), path.get(3), path.get(4), query.get("coreq"));
		} else if ("enrollClass".equals(name) && n == 6) {
			return enroll(email, path.get(2), path.get(3), path.get(4), "Y".equals(path.get(5)), query.get("coreq"));
		} else if ("institutionDetails".equals(name) && n == 2) {
			return status(200, "OK").put("institution", data.getJSONObject("institution"));
		} else if ("instructionmodes".equals(name) && n == 2) {
			return listOf("InstructionModeList", data.getJSONArray("instructionModes"));
		} else if ("planner".equals(name) && n == 2) {
			return planner(query.get("institution"), query.get("acadCareer"), query.get("termNo"));
		} else if ("search".equals(name) && n == 2) {
			final String body = readBody(exchange.getRequestBody()).trim();
			final String page = query.get("page");
			final JSONObject criteria;
			try {
				criteria = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			} catch (final JSONException e) {
				return status(400, "The search criteria are not a JSON object: " + e.getMessage());
			}
			return search(criteria, page == null ? 1 : Integer.parseInt(page.trim()));
		} else if ("addToShoppingCart".equals(name) && n == 6) {
			return cartAdd(email, path.get(2), path.get(3), path.get(4), path.get(5));
		} else if ("dropFromShoppingCart".equals(name) && n == 6) {
			return cartDrop(email, path.get(2), path.get(3), path.get(4), path.get(5));
		} else if ("listShoppingCart".equals(name) && n == 3) {
			return cartList(email, path.get(2));
		} else if ("subjects".equals(name) && n == 3) {
			return listOf("SubjectList", filter(data.getJSONArray("subjects"), "Institution", path.get(2)));
		} else if ("swapClass".equals(name) && n == 6) {
			return swap(email, path.get(2), path.get(3), path.get(4), "Y".equals(path.get(5)), query.get("to"), query.get("coreq"));
		} else if ("terms".equals(name) && n == 3) {
			return terms("Y".equals(path.get(2)));
		}
		return status(404, "No such route: " + exchange.getRequestURI().getPath());
	}

	/** The lower-cased e-mail of the header when its session id belongs to that user, else null. */
	private String authenticate(final HttpExchange exchange) {
		final String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith(AUTH_PREFIX)) {
			return null;
		}
		final String credentials = header.substring(AUTH_PREFIX.length());
		final int colon = credentials.lastIndexOf(':');
		if (colon <= 0) {
			return null;
		}
		final String email = credentials.substring(0, colon);
		final JSONObject user = backend.getSessionUser(credentials.substring(colon + 1));
		if (user == null || !email.equalsIgnoreCase(user.optString("email"))) {
			return null;
		}
		return email.toLowerCase(Locale.US);
	}

	/** The decoded path segments after the handler's context, e.g. [enrollment, terms, Y]; empty segments kept. */
	private static List<String> splitPath(final HttpExchange exchange) throws IOException {
		String rest = exchange.getRequestURI().getRawPath().substring(exchange.getHttpContext().getPath().length());
		while (rest.startsWith("/")) {
			rest = rest.substring(1);
		}
		final List<String> segments = new ArrayList<String>();
		for (final String s : rest.split("/", -1)) {
			segments.add(URLDecoder.decode(s, "UTF-8"));
		}
		return segments;
	}

	private static Map<String, String> parseQuery(final String rawQuery) throws IOException {
		final Map<String, String> params = new HashMap<String, String>();
		if (rawQuery == null) {
			return params;
		}
		for (final String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			final int eq = pair.indexOf('=');
			final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String readBody(final InputStream in) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		return new String(bytes.toByteArray(), UTF8);
	}

	private static void send(final HttpExchange exchange, final int code, final JSONObject answer) throws IOException {
		send(exchange, code, "application/json; charset=utf-8", answer.toString().getBytes(UTF8));
	}

	private static void send(final HttpExchange exchange, final int code, final String contentType, final byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject status(final int code, final String message) throws JSONException {
		final JSONObject status = new JSONObject();
		status.put("responseCode", String.valueOf(code));
		status.put("responseMessage", message);
		status.put("status", code < 300 ? "success" : "error");
		return new JSONObject().put("status", status);
	}

	private static JSONObject listOf(final String key, final JSONArray items) throws JSONException {
		return status(200, "OK").put(key, items);
	}

	//**********
	// LOOK-UPS
	//**********

	private JSONObject acadCareers(final String term) throws JSONException {
		final JSONArray all = data.getJSONArray("acadCareers");
		final JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			final JSONObject career = all.getJSONObject(i);
			for (final JSONObject c : classes) {
				if ((isBlank(term) || term.equals(c.getString("termNo"))) && career.getString("Code").equals(c.getString("acadCareer"))) {
					result.put(career);
					break;
				}
			}
		}
		return listOf("AcadCareers", result);
	}

	/** Items whose field equals the value; all of them when the value is blank. */
	private static JSONArray filter(final JSONArray items, final String field, final String value) throws JSONException {
		final JSONArray result = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			if (isBlank(value) || value.equalsIgnoreCase(item.optString(field))) {
				result.put(item);
			}
		}
		return result;
	}

	/** All terms, or (fetchAll false) the terms that have not ended yet. */
	private JSONObject terms(final boolean fetchAll) throws JSONException {
		final JSONArray all = data.getJSONArray("terms");
		final JSONArray result = new JSONArray();
		final long now = System.currentTimeMillis();
		for (int i = 0; i < all.length(); i++) {
			final JSONObject term = all.getJSONObject(i);
			if (fetchAll || toMillis(term.getString("TermEndDate")) > now) {
				final JSONObject out = withDates(term);
				final JSONObject appointment = term.optJSONObject("Appointment");
				if (appointment != null) {
					out.put("Appointment", new JSONObject().put("start", toMillis(appointment.getString("start"))).put("end", toMillis(appointment.getString("end"))));
				}
				result.put(out);
			}
		}
		return listOf("TermList", result);
	}

	private JSONObject planner(final String institution, final String acadCareer, final String termNo) throws JSONException {
		final JSONArray result = filter(filter(filter(data.getJSONArray("planner"), "institution", institution), "acadCareer", acadCareer), "termNo", termNo);
		return listOf("PlannerList", result);
	}

	/** The class followed by its related sections (the ones to pick a co-requisite from). */
	private JSONObject classDetails(final String institution, final String term, final String classNo, final String acadCareer) throws JSONException {
		final JSONObject c = findClass(institution, term, classNo);
		if (c == null || !c.getString("acadCareer").equalsIgnoreCase(acadCareer)) {
			return status(404, "Class " + classNo + " not found in term " + term).put("ClassList", new JSONArray());
		}
		final JSONArray result = new JSONArray().put(toOutput(c));
		for (final JSONObject child : children(c)) {
			result.put(toOutput(child));
		}
		return listOf("ClassList", result);
	}

	//**********
	// SEARCH
	//**********

	private JSONObject search(final JSONObject criteria, final int page) throws JSONException {
		final List<JSONObject> matches = new ArrayList<JSONObject>();
		for (final JSONObject c : classes) {
			if (matchesCriteria(c, criteria)) {
				matches.add(c);
			}
		}
		final int size = data.getInt("pageSize");
		final int first = (Math.max(page, 1) - 1) * size;
		final JSONArray result = new JSONArray();
		for (int i = first; i < matches.size() && i < first + size; i++) {
			result.put(toOutput(matches.get(i)));
		}
		final JSONObject answer = listOf("ClassList", result);
		answer.put("total", matches.size());
		answer.put("start", result.length() == 0 ? 0 : first + 1);
		answer.put("end", first + result.length());
		answer.put("nextPage", first + result.length() < matches.size() ? page + 1 : 0);
		return answer;
	}

	private static boolean matchesCriteria(final JSONObject c, final JSONObject criteria) throws JSONException {
		final Iterator<String> keys = criteria.keys();
		while (keys.hasNext()) {
			final String key = keys.next();
			final Object value = criteria.get(key);
			final List<String> wanted = new ArrayList<String>();
			if (value instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					addWanted(wanted, ((JSONArray) value).get(i));
				}
			} else {
				addWanted(wanted, value);
			}
			if (wanted.isEmpty()) {
				continue;
			}
			boolean any = false;
			for (final String w : wanted) {
				any |= matchesCriterion(c, key, w);
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	/** Adds the value as text; true becomes "Y", while false, null and blanks add nothing. */
	private static void addWanted(final List<String> wanted, final Object value) {
		if (value == null || value == JSONObject.NULL || Boolean.FALSE.equals(value)) {
			return;
		}
		final String s = Boolean.TRUE.equals(value) ? "Y" : String.valueOf(value).trim();
		if (!s.isEmpty()) {
			wanted.add(s);
		}
	}

	private static boolean matchesCriterion(final JSONObject c, final String key, final String wanted) throws JSONException {
		if ("keyword".equals(key)) {
			final StringBuilder text = new StringBuilder();
			for (final String field : TEXT_FIELDS) {
				text.append(c.optString(field)).append(' ');
			}
			text.append(c.optString("subject")).append(' ').append(c.optString("catalogNo")).append(' ').append(c.optString("classNo"));
			return contains(text.toString(), wanted);
		} else if ("openOnly".equals(key)) {
			return !"Y".equalsIgnoreCase(wanted) || number(c, "enrollmentTotal") < number(c, "enrollmentCap");
		} else if ("instructor".equals(key)) {
			final JSONArray instructors = c.optJSONArray("classInstructor");
			for (int i = 0; instructors != null && i < instructors.length(); i++) {
				if (contains(instructors.getJSONObject(i).optString("instructorName"), wanted)) {
					return true;
				}
			}
			return false;
		}
		final JSONArray meetings = c.optJSONArray("classMeeting");
		if ("startTime".equals(key) || "endTime".equals(key)) {
			final int bound = minutes(wanted);
			for (int i = 0; meetings != null && i < meetings.length(); i++) {
				final String time = meetings.getJSONObject(i).optString(key);
				if (!time.isEmpty() && ("startTime".equals(key) ? minutes(time) >= bound : minutes(time) <= bound)) {
					return true;
				}
			}
			return false;
		}
		if (c.has(key) && !(c.get(key) instanceof JSONArray)) {
			for (final String field : TEXT_FIELDS) {
				if (field.equals(key)) {
					return contains(c.getString(key), wanted);
				}
			}
			return wanted.equalsIgnoreCase(c.getString(key));
		}
		if (meetings != null && meetings.length() > 0 && meetings.getJSONObject(0).has(key)) {
			for (int i = 0; i < meetings.length(); i++) {
				if (wanted.equalsIgnoreCase(meetings.getJSONObject(i).optString(key))) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean contains(final String text, final String part) {
		return text.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
	}

	/** Minutes since midnight of "09:30 AM", "9:30 pm" or "21:30". */
	private static int minutes(final String time) {
		final String t = time.trim().toUpperCase(Locale.US);
		final boolean pm = t.endsWith("PM");
		final boolean am = t.endsWith("AM");
		final String[] hm = (am || pm ? t.substring(0, t.length() - 2).trim() : t).split(":");
		int hours = Integer.parseInt(hm[0].trim());
		final int mins = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
		if (pm && hours < 12) {
			hours += 12;
		} else if (am && hours == 12) {
			hours = 0;
		}
		return hours * 60 + mins;
	}

	//**********
	// ENROLLMENTS
	//**********

	private JSONObject currentEnrollments(final String email, final String term) throws JSONException {
		final Map<String, JSONObject> mine = enrollmentsOf(email);
		final JSONArray result = new JSONArray();
		for (final JSONObject c : classes) {
			final JSONObject record = mine.get(key(c));
			if (record != null && record.getString("termNo").equals(term)) {
				final JSONObject out = toOutput(c);
				out.put("enrollmentStatus", record.getString("status"));
				out.put("waitListPosition", record.getString("waitListPosition"));
				if (!record.optString("relatedClassNo").isEmpty()) {
					out.put("relatedClassNo", record.getString("relatedClassNo"));
				} else {
					out.remove("relatedClassNo");
				}
				result.put(out);
			}
		}
		return listOf("EnrollmentList", result);
	}

	private JSONObject enroll(final String email, final String institution, final String term, final String classNo, final boolean waitList, final String coreq) throws JSONException {
		final JSONObject c = findClass(institution, term, classNo);
		if (c == null) {
			return status(404, "Class " + classNo + " not found in term " + term);
		}
		final Plan plan = plan(email, c, coreq, null);
		final String error = plan.error != null ? plan.error : checkSeats(plan, waitList);
		if (error != null) {
			return status(409, error);
		}
		return status(200, enrollPlan(email, plan));
	}

	private JSONObject drop(final String email, final String institution, final String term, final String classNo, final String coreq) throws JSONException {
		final Map<String, JSONObject> mine = enrollmentsOf(email);
		final JSONObject c = findClass(institution, term, classNo);
		if (c == null || !mine.containsKey(key(c))) {
			return status(404, "You are not enrolled in class " + classNo + " in term " + term);
		}
		final List<JSONObject> toDrop = new ArrayList<JSONObject>();
		toDrop.add(c);
		if (!isBlank(coreq)) {
			final JSONObject other = findClass(institution, term, coreq);
			if (other == null || !mine.containsKey(key(other))) {
				return status(404, "You are not enrolled in class " + coreq + " in term " + term);
			}
			toDrop.add(other);
		}
		// A lecture goes with the section taken alongside it.
		if (!children(c).isEmpty() && !mine.get(key(c)).optString("relatedClassNo").isEmpty()) {
			final JSONObject section = findClass(null, term, mine.get(key(c)).getString("relatedClassNo"));
			if (!toDrop.contains(section)) {
				toDrop.add(section);
			}
		}
		final StringBuilder message = new StringBuilder("Dropped");
		for (final JSONObject d : toDrop) {
			dropOne(email, d);
			message.append(' ').append(describe(d)).append(',');
		}
		message.setLength(message.length() - 1);
		return status(200, message.append('.').toString());
	}

	/** Leaves class classNo (and the section taken with it when it is a lecture) for class "to". */
	private JSONObject swap(final String email, final String institution, final String term, final String classNo, final boolean waitList, final String to, final String coreq) throws JSONException {
		final Map<String, JSONObject> mine = enrollmentsOf(email);
		final JSONObject from = findClass(institution, term, classNo);
		if (from == null || !mine.containsKey(key(from))) {
			return status(404, "You are not enrolled in class " + classNo + " in term " + term);
		}
		final JSONObject target = isBlank(to) ? null : findClass(institution, term, to);
		if (target == null) {
			return status(404, "Class " + to + " not found in term " + term);
		}
		final List<JSONObject> leaving = new ArrayList<JSONObject>();
		leaving.add(from);
		final String related = mine.get(key(from)).optString("relatedClassNo");
		if (!children(from).isEmpty() && !related.isEmpty()) {
			leaving.add(findClass(null, term, related));
		}
		final Plan plan = plan(email, target, coreq, leaving);
		final String error = plan.error != null ? plan.error : checkSeats(plan, waitList);
		if (error != null) {
			return status(409, error);
		}
		for (final JSONObject d : leaving) {
			dropOne(email, d);
		}
		return status(200, "Swapped " + describe(from) + " for " + describe(target) + ". " + enrollPlan(email, plan));
	}

	/**
	 * What enrolling in c takes: c alone; a lecture with one of its sections (coreq); a section with its lecture
	 * (coreq), or the section alone when the lecture is already taken without one (linked to it then).
	 * Records of the classes in ignored count as gone. The plan's error says why it can't be done.
	 */
	private Plan plan(final String email, final JSONObject c, final String coreq, final List<JSONObject> ignored) throws JSONException {
		final Plan plan = new Plan();
		if (c == null) {
			plan.error = "Class not found.";
			return plan;
		}
		if (isEnrolled(email, c, ignored)) {
			plan.error = "You are already enrolled in " + describe(c) + ".";
			return plan;
		}
		plan.classes.add(c);
		final List<JSONObject> sections = children(c);
		final String term = c.getString("termNo");
		if (!sections.isEmpty()) {
			for (final JSONObject section : sections) {
				if (section.getString("classNo").equals(coreq)) {
					plan.classes.add(section);
					return plan;
				}
			}
			plan.error = isBlank(coreq) ? describe(c) + " must be taken with one of its related sections; choose one."
					: "Class " + coreq + " is not a related section of " + describe(c) + ".";
			return plan;
		}
		final String parentNo = c.optString("relatedClassNo");
		if (!parentNo.isEmpty()) {
			final JSONObject parent = findClass(null, term, parentNo);
			if (isEnrolled(email, parent, ignored)) {
				final JSONObject taken = findClass(null, term, enrollmentsOf(email).get(key(parent)).optString("relatedClassNo"));
				if (taken != null && !isIgnored(taken, ignored)) {
					plan.error = "You already take " + describe(taken) + " with " + describe(parent) + "; swap it instead.";
				}
				plan.linkedParent = parent;
			} else if (parentNo.equals(coreq)) {
				plan.classes.add(0, parent);
			} else {
				plan.error = describe(c) + " must be taken together with " + describe(parent) + ".";
			}
			return plan;
		}
		if (!isBlank(coreq)) {
			plan.error = describe(c) + " has no related sections.";
		}
		return plan;
	}

	/** The reason the plan's classes can't be taken (a class full, wait list full or not wanted), else null. */
	private static String checkSeats(final Plan plan, final boolean waitList) {
		for (final JSONObject c : plan.classes) {
			if (number(c, "enrollmentTotal") < number(c, "enrollmentCap")) {
				continue;
			}
			if (number(c, "waitListTotal") >= number(c, "waitListCap")) {
				return describe(c) + " is full and its wait list is full.";
			}
			if (!waitList) {
				return describe(c) + " is full. Enroll with the wait list option to be put on its wait list.";
			}
		}
		return null;
	}

	/** Takes a seat, or a wait-list place when full, in each class of the plan; returns what was done. */
	private String enrollPlan(final String email, final Plan plan) throws JSONException {
		final Map<String, JSONObject> mine = enrollmentsOf(email);
		final StringBuilder message = new StringBuilder();
		for (final JSONObject c : plan.classes) {
			final JSONObject record = new JSONObject();
			record.put("termNo", c.getString("termNo"));
			record.put("classNo", c.getString("classNo"));
			if (number(c, "enrollmentTotal") < number(c, "enrollmentCap")) {
				c.put("enrollmentTotal", String.valueOf(number(c, "enrollmentTotal") + 1));
				record.put("status", "E");
				record.put("waitListPosition", "");
				message.append("Enrolled in ").append(describe(c)).append(". ");
			} else {
				final int position = number(c, "waitListTotal") + 1;
				c.put("waitListTotal", String.valueOf(position));
				record.put("status", "W");
				record.put("waitListPosition", String.valueOf(position));
				message.append("Added to the wait list of ").append(describe(c)).append(", position ").append(position).append(". ");
			}
			mine.put(key(c), record);
			cartOf(email).remove(key(c));
		}
		final JSONObject first = plan.classes.get(0);
		final JSONObject companion = plan.classes.size() == 2 ? plan.classes.get(1) : plan.linkedParent;
		if (companion != null) {
			mine.get(key(first)).put("relatedClassNo", companion.getString("classNo"));
			mine.get(key(companion)).put("relatedClassNo", first.getString("classNo"));
		}
		return message.toString().trim();
	}

	/** Gives back the seat or wait-list place; later wait-list places of that class move up. */
	private void dropOne(final String email, final JSONObject c) throws JSONException {
		final JSONObject record = enrollmentsOf(email).remove(key(c));
		if ("W".equals(record.getString("status"))) {
			final int position = Integer.parseInt(record.getString("waitListPosition"));
			c.put("waitListTotal", String.valueOf(number(c, "waitListTotal") - 1));
			for (final Map<String, JSONObject> other : enrollments.values()) {
				final JSONObject r = other.get(key(c));
				if (r != null && "W".equals(r.getString("status")) && Integer.parseInt(r.getString("waitListPosition")) > position) {
					r.put("waitListPosition", String.valueOf(Integer.parseInt(r.getString("waitListPosition")) - 1));
				}
			}
		} else {
			c.put("enrollmentTotal", String.valueOf(number(c, "enrollmentTotal") - 1));
		}
		// The class it was taken with no longer has a companion.
		final String related = record.optString("relatedClassNo");
		if (!related.isEmpty()) {
			final JSONObject companion = enrollmentsOf(email).get(c.getString("termNo") + "|" + related);
			if (companion != null && c.getString("classNo").equals(companion.optString("relatedClassNo"))) {
				companion.remove("relatedClassNo");
			}
		}
	}

	private boolean isEnrolled(final String email, final JSONObject c, final List<JSONObject> ignored) {
		return enrollmentsOf(email).containsKey(key(c)) && !isIgnored(c, ignored);
	}

	private static boolean isIgnored(final JSONObject c, final List<JSONObject> ignored) {
		return ignored != null && ignored.contains(c);
	}

	private Map<String, JSONObject> enrollmentsOf(final String email) {
		Map<String, JSONObject> mine = enrollments.get(email);
		if (mine == null) {
			mine = new LinkedHashMap<String, JSONObject>();
			enrollments.put(email, mine);
		}
		return mine;
	}

	//**********
	// COLLEGE SCHEDULER
	//**********

	/** GET /mw/scheduler/<link id>: the classes of the student the link was given to, by term; 401 for no or an unknown link. */
	private void scheduler(final HttpExchange exchange, final String email) throws IOException, JSONException {
		if (email == null) {
			send(exchange, 401, "text/plain; charset=utf-8", "Invalid or missing link".getBytes(UTF8));
			return;
		}
		final StringBuilder html = new StringBuilder();
		final JSONArray terms = data.getJSONArray("terms");
		final Map<String, JSONObject> mine = enrollmentsOf(email);
		for (int i = 0; i < terms.length(); i++) {
			final StringBuilder items = new StringBuilder();
			for (final JSONObject record : mine.values()) {
				if (record.getString("termNo").equals(terms.getJSONObject(i).getString("TermNo"))) {
					items.append("<li>").append(CampusBackend.escape(findClass(null, record.getString("termNo"), record.getString("classNo")).getString("classTitle"))).append("</li>");
				}
			}
			if (items.length() > 0) {
				html.append("<h2>").append(CampusBackend.escape(terms.getJSONObject(i).getString("TermDescr"))).append("</h2><ul>").append(items).append("</ul>");
			}
		}
		final CampusBackend.Reply page = CampusBackend.Reply.page("College Scheduler", html);
		send(exchange, page.code, page.contentType, page.body);
	}

	//**********
	// SHOPPING CART
	//**********

	private JSONObject cartAdd(final String email, final String institution, final String term, final String classNo, final String acadCareer) throws JSONException {
		final JSONObject c = findClass(institution, term, classNo);
		if (c == null || !c.getString("acadCareer").equalsIgnoreCase(acadCareer)) {
			return status(404, "Class " + classNo + " not found in term " + term);
		}
		if (enrollmentsOf(email).containsKey(key(c))) {
			return status(409, "You are already enrolled in " + describe(c) + ".");
		}
		final List<String> cart = cartOf(email);
		if (cart.contains(key(c))) {
			return status(409, describe(c) + " is already in your shopping cart.");
		}
		cart.add(key(c));
		return status(200, describe(c) + " was added to your shopping cart.");
	}

	private JSONObject cartDrop(final String email, final String institution, final String term, final String classNo, final String acadCareer) throws JSONException {
		final JSONObject c = findClass(institution, term, classNo);
		if (c == null || !c.getString("acadCareer").equalsIgnoreCase(acadCareer) || !cartOf(email).contains(key(c))) {
			return status(404, "Class " + classNo + " is not in your shopping cart for term " + term);
		}
		cartOf(email).remove(key(c));
		return status(200, describe(c) + " was removed from your shopping cart.");
	}

	private JSONObject cartList(final String email, final String term) throws JSONException {
		final JSONArray result = new JSONArray();
		for (final String key : cartOf(email)) {
			final JSONObject c = findClass(null, key.substring(0, key.indexOf('|')), key.substring(key.indexOf('|') + 1));
			if (c.getString("termNo").equals(term)) {
				result.put(toOutput(c));
			}
		}
		return listOf("ClassList", result);
	}

	private List<String> cartOf(final String email) {
		List<String> cart = carts.get(email);
		if (cart == null) {
			cart = new ArrayList<String>();
			carts.put(email, cart);
		}
		return cart;
	}

	//**********
	// CLASSES
	//**********

	/** The class of that term and number (and institution, when given), or null. */
	private JSONObject findClass(final String institution, final String term, final String classNo) {
		for (final JSONObject c : classes) {
			if (c.optString("termNo").equals(term) && c.optString("classNo").equals(classNo)
					&& (institution == null || c.optString("institution").equalsIgnoreCase(institution))) {
				return c;
			}
		}
		return null;
	}

	/** The related sections of a lecture: the classes of its term whose relatedClassNo is its number. */
	private List<JSONObject> children(final JSONObject c) {
		final List<JSONObject> result = new ArrayList<JSONObject>();
		for (final JSONObject other : classes) {
			if (other.optString("termNo").equals(c.optString("termNo")) && c.optString("classNo").equals(other.optString("relatedClassNo"))) {
				result.add(other);
			}
		}
		return result;
	}

	/** The class as the app reads it: dates converted, open seats and related-section counts filled in. */
	private JSONObject toOutput(final JSONObject c) throws JSONException {
		final JSONObject out = withDates(c);
		out.put("enrollmentAvail", String.valueOf(Math.max(0, number(c, "enrollmentCap") - number(c, "enrollmentTotal"))));
		out.put("waitListAvail", String.valueOf(Math.max(0, number(c, "waitListCap") - number(c, "waitListTotal"))));
		final int related = children(c).size();
		out.put("relatedCount", String.valueOf(related));
		out.put("hasRelatedEnrollClasses", related > 0 ? "Y" : "N");
		return out;
	}

	/** A copy with the yyyy-MM-dd fields as "/Date(ms+0000)/". */
	private static JSONObject withDates(final JSONObject item) throws JSONException {
		final JSONObject out = new JSONObject(item.toString());
		for (final String field : DATE_FIELDS) {
			if (out.has(field)) {
				out.put(field, "/Date(" + toMillis(out.getString(field)) + "+0000)/");
			}
		}
		return out;
	}

	/** Epoch ms of "yyyy-MM-dd" (noon UTC), "yyyy-MM-ddTHH:mm" (UTC), or a relative date as campus.json takes it ("$today+N"). */
	private static long toMillis(final String date) throws JSONException {
		if (date.startsWith("$")) {
			return 1000L * ((Long) CampusStore.resolveTimes(date)).longValue();
		}
		if (date.indexOf('T') > 0) {
			return LocalDateTime.parse(date).toInstant(ZoneOffset.UTC).toEpochMilli();
		}
		return LocalDate.parse(date).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	private static String key(final JSONObject c) {
		return c.optString("termNo") + "|" + c.optString("classNo");
	}

	private static String describe(final JSONObject c) {
		return c.optString("subject") + " " + c.optString("catalogNo") + " section " + c.optString("classSection") + " (class " + c.optString("classNo") + ")";
	}

	private static int number(final JSONObject c, final String field) {
		final String s = c.optString(field).trim();
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static boolean isBlank(final String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The classes an enroll or swap request takes, the lecture a lone section joins, or why it can't. */
	private static final class Plan {
		final List<JSONObject> classes = new ArrayList<JSONObject>();
		JSONObject linkedParent;
		String error;
	}
}

package com.jalladex.utils;

import com.jalladex.utils.tuple.Tuple2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers with no Android dependency: string tests and conversions, lenient JSON readers,
 * file and stream reading, thread waits and a few calendar computations.
 */
public final class Utils {

	private Utils() {}

	//**********
	// STRINGS
	//**********

	public static boolean isStringNullOrEmpty(final String _string) {
		return _string == null || _string.length() == 0;
	}

	/**
	 * True for null, "" and strings made only of whitespace.
	 */
	public static boolean isTrimmedStringNullOrEmpty(final String _string) {
		return _string == null || _string.trim().length() == 0;
	}

	/**
	 * Null-safe equals: two nulls are equal, a null and a non-null are not.
	 */
	public static boolean isObjectsEqual(final Object _object1, final Object _object2) {
		if (_object1 == _object2) {
			return true;
		}
		if (_object1 == null || _object2 == null) {
			return false;
		}
		return _object1.equals(_object2);
	}

	/**
	 * Same size and isObjectsEqual element by element, in order. Two null lists are equal.
	 */
	public static boolean isListsEqual(final List<?> _list1, final List<?> _list2) {
		if (_list1 == _list2) {
			return true;
		}
		if (_list1 == null || _list2 == null) {
			return false;
		}
		if (_list1.size() != _list2.size()) {
			return false;
		}
		for (int i = 0; i < _list1.size(); i++) {
			if (!isObjectsEqual(_list1.get(i), _list2.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both values are rounded to the given number of decimals before comparing, so with 4
	 * decimals 45.50001 and 45.50004 are equal while 45.5001 and 45.5002 are not.
	 */
	public static boolean isDoubleLenientEqual(final double _value1, final double _value2, final int _decimals) {
		final double factor = Math.pow(10, _decimals);
		return Math.round(_value1 * factor) == Math.round(_value2 * factor);
	}

	public static boolean isValidEmailString(final String _string) {
		if (_string == null) {
			return false;
		}
		return EMAIL_PATTERN.matcher(_string).matches();
	}

	/**
	 * Lower case in the device's locale; null stays null.
	 */
	public static String toLowerCase(final String _string) {
		return _string == null ? null : _string.toLowerCase(Locale.getDefault());
	}

	/**
	 * Upper case in the device's locale; null stays null.
	 */
	public static String toUpperCase(final String _string) {
		return _string == null ? null : _string.toUpperCase(Locale.getDefault());
	}

	/**
	 * Lower-cases and strips accents one character at a time, so the result always has the same
	 * length as the input and a match found in it sits at the same offsets in the original. Null
	 * gives "".
	 */
	public static String normalizeString(final String _string) {
		if (_string == null) {
			return "";
		}
		final StringBuilder sb = new StringBuilder(_string.length());
		for (int i = 0; i < _string.length(); i++) {
			final char c = _string.charAt(i);
			// NFD splits an accented letter into its base letter followed by combining marks;
			// only the base letter is kept.
			final String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
			sb.append(Character.toLowerCase(decomposed.isEmpty() ? c : decomposed.charAt(0)));
		}
		return sb.toString();
	}

	/**
	 * Ordering for displayed names: null first, runs of digits compared by their numeric value
	 * ("Room 2" before "Room 10"), other text compared ignoring case and accents. Strings that are
	 * still equal then fall back to String.compareTo, so only identical strings return 0.
	 */
	public static int smartStringCompare(final String _string1, final String _string2) {
		if (_string1 == _string2) {
			return 0;
		}
		if (_string1 == null) {
			return -1;
		}
		if (_string2 == null) {
			return 1;
		}

		final int length1 = _string1.length();
		final int length2 = _string2.length();
		int index1 = 0;
		int index2 = 0;
		while (index1 < length1 && index2 < length2) {
			if (Character.isDigit(_string1.charAt(index1)) && Character.isDigit(_string2.charAt(index2))) {
				int end1 = index1;
				while (end1 < length1 && Character.isDigit(_string1.charAt(end1))) end1++;
				int end2 = index2;
				while (end2 < length2 && Character.isDigit(_string2.charAt(end2))) end2++;

				// Leading zeros are skipped (keeping one digit), then the longer number is the
				// bigger one and equal lengths compare digit by digit.
				int start1 = index1;
				while (start1 < end1 - 1 && _string1.charAt(start1) == '0') start1++;
				int start2 = index2;
				while (start2 < end2 - 1 && _string2.charAt(start2) == '0') start2++;

				final int digitsCount1 = end1 - start1;
				final int digitsCount2 = end2 - start2;
				if (digitsCount1 != digitsCount2) {
					return digitsCount1 < digitsCount2 ? -1 : 1;
				}
				for (int k = 0; k < digitsCount1; k++) {
					final int digit1 = Character.digit(_string1.charAt(start1 + k), 10);
					final int digit2 = Character.digit(_string2.charAt(start2 + k), 10);
					if (digit1 != digit2) {
						return digit1 < digit2 ? -1 : 1;
					}
				}

				index1 = end1;
				index2 = end2;
			} else {
				// A text run stops at the next digit. When only one side starts with a digit its
				// run is empty, so numbers sort before text.
				int end1 = index1;
				while (end1 < length1 && !Character.isDigit(_string1.charAt(end1))) end1++;
				int end2 = index2;
				while (end2 < length2 && !Character.isDigit(_string2.charAt(end2))) end2++;

				final int textCompared;
				synchronized (NAMES_COLLATOR) {
					textCompared = NAMES_COLLATOR.compare(_string1.substring(index1, end1), _string2.substring(index2, end2));
				}
				if (textCompared != 0) {
					return textCompared < 0 ? -1 : 1;
				}

				index1 = end1;
				index2 = end2;
			}
		}

		// One string is a prefix of the other in this ordering: the shorter one goes first.
		if (index1 < length1) {
			return 1;
		}
		if (index2 < length2) {
			return -1;
		}

		return Integer.signum(_string1.compareTo(_string2));
	}

	/**
	 * Cuts the string to at most _maxLength characters; shorter strings are returned as they are.
	 */
	public static String stringToMaxLengthString(final String _string, final int _maxLength) {
		if (_string == null || _string.length() <= _maxLength) {
			return _string;
		}
		return _string.substring(0, _maxLength);
	}

	/**
	 * At most _maxLength characters: a longer text is cut and ends with an ellipsis character that
	 * counts in the length. Null gives "".
	 */
	public static String ellipsizeText(final String _text, final int _maxLength) {
		if (_text == null) {
			return "";
		}
		if (_text.length() <= _maxLength) {
			return _text;
		}
		return _text.substring(0, Math.max(0, _maxLength - 1)) + "\u2026";
	}

	/**
	 * Null when the string is null or cannot be encoded.
	 */
	public static byte[] getUTF8StringBytes(final String _string) {
		if (_string == null) {
			return null;
		}
		try {
			return _string.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 32 lower-case hex characters of the MD5 of the UTF-8 bytes, or null if MD5 is unavailable.
	 */
	public static String stringToMD5(final String _string) {
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			final byte[] digest = messageDigest.digest(_string.getBytes("UTF-8"));
			final StringBuilder sb = new StringBuilder(digest.length * 2);
			for (final byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (final Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * Language code of the device's default locale, such as "en" or "fr".
	 */
	public static String getSystemLangage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Thumbnail of a YouTube video from any of its usual URL forms (watch?v=, youtu.be/, embed/,
	 * v/). Null when no video id is found in the URL.
	 */
	public static String getYoutubeVideoImageUrl(final String _videoUrl) {
		if (_videoUrl == null) {
			return null;
		}
		final Matcher matcher = YOUTUBE_VIDEO_ID_PATTERN.matcher(_videoUrl);
		if (!matcher.find()) {
			return null;
		}
		return "https://img.youtube.com/vi/" + matcher.group(1) + "/0.jpg";
	}

	//**********
	// COLLECTIONS <-> STRINGS
	//**********

	/**
	 * Elements joined with "," and no spaces, in iteration order: [1, 2, 3] gives "1,2,3". The
	 * stringTo...List methods read this format back.
	 */
	public static String objectCollectionToString(final Collection<?> _collection) {
		return objectCollectionToStringWithSeparator(_collection, COLLECTION_SEPARATOR);
	}

	public static String objectCollectionToString(final Object[] _array) {
		return objectCollectionToStringWithSeparator(Arrays.asList(_array), COLLECTION_SEPARATOR);
	}

	public static String objectCollectionToStringWithSeparator(final Collection<?> _collection, final String _separator) {
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (final Object object : _collection) {
			if (!first) {
				sb.append(_separator);
			}
			sb.append(String.valueOf(object));
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Reads back a string built by objectCollectionToString. Null or empty input gives an empty
	 * list; blank elements are skipped and the others are trimmed.
	 */
	public static List<String> stringToStringList(final String _string) {
		final List<String> result = new ArrayList<String>();
		if (isStringNullOrEmpty(_string)) {
			return result;
		}
		for (final String element : _string.split(COLLECTION_SEPARATOR)) {
			final String trimmedElement = element.trim();
			if (!trimmedElement.isEmpty()) {
				result.add(trimmedElement);
			}
		}
		return result;
	}

	/**
	 * Like stringToStringList; an element that is not a number throws NumberFormatException.
	 */
	public static List<Integer> stringToIntegersList(final String _string) {
		final List<Integer> result = new ArrayList<Integer>();
		for (final String element : stringToStringList(_string)) {
			result.add(Integer.valueOf(element));
		}
		return result;
	}

	/**
	 * Like stringToStringList; an element that is not a number throws NumberFormatException.
	 */
	public static List<Long> stringToLongsList(final String _string) {
		final List<Long> result = new ArrayList<Long>();
		for (final String element : stringToStringList(_string)) {
			result.add(Long.valueOf(element));
		}
		return result;
	}

	//**********
	// JSON
	//**********

	/**
	 * Required boolean that also accepts numbers (0 is false, anything else true) and the strings
	 * "true", "false", "1" and "0". A missing key or any other value throws JSONException.
	 */
	public static boolean getJSONBoolean(final JSONObject _jsonObject, final String _key) throws JSONException {
		final Object value = _jsonObject.get(_key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		if (value instanceof String) {
			final String stringValue = ((String) value).trim();
			if ("true".equalsIgnoreCase(stringValue) || "1".equals(stringValue)) {
				return true;
			}
			if ("false".equalsIgnoreCase(stringValue) || "0".equals(stringValue)) {
				return false;
			}
		}
		throw new JSONException("Value " + value + " at " + _key + " is not a boolean");
	}

	/**
	 * Null when the key is absent or null.
	 */
	public static Boolean getJSONOptionalBoolean(final JSONObject _jsonObject, final String _key) {
		return getJSONOptionalBoolean(_jsonObject, _key, null);
	}

	/**
	 * The optional readers never throw: an absent key, a JSON null or a value of the wrong type
	 * all give the default.
	 */
	public static Boolean getJSONOptionalBoolean(final JSONObject _jsonObject, final String _key, final Boolean _defaultValue) {
		if (_jsonObject.isNull(_key)) {
			return _defaultValue;
		}
		try {
			return getJSONBoolean(_jsonObject, _key);
		} catch (final JSONException e) {
			return _defaultValue;
		}
	}

	/**
	 * Null when the key is absent or null.
	 */
	public static Integer getJSONOptionalInteger(final JSONObject _jsonObject, final String _key) {
		return getJSONOptionalInteger(_jsonObject, _key, null);
	}

	public static Integer getJSONOptionalInteger(final JSONObject _jsonObject, final String _key, final Integer _defaultValue) {
		if (_jsonObject.isNull(_key)) {
			return _defaultValue;
		}
		try {
			return _jsonObject.getInt(_key);
		} catch (final JSONException e) {
			return _defaultValue;
		}
	}

	public static Long getJSONOptionalLong(final JSONObject _jsonObject, final String _key, final Long _defaultValue) {
		if (_jsonObject.isNull(_key)) {
			return _defaultValue;
		}
		try {
			return _jsonObject.getLong(_key);
		} catch (final JSONException e) {
			return _defaultValue;
		}
	}

	/**
	 * Null when the key is absent or null.
	 */
	public static String getJSONOptionalString(final JSONObject _jsonObject, final String _key) {
		return getJSONOptionalString(_jsonObject, _key, null);
	}

	public static String getJSONOptionalString(final JSONObject _jsonObject, final String _key, final String _defaultValue) {
		if (_jsonObject.isNull(_key)) {
			return _defaultValue;
		}
		try {
			return _jsonObject.getString(_key);
		} catch (final JSONException e) {
			return _defaultValue;
		}
	}

	/**
	 * An absent or null key gives an empty list; a value that is not an array throws.
	 */
	public static List<String> getJSONStringArray(final JSONObject _jsonObject, final String _key) throws JSONException {
		final List<String> result = new ArrayList<String>();
		if (_jsonObject.isNull(_key)) {
			return result;
		}
		final JSONArray jsonArray = _jsonObject.getJSONArray(_key);
		for (int i = 0; i < jsonArray.length(); i++) {
			result.add(jsonArray.getString(i));
		}
		return result;
	}

	/**
	 * An absent or null key gives an empty list; a value that is not an array throws.
	 */
	public static List<Integer> getJSONIntegerArray(final JSONObject _jsonObject, final String _key) throws JSONException {
		final List<Integer> result = new ArrayList<Integer>();
		if (_jsonObject.isNull(_key)) {
			return result;
		}
		final JSONArray jsonArray = _jsonObject.getJSONArray(_key);
		for (int i = 0; i < jsonArray.length(); i++) {
			result.add(jsonArray.getInt(i));
		}
		return result;
	}

	/**
	 * The value is an array of two-element arrays, [["a", "b"], ...], each read as a pair of
	 * strings. An absent or null key gives an empty list.
	 */
	public static List<Tuple2<String, String>> getJSONStringCoupleArray(final JSONObject _jsonObject, final String _key) throws JSONException {
		final List<Tuple2<String, String>> result = new ArrayList<Tuple2<String, String>>();
		if (_jsonObject.isNull(_key)) {
			return result;
		}
		final JSONArray jsonArray = _jsonObject.getJSONArray(_key);
		for (int i = 0; i < jsonArray.length(); i++) {
			final JSONArray couple = jsonArray.getJSONArray(i);
			result.add(new Tuple2<String, String>(couple.getString(0), couple.getString(1)));
		}
		return result;
	}

	/**
	 * The value is an array of two-element arrays, [["a", 1], ...], each read as a string and an
	 * integer. An absent or null key gives an empty list.
	 */
	public static List<Tuple2<String, Integer>> getJSONStringAndIntegerArray(final JSONObject _jsonObject, final String _key) throws JSONException {
		final List<Tuple2<String, Integer>> result = new ArrayList<Tuple2<String, Integer>>();
		if (_jsonObject.isNull(_key)) {
			return result;
		}
		final JSONArray jsonArray = _jsonObject.getJSONArray(_key);
		for (int i = 0; i < jsonArray.length(); i++) {
			final JSONArray couple = jsonArray.getJSONArray(i);
			result.add(new Tuple2<String, Integer>(couple.getString(0), couple.getInt(1)));
		}
		return result;
	}

	/**
	 * The value is a JSON object whose entries are read as strings, in the object's key order. An
	 * absent or null key gives an empty map.
	 */
	public static Map<String, String> getJSONObjectsMap(final JSONObject _jsonObject, final String _key) throws JSONException {
		final Map<String, String> result = new LinkedHashMap<String, String>();
		if (_jsonObject.isNull(_key)) {
			return result;
		}
		final JSONObject mapObject = _jsonObject.getJSONObject(_key);
		final Iterator<String> keysIterator = mapObject.keys();
		while (keysIterator.hasNext()) {
			final String mapKey = keysIterator.next();
			result.put(mapKey, mapObject.getString(mapKey));
		}
		return result;
	}

	//**********
	// FILES AND STREAMS
	//**********

	/**
	 * Reads the stream to its end as UTF-8. The stream is left open for the caller to close.
	 */
	public static String streamContentToString(final InputStream _inputStream) throws IOException {
		return new String(streamContentToByteArray(_inputStream), "UTF-8");
	}

	/**
	 * Whole content of the file as UTF-8, or null when the file does not exist.
	 */
	public static String fileContentToString(final File _file) throws IOException {
		if (!_file.exists()) {
			return null;
		}
		final FileInputStream fileInputStream = new FileInputStream(_file);
		try {
			return streamContentToString(fileInputStream);
		} finally {
			attemptCloseCloseable(fileInputStream);
		}
	}

	/**
	 * Replaces the file's content with the bytes, creating the file if needed.
	 */
	public static void writeBytesToFile(final String _filePath, final byte[] _bytes) throws IOException {
		final FileOutputStream fileOutputStream = new FileOutputStream(_filePath);
		try {
			fileOutputStream.write(_bytes);
			fileOutputStream.flush();
		} finally {
			attemptCloseCloseable(fileOutputStream);
		}
	}

	/**
	 * Downloads the whole body of the URL; blocks, so never call it on the UI thread.
	 */
	public static byte[] urlContentToByteArray(final String _url) throws IOException {
		final InputStream inputStream = new URL(_url).openStream();
		try {
			return streamContentToByteArray(inputStream);
		} finally {
			attemptCloseCloseable(inputStream);
		}
	}

	/**
	 * Closes without throwing; null is ignored and a failure is only printed.
	 */
	public static void attemptCloseCloseable(final Closeable _closeable) {
		if (_closeable == null) {
			return;
		}
		try {
			_closeable.close();
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	private static byte[] streamContentToByteArray(final InputStream _inputStream) throws IOException {
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int readCount;
		while ((readCount = _inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readCount);
		}
		return outputStream.toByteArray();
	}

	//**********
	// THREADS
	//**********

	/**
	 * Waits until the object is notified. Callers normally already hold its monitor and re-check
	 * their condition in a loop, since a wake-up does not mean the condition is met; taking the
	 * monitor here again is reentrant. An interruption is printed and ends the wait.
	 */
	public static void waitOnObject(final Object _object) {
		synchronized (_object) {
			try {
				_object.wait();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as waitOnObject, but returns after at most _timeoutMillis.
	 */
	public static void waitOnObject(final Object _object, final long _timeoutMillis) {
		synchronized (_object) {
			try {
				_object.wait(_timeoutMillis);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Thread.sleep with the interruption printed instead of thrown.
	 */
	public static void sleep(final long _millis) {
		try {
			Thread.sleep(_millis);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

	//**********
	// REFLECTION
	//**********

	/**
	 * The first generic type argument given to a superclass of _clazz. The result is a raw Class
	 * so callers can assign or cast it to the Class type they expect.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getClassGenericTypeParameter(final Class<?> _clazz) {
		return getClassGenericTypeParameter(_clazz, 0);
	}

	/**
	 * Walks up from _clazz to the nearest superclass declared with type arguments and returns the
	 * argument at _index, as its raw class when the argument is itself generic. Null when no
	 * superclass binds that argument to a concrete type.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getClassGenericTypeParameter(final Class<?> _clazz, final int _index) {
		Class<?> currentClass = _clazz;
		while (currentClass != null) {
			final Type genericSuperclass = currentClass.getGenericSuperclass();
			if (genericSuperclass instanceof ParameterizedType) {
				final Type[] typeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
				if (_index < typeArguments.length) {
					final Type typeArgument = typeArguments[_index];
					if (typeArgument instanceof Class) {
						return (Class) typeArgument;
					}
					if (typeArgument instanceof ParameterizedType) {
						return (Class) ((ParameterizedType) typeArgument).getRawType();
					}
				}
			}
			currentClass = currentClass.getSuperclass();
		}
		return null;
	}

	//**********
	// CALENDAR
	//**********

	public static GregorianCalendar timeMillisToGregorianCalendar(final long _timeMillis) {
		final GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTimeInMillis(_timeMillis);
		return gregorianCalendar;
	}

	/**
	 * Midnight, in the default time zone, of the day holding _timeMillis.
	 */
	public static long getDayStartMillis(final long _timeMillis) {
		final GregorianCalendar gregorianCalendar = timeMillisToGregorianCalendar(_timeMillis);
		gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
		gregorianCalendar.set(Calendar.MINUTE, 0);
		gregorianCalendar.set(Calendar.SECOND, 0);
		gregorianCalendar.set(Calendar.MILLISECOND, 0);
		return gregorianCalendar.getTimeInMillis();
	}

	/**
	 * Day before, as a Calendar.SUNDAY..SATURDAY code: SUNDAY gives SATURDAY.
	 */
	public static int getGregorianPreviousDayOfWeek(final int _gregorianDayOfWeek) {
		return _gregorianDayOfWeek == Calendar.SUNDAY ? Calendar.SATURDAY : _gregorianDayOfWeek - 1;
	}

	/**
	 * Day after, as a Calendar.SUNDAY..SATURDAY code: SATURDAY gives SUNDAY.
	 */
	public static int getGregorianNextDayOfWeek(final int _gregorianDayOfWeek) {
		return _gregorianDayOfWeek == Calendar.SATURDAY ? Calendar.SUNDAY : _gregorianDayOfWeek + 1;
	}

	/**
	 * Month name and year in the device's language, first letter capitalized: "September 2021".
	 */
	public static String getMonthAndYearString(final GregorianCalendar _gregorianCalendar) {
		final SimpleDateFormat monthAndYearFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
		monthAndYearFormat.setTimeZone(_gregorianCalendar.getTimeZone());
		final String monthAndYear = monthAndYearFormat.format(_gregorianCalendar.getTime());
		if (monthAndYear.isEmpty()) {
			return monthAndYear;
		}
		return toUpperCase(monthAndYear.substring(0, 1)) + monthAndYear.substring(1);
	}

	//**********
	// NESTED
	//**********

	/**
	 * normalizeString with its results kept, for text that is normalized again on every search
	 * keystroke. Safe to use from several threads.
	 */
	public static final class StringCachedNormalizer {

		public StringCachedNormalizer() {}

		public String normalizeString(final String _string) {
			if (_string == null) {
				return Utils.normalizeString(null);
			}
			synchronized (cache) {
				String normalized = cache.get(_string);
				if (normalized == null) {
					normalized = Utils.normalizeString(_string);
					cache.put(_string, normalized);
				}
				return normalized;
			}
		}

		private final Map<String, String> cache = new HashMap<String, String>();
	}

	private static final String COLLECTION_SEPARATOR = ",";

	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+\\-']+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

	private static final Pattern YOUTUBE_VIDEO_ID_PATTERN = Pattern.compile("(?:youtu\\.be/|/embed/|/v/|[?&]v=)([A-Za-z0-9_\\-]{11})");

	/**
	 * Primary strength: case and accents are ignored. Collator instances are not safe to share
	 * between threads, so every use is synchronized on it.
	 */
	private static final Collator NAMES_COLLATOR = createNamesCollator();

	private static Collator createNamesCollator() {
		final Collator collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		return collator;
	}
}

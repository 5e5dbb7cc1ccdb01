package com.jalladex.middlewareapi.resource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for middleware resources. It keeps the source JSONObject so get, getString, set and
 * toString all work on the raw data, and set changes that object in place.
 */
public class AbstractMWResource extends AbstractResource {
	private final JSONObject mJsonObject;
	
	protected AbstractMWResource(JSONObject jsonObject) {
		mJsonObject     = jsonObject;
	}
	
	/**
	 * Builds one T per array element through T's constructor that takes a JSONObject, so every
	 * class passed here must declare one. A null or empty array gives null, not an empty list.
	 */
	protected static <T> List<T> parse(final JSONArray entryArray, final Class<T> tClass) {
		if(entryArray==null || entryArray.length()==0) return null;
		Constructor<T> constructor = null;
		List<T> array = null;
		try {
			constructor = tClass.getDeclaredConstructor(JSONObject.class);
			array = new ArrayList<T>();
			for (int i = 0; i < entryArray.length(); i++) {
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				JSONObject tempEntry = entryArray.optJSONObject(i);
				if(tempEntry != null) {
					T _entry = constructor.newInstance(tempEntry);
					array.add(_entry);
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		// On any reflection failure the trace is printed and the list built so far is returned. If
		// the constructor lookup fails, that value is null.
		return array;
	}
	
	// Parses "/Date(millis)/" or "/Date(millis+hhmm)/", adding the whole-hour offset in milliseconds
	static long parseJsonDate(String jsonDate) {
	     if (jsonDate == null) return 0;
	     String dateValue = jsonDate;
	     int dateStart = dateValue.indexOf("/Date(");
	     if (dateStart < 0) return 0;
	     // 6 is the length of "/Date(", so the search for ')' starts after it. "/Date()" returns
	     // 0.
	     int dateEnd = dateValue.indexOf(')', dateStart + 6);
	     if (dateEnd <= dateStart + 6) return 0;

	     long offset = 0;
	     int sign = 0;
	     String millisecText = dateValue.substring(dateStart + 6, dateEnd);
	     // The check uses > 0 rather than >= 0, so a leading minus is read as a negative
	     // millisecond value, not as an offset. If both signs appear, '-' wins.
	     if ((millisecText.indexOf('-') > 0) || (millisecText.indexOf('+') > 0)) {
	         sign = (millisecText.indexOf('-') > 0) ? -1 : 1;
	         int signPos = (sign < 0) ? millisecText.indexOf('-') : millisecText.indexOf('+');
	         try {
	             // The hhmm value is divided by 100, so minutes are dropped: "/Date(1000+0230)/"
	             // gives 2 * 3600000 + 1000 = 7201000. An unparsable offset leaves it at 0.
	             offset = Long.parseLong(millisecText.substring(signPos + 1)) / 100 * (sign * 60 * 60 * 1000);
	         } catch (NumberFormatException ignored) {}
	         millisecText = millisecText.substring(0, signPos);
	     }
	     return Long.parseLong(millisecText) + offset;
	 }
	
	public static long toEpochMillis(String jsonDate) {
		if(jsonDate == null) return 0;
		return parseJsonDate(jsonDate);
	}
	
	@SuppressWarnings("unchecked")
	public<T> T get(String key) {
		return (T) mJsonObject.optString(key);
	}

	public String getString(String key){
		if(key == null) return null;
		return this.<String>get(key);
	}
	
	public void set(String key, int value) {
		try {
			mJsonObject.put(key, value);
		} catch (JSONException e) {e.printStackTrace();}
	}

	@Override
	public String toString() {
		return String.valueOf(mJsonObject);
	}
}

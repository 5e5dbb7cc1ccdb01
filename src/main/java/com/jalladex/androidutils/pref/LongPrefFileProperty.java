package com.jalladex.androidutils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A long stored in a SharedPreferences file, see PrefFileProperty.
 */
public class LongPrefFileProperty extends PrefFileProperty<Long> {

	public LongPrefFileProperty(Context context, String prefFileName, String key, long defaultValue) {
		super(context, prefFileName, key, defaultValue);
	}

	@Override
	protected Long readValue(SharedPreferences preferences, String key, Long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	@Override
	protected void writeValue(SharedPreferences.Editor editor, String key, Long value) {
		editor.putLong(key, value);
	}

}

package com.jalladex.androidutils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An int stored in a SharedPreferences file, see PrefFileProperty.
 */
public class IntegerPrefFileProperty extends PrefFileProperty<Integer> {

	public IntegerPrefFileProperty(Context context, String prefFileName, String key, int defaultValue) {
		super(context, prefFileName, key, defaultValue);
	}

	@Override
	protected Integer readValue(SharedPreferences preferences, String key, Integer defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	@Override
	protected void writeValue(SharedPreferences.Editor editor, String key, Integer value) {
		editor.putInt(key, value);
	}

}

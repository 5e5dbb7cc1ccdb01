package com.jalladex.androidutils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A String stored in a SharedPreferences file, see PrefFileProperty.
 */
public class StringPrefFileProperty extends PrefFileProperty<String> {

	public StringPrefFileProperty(Context context, String prefFileName, String key, String defaultValue) {
		super(context, prefFileName, key, defaultValue);
	}

	@Override
	protected String readValue(SharedPreferences preferences, String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	@Override
	protected void writeValue(SharedPreferences.Editor editor, String key, String value) {
		editor.putString(key, value);
	}

}

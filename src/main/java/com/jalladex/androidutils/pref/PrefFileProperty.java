package com.jalladex.androidutils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One value stored under a key of a private SharedPreferences file. The value is read once at
 * construction and kept in memory; setValue updates the memory copy and writes it to the file.
 * Subclasses define how the type is read from and written to the file.
 */
public abstract class PrefFileProperty<T> {

	private final SharedPreferences preferences;
	private final String key;
	private T value;

	protected PrefFileProperty(Context context, String prefFileName, String key, T defaultValue) {
		this.preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		this.key = key;
		// A key that was never written gives the default.
		this.value = preferences.contains(key) ? readValue(preferences, key, defaultValue) : defaultValue;
	}

	public synchronized T getValue() {
		return value;
	}

	public synchronized void setValue(T value) {
		this.value = value;
		SharedPreferences.Editor editor = preferences.edit();
		writeValue(editor, key, value);
		// The memory copy is already up to date, so the file is written in the background.
		editor.apply();
	}

	protected abstract T readValue(SharedPreferences preferences, String key, T defaultValue);

	protected abstract void writeValue(SharedPreferences.Editor editor, String key, T value);

}

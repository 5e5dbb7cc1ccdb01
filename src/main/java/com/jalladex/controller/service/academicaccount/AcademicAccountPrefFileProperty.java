package com.jalladex.controller.service.academicaccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalladex.androidutils.pref.PrefFileProperty;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The academic account of one integration, stored as its JSON text in a SharedPreferences file.
 * A null account removes the key.
 */
class AcademicAccountPrefFileProperty extends PrefFileProperty<AcademicAccount> {

	AcademicAccountPrefFileProperty(Context context, String prefFileName, String key, AcademicAccount defaultValue) {
		super(context, prefFileName, key, defaultValue);
	}

	@Override
	protected AcademicAccount readValue(SharedPreferences preferences, String key, AcademicAccount defaultValue) {
		String json = preferences.getString(key, null);
		if (json == null) {
			return defaultValue;
		}
		try {
			return new AcademicAccount(new JSONObject(json));
		} catch (JSONException e) {
			// Stored text that no longer parses is treated as no account.
			e.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	protected void writeValue(SharedPreferences.Editor editor, String key, AcademicAccount value) {
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toJSONString());
		}
	}

}

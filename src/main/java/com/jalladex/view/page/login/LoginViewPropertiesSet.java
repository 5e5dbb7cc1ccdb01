package com.jalladex.view.page.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Named string values of the login page's view state. toString gives the JSON text that is kept in
 * the view-state preferences, and the String constructor reads that text back.
 */
class LoginViewPropertiesSet {
	
	private final JSONObject properties;
	
	LoginViewPropertiesSet() {
		properties = new JSONObject();
	}
	
	/**
	 * Text that cannot be parsed gives an empty set, so every value then reads as null.
	 */
	LoginViewPropertiesSet(String _stateStr) {
		JSONObject parsedProperties;
		try {
			parsedProperties = new JSONObject(_stateStr);
		} catch (JSONException e) {
			e.printStackTrace();
			parsedProperties = new JSONObject();
		}
		properties = parsedProperties;
	}
	
	void putString(String _name, String _value) {
		try {
			properties.put(_name, _value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the name was never stored.
	 */
	String getString(String _name) {
		return properties.optString(_name, null);
	}
	
	@Override
	public String toString() {
		return properties.toString();
	}
}

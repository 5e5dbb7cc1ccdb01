package com.jalladex.studentlifemobileapi.resource.factory;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps resource classes to their web service path, and builds resources from JSON responses.
 * Each resource is built through its (JSONObject) constructor, or its (String) constructor when it
 * has none, after DATA_MUTATOR (if set) has rewritten the object. PlainTextResource is built from
 * the raw body. Parse failures surface as JSONException.
 */
public final class ResourceFactory {

	/**
	 * Developer rules applied to every JSON object before it is parsed into a resource. Null means
	 * no mutation.
	 */
	public static DataMutator DATA_MUTATOR = null;
	
	private ResourceFactory() {}
	
	/**
	 * "/" + the snake_case class simple name: School gives "/school", CampusPOICategory gives
	 * "/campus_poi_category", FCMRegistrationID gives "/fcm_registration_id". A "_" goes before an
	 * upper-case letter that follows a lower-case letter or digit, and before the last upper-case
	 * letter of a run when a lower-case letter follows it. PlainTextResource has no path (null).
	 */
	public static String getResourcePath(Class<?> resourceClass) {
		if (PlainTextResource.class.equals(resourceClass))
			return null;
		
		String name = resourceClass.getSimpleName();
		StringBuilder sb = new StringBuilder("/");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c) && i > 0) {
				char previous = name.charAt(i - 1);
				boolean afterLowerOrDigit = Character.isLowerCase(previous) || Character.isDigit(previous);
				boolean endOfUpperRun = Character.isUpperCase(previous) && i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
				if (afterLowerOrDigit || endOfUpperRun)
					sb.append('_');
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
	
	//==============================================================================
	// Single resource
	
	@SuppressWarnings("unchecked")
	public static <R extends AbstractResource> R createResourceFromJSON(Class<R> resourceClass, String jsonString) throws JSONException {
		if (PlainTextResource.class.equals(resourceClass))
			return (R) new PlainTextResource(jsonString);
		
		return createResourceFromJSON(resourceClass, new JSONObject(jsonString));
	}
	
	public static <R extends AbstractResource> R createResourceFromJSON(Class<R> resourceClass, JSONObject jsonObject) throws JSONException {
		if (DATA_MUTATOR != null)
			DATA_MUTATOR.performMutation(resourceClass, jsonObject);
		
		try {
			Constructor<R> constructor = getJSONObjectConstructor(resourceClass);
			if (constructor != null)
				return constructor.newInstance(jsonObject);
			
			return resourceClass.getConstructor(String.class).newInstance(jsonObject.toString());
		}
		catch (InvocationTargetException e) {
			// The resource constructor itself failed: rethrow its own exception.
			Throwable cause = e.getCause();
			if (cause instanceof JSONException)
				throw (JSONException) cause;
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw toJSONException(resourceClass, cause);
		}
		catch (ReflectiveOperationException e) {
			throw toJSONException(resourceClass, e);
		}
	}
	
	//==============================================================================
	// Lists
	
	/**
	 * The text must be a JSON array of objects.
	 */
	public static <R extends AbstractResource> List<R> createResourcesListFromJSON(Class<R> resourceClass, String jsonArrayString) throws JSONException {
		return createResourcesListFromJSON(resourceClass, new JSONArray(jsonArrayString));
	}
	
	/**
	 * Keeps the array order. The returned list is a new, modifiable list.
	 */
	public static <R extends AbstractResource> List<R> createResourcesListFromJSON(Class<R> resourceClass, JSONArray jsonArray) throws JSONException {
		List<R> resources = new ArrayList<R>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++)
			resources.add(createResourceFromJSON(resourceClass, jsonArray.getJSONObject(i)));
		return resources;
	}
	
	/**
	 * Never null: an absent or null key gives an empty list. A value that is not an array throws.
	 */
	public static <R extends AbstractResource> List<R> createResourcesListFromJSON(Class<R> resourceClass, JSONObject jsonObject, String key) throws JSONException {
		if (jsonObject.isNull(key))
			return new ArrayList<R>();
		
		return createResourcesListFromJSON(resourceClass, jsonObject.getJSONArray(key));
	}
	
	//==============================================================================
	
	private static <R> Constructor<R> getJSONObjectConstructor(Class<R> resourceClass) {
		try {
			return resourceClass.getConstructor(JSONObject.class);
		}
		catch (NoSuchMethodException e) {
			return null;
		}
	}
	
	private static JSONException toJSONException(Class<?> resourceClass, Throwable cause) {
		JSONException jsonException = new JSONException("Cannot build " + resourceClass.getName() + ": " + cause);
		jsonException.initCause(cause);
		return jsonException;
	}
	
}

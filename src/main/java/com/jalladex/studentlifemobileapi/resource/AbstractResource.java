package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.logs.RELogsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for API resources. JSON output is built by reflection over the concrete class's
 * fields, and equals compares that JSON.
 */
public abstract class AbstractResource {

	public AbstractResource(){}
	
	/**
	 * Reads nothing from the JSON; each subclass parses its own fields.
	 */
	public AbstractResource(JSONObject jsonObject){}
	
	public AbstractResource(String jsonString) throws JSONException{
		this(new JSONObject(jsonString));
	}
	
	/**
	 * Resources are converted to JSONObjects. Any other element is put into the array as it is.
	 */
	public static JSONArray resourceListToJSONArray(List<?> resourceList) {
		JSONArray jsonArray = new JSONArray();
		for(Object o:resourceList){
			if(o instanceof AbstractResource)
				o = toJSONObject((AbstractResource) o);

			jsonArray.put(o);
		}
		return jsonArray;
	}
	
	/*
	 * The code below deals with converting a Java Object to a JSONObject.
	 */
	
	public static JSONObject toJSONObject(AbstractResource abstractResource) {
		boolean makeFieldsAccessible = false;
		JSONObject resultJSON = toJSONObject(abstractResource, makeFieldsAccessible);
		return resultJSON;
	}
	
	/**
	 * Only fields declared on the runtime class are written, so fields a subclass inherits are
	 * left out. Static fields are skipped. Without makeFieldsAccessible, a field that cannot be
	 * read lands in the catch and is left out.
	 */
	public static JSONObject toJSONObject(AbstractResource abstractResource, boolean makeFieldsAccessible) {
		JSONObject resultJSON = new JSONObject();
		
		Class<?> abstractResourceClazz = abstractResource.getClass();
		
		for (Field field : abstractResourceClazz.getDeclaredFields()) { //only the fields declared on the concrete class
			
			if(Modifier.isStatic(field.getModifiers())){//escape static fields
				continue;
			}
			
			if(makeFieldsAccessible && !field.isAccessible())
				field.setAccessible(true);
			
			
			String fieldName = field.getName();
			Class<?> type = field.getType();
			
			try {
				if (boolean.class.equals(type)) {
					resultJSON.put(fieldName, field.getBoolean(abstractResource));
				}
				else if (int.class.equals(type)) {
					resultJSON.put(fieldName, field.getInt(abstractResource));
				}
				else if (long.class.equals(type)) {
					resultJSON.put(fieldName, field.getLong(abstractResource));
				}
				else if (double.class.equals(type)) {
					resultJSON.put(fieldName, field.getDouble(abstractResource));
				}
				else if (Boolean.class.equals(type) || Integer.class.equals(type) || Long.class.equals(type) || Double.class.equals(type)
						|| String.class.equals(type)) {
					//field.get is OK for boxed types and Strings
					resultJSON.put(fieldName, field.get(abstractResource));
				}
				else { //it's an object or a collection
					Object fieldObject = field.get(abstractResource);
					
					if(fieldObject == null){
						continue; // null object fields are skipped
					}
					
					if(fieldObject instanceof AbstractResource){ 
						fieldObject = ((AbstractResource) fieldObject).toJSONObject();
					}else if(!(fieldObject instanceof JSONObject) && !(fieldObject instanceof JSONArray)){
						// Maps become JSONObjects. Any other non-JSON value is handled as a List.
						// A value that is not a List ends in the catch below, and that field is
						// omitted.
						if(fieldObject instanceof Map){
							resultJSON.put(fieldName, new JSONObject((Map<?, ?>) fieldObject));
							continue;
						}
						fieldObject = resourceListToJSONArray((List<?>) fieldObject);
					}
					
					resultJSON.put(fieldName, fieldObject);
				}
			} catch (Throwable e) {
				RELogsManager.logPrintln(RELogsManager.LogCategory.MISC, 
						"Failed to read field: "+fieldName, 
						true //always log this
						);
				e.printStackTrace();
			}
		}
		return resultJSON;
	}
	
	//=====================================================================
	
	private static String toString(Object obj) {
		StringBuilder sb = new StringBuilder();
		Class<? extends Object> clazz = obj.getClass();
		
		String className = clazz.getName();
		
		Field[] declaredFields = clazz.getDeclaredFields();
		
		sb.append("<");
		sb.append(className);
		for (Field field : declaredFields) {
			sb.append(" ");
			sb.append(field.getName());
			sb.append("=");
			try {
				sb.append(field.get(obj));
			} catch (Throwable e) {
				sb.append("???");
			}
		}
		sb.append(" />");
		
		return sb.toString();
	}
	
	//======================================================
	// Rest of the class
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		
		if(obj instanceof AbstractResource){
			AbstractResource other = (AbstractResource)obj;
			
			try{
				String content = toJSONString();
				String contentToCompare= other.toJSONString();
				return content.equals(contentToCompare);
			}
			catch(Throwable t){
				t.printStackTrace();
				return false;
			}
		}
		
		return false;
	}

	// Resources equal by their JSON content get the same hash.
	@Override
	public int hashCode() {
		try{
			return toJSONString().hashCode();
		}
		catch(Throwable t){
			t.printStackTrace();
			return 0;
		}
	}

	public final JSONObject toJSONObject() {
		return toJSONObject(false);
	}
	
	public final JSONObject toJSONObject(boolean makeFieldsAccessible) {
		return toJSONObject(this, makeFieldsAccessible);
	}
	
	public final String toJSONString() {
		return toJSONObject().toString();
	}
	
	public final String toJSONString(int indentFactor) throws JSONException{
		return toJSONObject().toString(indentFactor);
	}
	
	@Override
	public String toString() {
		return AbstractResource.toString(this);
	}
	
	//============================

	public static abstract class AbstractSubResource extends AbstractResource{

		public AbstractSubResource() {
			super();
		}

		public AbstractSubResource(JSONObject jsonObject) {
			super(jsonObject);
		}

		public AbstractSubResource(String jsonString) throws JSONException {
			super(jsonString);
		}
		
	}
	
}

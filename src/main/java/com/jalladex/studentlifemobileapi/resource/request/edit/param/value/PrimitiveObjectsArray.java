package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Ordered list of Boolean, String, Double, Integer, Long, JSONObject and nested-array values, used
 * as an array param value. Duplicates are allowed.
 */
public class PrimitiveObjectsArray implements Iterable<Object>{

	private final List<Object> objectsList = new ArrayList<>();
	
	public PrimitiveObjectsArray() {}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public PrimitiveObjectsArray(final List objectsList) {
		this();
		for(final Object obj: objectsList) {
			if(obj instanceof Boolean) {
				addBoolean((Boolean)obj);
			}else if(obj instanceof String) {
				addString((String)obj);
			}else if(obj instanceof List) {
				// Each nested List is converted recursively into its own PrimitiveObjectsArray.
				addArray(new PrimitiveObjectsArray((List)obj));
			}else if(obj instanceof Double) {
				addDouble((Double)obj);
			}else if(obj instanceof Integer) {
				addInteger((Integer)obj);
			}else if(obj instanceof JSONObject) {
				addJSONObject((JSONObject)obj);
			}else if(obj instanceof Long) {
				addLong((Long)obj);
			}
		}
	}
	
	public void addArray(PrimitiveObjectsArray array) {
		this.objectsList.add(array);
	}
	
	public void addBoolean(Boolean value) {
		this.objectsList.add(value);
	}
	
	public void addDouble(Double value) {
		this.objectsList.add(value);
	}
	
	public void addInteger(Integer value) {
		this.objectsList.add(value);
	}
	
	public void addJSONObject(JSONObject jsonObject) {
		this.objectsList.add(jsonObject);
	}
	
	public void addLong(Long value) {
		this.objectsList.add(value);
	}
	
	public void addString(String value) {
		this.objectsList.add(value);
	}
	
	@Override
	public Iterator<Object> iterator() {
		return objectsList.iterator();
	}
	
	public void removeArray(PrimitiveObjectsArray array) {
		// Only the first equal element is removed. This class does not override equals, so only
		// the same instance matches.
		objectsList.remove(array);
	}
	
	public void removeBoolean(Boolean value) {
		objectsList.remove(value);
	}
	
	public void removeDouble(Double value) {
		objectsList.remove(value);
	}
	
	public void removeInteger(Integer value) {
		// Because the argument is an Integer, List.remove(Object) is chosen and not remove(int
		// index).
		objectsList.remove(value);
	}
	
	public void removeJSONObject(JSONObject jsonObject) {
		objectsList.remove(jsonObject);
	}
	
	public void removeLong(Long value) {
		objectsList.remove(value);
	}
	
	public void removeString(String value) {
		objectsList.remove(value);
	}
}

package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import org.json.JSONArray;

/**
 * The value of one edit param as put in a JSON body: a Boolean, String, Integer, Long, Double or
 * an array. getValue() gives an object org.json can serialize; an array becomes a JSONArray,
 * nested arrays included.
 */
public class PrimitiveObject {
	
	private final Object value;
	
	public PrimitiveObject(Boolean pValue) {
		value = pValue;
	}
	
	public PrimitiveObject(String pValue) {
		value = pValue;
	}
	
	public PrimitiveObject(Integer pValue) {
		value = pValue;
	}
	
	public PrimitiveObject(Long pValue) {
		value = pValue;
	}
	
	public PrimitiveObject(Double pValue) {
		value = pValue;
	}
	
	public PrimitiveObject(PrimitiveObjectsArray pValue) {
		value = toJSONArray(pValue);
	}
	
	private static JSONArray toJSONArray(PrimitiveObjectsArray pArray) {
		JSONArray lJSONArray = new JSONArray();
		for (Object lObject : pArray) {
			if (lObject instanceof PrimitiveObjectsArray) {
				lJSONArray.put(toJSONArray((PrimitiveObjectsArray) lObject));
			} else {
				lJSONArray.put(lObject);
			}
		}
		return lJSONArray;
	}
	
	public Object getValue() {
		return value;
	}
}

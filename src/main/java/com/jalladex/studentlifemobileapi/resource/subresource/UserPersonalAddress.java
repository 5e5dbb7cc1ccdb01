package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Postal address of a user. address_type is required: 1 is the primary address, 0 a secondary
 * one. Every text part is optional and defaults to "".
 */
@SuppressWarnings("serial")
public class UserPersonalAddress extends AbstractResource.AbstractSubResource {

	public final int address_type;
	public final String address_1;
	public final String address_2;
	public final String address_3;
	public final String city;
	public final String province;
	public final String country;
	public final String postal_code;
	
	public UserPersonalAddress(JSONObject jObject) throws JSONException {
		super(jObject);
		
		address_type = jObject.getInt("address_type");
		address_1 = Utils.getJSONOptionalString(jObject, "address_1", "");
		address_2 = Utils.getJSONOptionalString(jObject, "address_2", "");
		address_3 = Utils.getJSONOptionalString(jObject, "address_3", "");
		city = Utils.getJSONOptionalString(jObject, "city", "");
		province = Utils.getJSONOptionalString(jObject, "province", "");
		country = Utils.getJSONOptionalString(jObject, "country", "");
		postal_code = Utils.getJSONOptionalString(jObject, "postal_code", "");
	}
	
}

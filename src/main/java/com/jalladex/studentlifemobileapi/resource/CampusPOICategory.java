package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category record. category_type_id is kept as the raw int and is not mapped to CategoryType here.
 */
public class CampusPOICategory extends AbstractResource {

	////////////////////////////////////////////////////////
	// Enum static fields
	////////////////////////////////////////////////////////
	
	public enum CategoryType {
		/**
		 * Each constant carries its own numeric value. DINING.categoryType is 2 while
		 * DINING.ordinal() is 1, so compare against categoryType.
		 */
		BUILDING(1),
		DINING(2),
		LOCATION(3);
		
		public final int categoryType;
		
		CategoryType(int categoryType){
			this.categoryType = categoryType;
		}
	}

	////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////
	public final int    	id;						//": 20,
	public final int    	category_type_id;		//": 191,
	public final String 	name;					//": "Dormitories",
	public final String 	img_url;				//": "http://....png",
	/**
	 * Kept as sent, for example "080808", with no '#' prefix added.
	 */
	public final String 	color;					//": "080808",

	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////
	public CampusPOICategory(JSONObject obj) throws JSONException {
		id               = obj.getInt("id");                       
		category_type_id = obj.getInt("category_type_id");  
		name             = obj.getString("name");            
		img_url          = obj.getString("img_url");         
		color            = obj.getString("color");                             
	}
}

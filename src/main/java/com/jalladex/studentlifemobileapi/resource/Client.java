package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Client extends AbstractResource{
	
	////////////////////////////////////////////////////////
	// static methods
	////////////////////////////////////////////////////////
	public static String getBrandingColor(Client client, boolean isSandbox){
		if(client == null) return null;
		
		SimpleSchool s = getUniqueBrandingSchool(client, isSandbox);
		return s == null ? client.getRawBrandingColor() : s.branding_color;
	}
	
	public static String getBrandingLogoURL(Client client, boolean isSandbox){
		if(client == null) return null;
		
		SimpleSchool s = getUniqueBrandingSchool(client, isSandbox);
		return s == null ? client.getRawLogoURL() : s.logo_url;
	}
	
	public static String getBrandingName(Client client, boolean isSandbox){
		if(client == null) return null;
		
		SimpleSchool s = getUniqueBrandingSchool(client, isSandbox);
		return s == null ? client.getRawName() : s.name;
	}
	
	
	
	
	
	
	
	
	
	////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////	
	public final int    	id;                   
	@Deprecated
	public final String 	name;                 
	@Deprecated
	public final String 	branding_color;       
	@Deprecated
	public final String 	logo_url;             
	public final List<SchoolGroup> school_groups;
	public final boolean 	has_login_button_on_welcome_page;
	public final String 	tos_str;
	public final String 	tos_data_dict;
	public final boolean	has_update;
	public final boolean	is_update_mandatory;
	
	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////	
	public Client(String json) throws JSONException{
		this(new JSONObject(json));
	}

	public Client(JSONObject obj) throws JSONException {
		super(obj);

		id =          obj.getInt("id");                                                                                                    
		name =          obj.getString("name");                                              
		branding_color =       obj.getString("branding_color");                                   
		logo_url =          obj.getString("logo_url");                                           
		school_groups =  ResourceFactory.createResourcesListFromJSON(SchoolGroup.class, obj, "school_groups");
		// Unlike the other optional flags, this one defaults to true when absent.
		has_login_button_on_welcome_page = Utils.getJSONOptionalBoolean(obj, "has_login_button_on_welcome_page", true);
		tos_str = Utils.getJSONOptionalString(obj, "tos_str", "");
		tos_data_dict = Utils.getJSONOptionalString(obj, "tos_data_dict", "");
		has_update = Utils.getJSONOptionalBoolean(obj, "has_update", false);
		is_update_mandatory = Utils.getJSONOptionalBoolean(obj, "is_update_mandatory", false);
	}
	
	////////////////////////////////////////////////////////
	// Getters
	////////////////////////////////////////////////////////
	public SchoolGroup getFirstProdSchoolGroup(){
		// Returns the first non-sandbox group in list order. Later groups are ignored by every
		// getter below.
		for(SchoolGroup schoolGroup : school_groups)
			if(!schoolGroup.is_sandbox)
				return schoolGroup;
		return null;
	}
	
	public SchoolGroup getFirstSandboxSchoolGroup(){
		for(SchoolGroup schoolGroup : school_groups)
			if(schoolGroup.is_sandbox)
				return schoolGroup;
		return null;
	}

	public final SimpleSchool getFirstSandboxSchool(){
		SchoolGroup schoolGroup = getFirstSandboxSchoolGroup();
		if(schoolGroup != null && !schoolGroup.schools.isEmpty())
			return schoolGroup.schools.get(0);
		return null;
	}

	public List<SimpleSchool> getProdSchools(){
		SchoolGroup schoolGroup = getFirstProdSchoolGroup();
		// Returns null, not an empty list, when no matching group exists.
		return schoolGroup == null ? null : schoolGroup.schools;
	}
	
	public List<SimpleSchool> getSandboxSchools(){
		SchoolGroup schoolGroup = getFirstSandboxSchoolGroup();
		return schoolGroup == null ? null : schoolGroup.schools;
	}
	
	public String getRawLogoURL(){
		return logo_url;
	}
	
	public String getRawName(){
		return name;
	}
	
	private String getRawBrandingColor(){
		return branding_color;
	}
	
	
	
	
	
	
	////////////////////////////////////////////////////////
	// Logic methods
	////////////////////////////////////////////////////////
	private static SimpleSchool getUniqueBrandingSchool(Client client, boolean isSandbox){
		if(client == null) return null;
		
		List<SimpleSchool> schoolList = isSandbox ? client.getSandboxSchools() : client.getProdSchools();
		// Only a list of exactly one school counts. With 3 prod schools, or no prod group at all,
		// this returns null and the callers fall back to the client-level value.
		if(schoolList != null && schoolList.size() == 1)
			return schoolList.get(0);
		return null;
	}
	
	/**
	 * Builds HTML from tos_str, replacing each key of tos_data_dict with a link. Each value must
	 * be an array of at least two strings, [link text, url]. Anything else, including text that
	 * does not parse as a JSON object, makes the method return "".
	 */
	public String getTosHTMLText(){
		String fullTosStr = null;
		String resolvedText = "";

		if(tos_data_dict == null)
			return resolvedText;

		Map<String, Tuple2<String, String>> linkMap = new HashMap<>();
		try{
			JSONObject obj = new JSONObject(tos_data_dict);
			Iterator<String> keys = obj.keys();
			while(keys.hasNext()){
				String key = keys.next();
				JSONArray valuesArray = obj.getJSONArray(key);

				String linkText = valuesArray.getString(0);
				String urlStr = valuesArray.getString(1);

				linkMap.put(key, new Tuple2<>(linkText, urlStr));
			}

			fullTosStr = tos_str;
		}catch (Throwable t) {
			t.printStackTrace();
			return "";
		}

		//go and replace the links in the TOS string using the linkMap
		resolvedText = fullTosStr.replaceAll("\n", "<br>");

		// HashMap order is unspecified, so keys that contain one another may be replaced in any
		// order.
		for(String linkReplaceKey : (Set<String>) linkMap.keySet()){
			Tuple2<String, String> val = linkMap.get(linkReplaceKey);

			String res;
			// An empty url replaces the key with the link text alone. When both the text and the
			// url are empty, the key is removed.
			if(Utils.isStringNullOrEmpty(val.get2())){
				res = "";

				if(!Utils.isStringNullOrEmpty(val.get1())) {
					res = val.get1();
				}
			}else{
				res = "<a href="+val.get2()+">"+val.get1()+"</a>";
			}

			//match the key literally, not as a regular expression, and insert the link as it is
			resolvedText = resolvedText.replace(linkReplaceKey, res);
		}

		// Example: tos_str "Read TERMS\nnow" with {"TERMS":["Terms","u"]} gives "<html>Read <a
		// href=u>Terms</a><br>now</html>", because newlines become <br> before the keys are
		// replaced.
		return "<html>"+resolvedText+"</html>";
	}
}

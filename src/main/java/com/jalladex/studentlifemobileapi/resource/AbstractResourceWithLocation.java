package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONObject;

public abstract class AbstractResourceWithLocation extends AbstractResource {

	
	AbstractResourceWithLocation() {
		super();
	}

	AbstractResourceWithLocation(JSONObject jsonObject) {
		super(jsonObject);
	}

	//=========================================================
	
	public static String getLocationString(AbstractResourceWithLocation obj) {
		if(obj == null)
			return "";
		
		boolean shouldAddLinebreak = true; 
		StringBuilder locSB = new StringBuilder();
		
		if(!Utils.isStringNullOrEmpty(obj.getLocation())){
			locSB.append(obj.getLocation());
			shouldAddLinebreak = false;
		}
		if(!Utils.isStringNullOrEmpty(obj.getRoom())){
			if(!shouldAddLinebreak)
				locSB.append(" - ");
			locSB.append(obj.getRoom());
			shouldAddLinebreak = false;
		}
		
		if(!Utils.isStringNullOrEmpty(obj.getAddress())){
			if(!shouldAddLinebreak)
				locSB.append("\n");
			locSB.append(obj.getAddress());
		}
		
		return locSB.toString();
	}
	
	public abstract String getLocation();
	
	public abstract String getRoom();
	
	public abstract String getAddress();
	
}

package com.jalladex.middlewareapi.resource;

import java.util.List;

import org.json.JSONObject;

public class InstructionModes extends AbstractMWResource {
	static { try { new InstructionModes(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } }
	public final String Mode,Descr;

	public InstructionModes(JSONObject jsonObject) {
		super(jsonObject); 
		Mode = jsonObject.optString("Mode", null);
		Descr = jsonObject.optString("Descr", null);
	}
	
	/**
	 * The array key is "InstructionModeList". A null input or a missing or empty array gives null.
	 */
	public static List<InstructionModes> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        return parse(jsonObject.optJSONArray("InstructionModeList"), InstructionModes.class);
	}
}

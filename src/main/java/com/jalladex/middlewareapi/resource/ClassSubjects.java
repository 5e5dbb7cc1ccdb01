package com.jalladex.middlewareapi.resource;

import java.util.List;

import org.json.JSONObject;

public class ClassSubjects extends AbstractMWResource {
	static { try { new ClassSubjects(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } }

	public final String Subject,SubjectDescr, Institution;
	
	public ClassSubjects(JSONObject jsonObject) {
		super(jsonObject); 
        Subject = jsonObject.optString("Subject", null);
		SubjectDescr = jsonObject.optString("SubjectDescr", null);
		Institution = jsonObject.optString("Institution", null);
	}
	
	/**
	 * The array key is "SubjectList". A null input or an empty array gives null.
	 */
	public static List<ClassSubjects> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
        return parse(jsonObject.optJSONArray("SubjectList"), ClassSubjects.class);
	}
}

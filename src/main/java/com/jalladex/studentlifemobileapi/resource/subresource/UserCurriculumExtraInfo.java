package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCurriculumExtraInfo extends AbstractResource.AbstractSubResource {

	public final List<SubCurriculum> departments, majors, minors;
	
	/**
	 * The three lists come from the same factory call on different keys. super(json) is not called
	 * here.
	 */
	public UserCurriculumExtraInfo(JSONObject json) throws JSONException {
		departments = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "departments");
		majors      = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "majors");
		minors      = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "minors");
	}
	
}

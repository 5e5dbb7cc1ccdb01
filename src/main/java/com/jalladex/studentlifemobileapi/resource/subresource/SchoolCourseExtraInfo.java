package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class SchoolCourseExtraInfo extends AbstractResource.AbstractSubResource {
    public final int school_term_id, calendar_id;

    public final String grading_mode_str, final_grade;

    /**
     * school_term_id defaults to -1 when missing. The other three keys are required and throw
     * JSONException if absent.
     */
    public SchoolCourseExtraInfo(JSONObject jObject) throws JSONException {
        super();

        school_term_id = Utils.getJSONOptionalInteger(jObject, "school_term_id", Integer.valueOf(-1));
        calendar_id = jObject.getInt("calendar_id");
        grading_mode_str = jObject.getString("grading_mode_str");
        final_grade = jObject.getString("final_grade");
    }
}

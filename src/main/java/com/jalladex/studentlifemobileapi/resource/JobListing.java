package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job posting. Every key except email, phone and location is required, and a missing one throws
 * JSONException.
 */
public class JobListing extends AbstractResource
{
    /**
     * Year-of-study levels with their short codes, e.g. UNDERGRADUATE_SECOND_YEAR has codeString
     * "U2". year_of_study keeps raw strings and is not converted to this enum here.
     */
    public enum YearOfStudyCode
    {
        UNDERGRADUATE_FIRST_YEAR ("U1"),
        UNDERGRADUATE_SECOND_YEAR("U2"),
        UNDERGRADUATE_THIRD_YEAR ("U3"),
        UNDERGRADUATE_FOURTH_YEAR("U4"),
        MASTER_GRADUATE_ANY_YEAR ("MS"),
        POST_GRADUATE_PHD_ANY_YEAR("PHD");

        public final String codeString;

        private YearOfStudyCode(String codeString)
        {
            this.codeString = codeString;
        }
    }

    public final  int		  			                  id;
    public final  String                                title;
    public final  String                          description;
    public final  String                        how_to_apply;
    public final  int                               store_id;
    public final  String                          store_name;
    public final  String                      store_logo_url;
    public final  String                          store_email;
    /**
     * application_deadline and contract_start are ints read with getInt, so values outside the int
     * range are not kept exactly.
     */
    public final  int                  application_deadline;
    public final  int                        contract_start;
    public final  List<String>                         tags;
    public final  List<String>                 year_of_study;
    public final  boolean                       is_full_time;
    public final  boolean                       is_part_time;
    public final  boolean                           is_summer;
    public final  boolean                       is_internship;
    public final  boolean                         is_credited;
    public final  boolean                        is_volunteer;
    public final  boolean                        is_oncampus;
    public final  String                                email;
    public final  String                                phone;
    public final  String                             location;

	public JobListing(JSONObject json) throws JSONException
	{
		super(json);
		id                     = json.getInt("id");
        title                  = json.getString("title");
        description            = json.getString("description");
        how_to_apply           = json.getString("how_to_apply");
        store_id               = json.getInt("store_id");
        store_name             = json.getString("store_name");
        store_logo_url         = json.getString("store_logo_url");
        store_email            = json.getString("store_email");
        application_deadline   = json.getInt("application_deadline");
        contract_start         = json.getInt("contract_start");
        tags                   = Utils.getJSONStringArray(json, "tags");
        year_of_study          = Utils.getJSONStringArray(json, "year_of_study");
        // These flags go through Utils.getJSONBoolean rather than json.getBoolean. Nothing here
        // makes them exclusive, so a listing can be both full-time and part-time.
        is_full_time           = Utils.getJSONBoolean(json, "is_full_time");
        is_part_time           = Utils.getJSONBoolean(json, "is_part_time");
        is_summer              = Utils.getJSONBoolean(json, "is_summer");
        is_internship          = Utils.getJSONBoolean(json, "is_internship");
        is_credited            = Utils.getJSONBoolean(json, "is_credited");
        is_volunteer           = Utils.getJSONBoolean(json, "is_volunteer");
        is_oncampus            = Utils.getJSONBoolean(json, "is_oncampus");
        // Optional contact and location fields.
        email                  = Utils.getJSONOptionalString(json, "email");
        phone                  = Utils.getJSONOptionalString(json, "phone");
        location               = Utils.getJSONOptionalString(json, "location");
	}

}

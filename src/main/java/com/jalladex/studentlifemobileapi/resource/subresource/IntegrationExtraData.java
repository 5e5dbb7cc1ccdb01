package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class IntegrationExtraData extends AbstractResource.AbstractSubResource {

    /**
     * Known values of extra_data_type.
     */
    public static final int EXTRA_DATA_TYPE_ENROLLMENT = 1;
    public static final int EXTRA_DATA_TYPE_DIRECTORY = 2;
    public static final int EXTRA_DATA_TYPE_FOLLETT = 3;

    public final int id, school_id, extra_data_type;
    public final IntegrationConfigData config_data;

    public IntegrationExtraData(JSONObject jObject) throws JSONException {
        super(jObject);

        // id defaults to 0. school_id and extra_data_type also read as 0 when missing.
        id = Utils.getJSONOptionalInteger(jObject, "id", Integer.valueOf(0));
        school_id = jObject.optInt("school_id");
        extra_data_type = jObject.optInt("extra_data_type");
        // Null when the key is absent. If the key is present but is not an object, JSONException
        // is thrown.
        config_data = jObject.has("config_data") ?
                ResourceFactory.createResourceFromJSON(IntegrationConfigData.class, jObject.getJSONObject("config_data")) : null;

    }

}

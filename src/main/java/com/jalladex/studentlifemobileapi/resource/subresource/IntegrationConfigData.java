package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class IntegrationConfigData extends AbstractResource.AbstractSubResource {

    public final String url;
    public final boolean enablePlanner;
    public final boolean enableSwap;
    public final boolean shoppingCart;
    public final boolean enablefulltimerangesearch;
    public final List<ScopingFields> scopingFields;
    public final List<DynamicFields> DefaultList, DetailsView;
    public final List<RequestCycleI> client_int;


    public IntegrationConfigData(JSONObject jObject) throws JSONException {
        super(jObject);

        // url stays null when absent, instead of optString's usual empty string.
        url = jObject.optString("url", null);
        // Missing flags read as false.
        enablePlanner = jObject.optBoolean("enablePlanner");
        enableSwap = jObject.optBoolean("enableSwap");
        shoppingCart = jObject.optBoolean("shoppingCart");
        enablefulltimerangesearch = jObject.optBoolean("enablefulltimerangesearch");
        // Each list is read from its own key of this object. DefaultList and DetailsView share the
        // DynamicFields shape.
        scopingFields = ResourceFactory.createResourcesListFromJSON(ScopingFields.class, jObject, "scopingFields");
        DefaultList = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, jObject, "DefaultList");
        DetailsView = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, jObject, "DetailsView");
        client_int = ResourceFactory.createResourcesListFromJSON(RequestCycleI.class, jObject, "client_int");
    }

}

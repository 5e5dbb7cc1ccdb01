package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class DynamicFields extends AbstractResource.AbstractSubResource {

    public final int Position, FontSize, TabletFontSize, PhoneFontSize, TextColor;

    public final String Name, Alignment, Label, Type, Scope;
    public final boolean IsBold, DisplayValueBelowTitle, UnderlineValue;

    /**
     * Never throws, because every key is optional. Missing numbers become 0, missing booleans
     * false and missing strings "". Keys are case-sensitive and capitalised as shown.
     */
    public DynamicFields(JSONObject jObject) {
        super(jObject);
        Position = jObject.optInt("Position");
        FontSize = jObject.optInt("FontSize");
        TabletFontSize = jObject.optInt("TabletFontSize");
        PhoneFontSize = jObject.optInt("PhoneFontSize");
        TextColor = jObject.optInt("TextColor");

        Name = jObject.optString("Name");
        Alignment = jObject.optString("Alignment");
        Label = jObject.optString("Label");
        Type = jObject.optString("Type");
        Scope = jObject.optString("Scope");

        IsBold = jObject.optBoolean("IsBold");
        DisplayValueBelowTitle = jObject.optBoolean("DisplayValueBelowTitle");
        UnderlineValue = jObject.optBoolean("UnderlineValue");

    }

}

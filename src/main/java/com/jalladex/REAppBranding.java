package com.jalladex;

import android.content.Context;
import android.graphics.Color;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;

public class REAppBranding {

    private static int[] getCategoriesColors(Context _context) {
        return _context.getResources().getIntArray(R.array.categories_colors);
    }

    public static int getCategoryColorForIndex(Context _context, int _index) {

        int[] categoriesColors = getCategoriesColors(_context);

        // An empty array returns black instead of a modulo by zero.
        if (categoriesColors.length < 1) {
            return Color.BLACK;
        }

        // The index wraps: with 5 colors, index 7 maps to 2.
        return categoriesColors[_index % categoriesColors.length];
    }


    public static void updateBrandingColor(Context _context, Client _client, School _school, boolean _useV1) {

        // Without a client or a school there is nothing to take the branding color from
        if (_client == null && _school == null) {
            return;
        }

        // The school color takes precedence over the client color; an unparseable value becomes
        // white.
        int brandingColor = AndroidUtils.parseColor(_school == null ? Client.getBrandingColor(_client, _useV1) : _school.branding_color, Color.WHITE);

        AppBranding.updateBrandingColor(_context, brandingColor, brandingColor);
    }
}

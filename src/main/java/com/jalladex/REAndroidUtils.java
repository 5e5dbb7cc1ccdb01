package com.jalladex;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.page.AbstractPage;

public class REAndroidUtils {

    /**
     * Without permission 1, enabling is deferred until the user taps the my-location button and
     * grants it.
     */
    public static void enableGoogleMapLocation(final MainActivity _mainActivity, final GoogleMap _map) {
        final Runnable attemptEnableMyLocation = new Runnable() {

            @Override
            public void run() {
                try {
                    // Any failure is only printed; the map is left without the change.
                    _map.setMyLocationEnabled(true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        if (_mainActivity.getPermissionsManager().hasPermission(1)) {

            attemptEnableMyLocation.run();

        } else {

            final Runnable permissionGrantedRunnable = new Runnable() {

                @Override
                public void run() {
                    // Removing the listener after the grant stops later taps from asking for the
                    // permission again.
                    _map.setOnMyLocationButtonClickListener(null);
                    attemptEnableMyLocation.run();
                }
            };

            _map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                @Override
                public boolean onMyLocationButtonClick() {

                    _mainActivity.getPermissionsManager().runActionWithPermission(1, true, permissionGrantedRunnable);

                    // Returning false lets the map run its default button behaviour as well.
                    return false;
                }
            });

        }
    }

    /**
     * Falls back to the screen width when there is no controller or no top page; a view not yet
     * measured reports 0.
     */
    public static float getCurrentPageWidth(MainActivity _activity) {

        REController controller = _activity.getController();
        if (controller != null) {

            AbstractPage page = controller.getMainView().getPagesContainer().getTopPage();

            if (page != null) {

                return page.getView().getMeasuredWidth();
            }
        }

        return AndroidUtils.getScreenWidth(_activity);

    }

    /**
     * A null calendar or an unparseable color both give the branding color.
     */
    public static int getUserCalendarColor(Context _context, UserCalendar c) {
        if (c == null) {
            return AppBranding.getBrandingColorForUIControl(_context);
        } else {
            Integer color = AndroidUtils.parseColor(c.color);
            return color == null ? AppBranding.getBrandingColorForUIControl(_context) : color;
        }
    }

}

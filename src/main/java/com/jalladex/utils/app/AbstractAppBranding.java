package com.jalladex.utils.app;

import com.jalladex.utils.app.model.AppSerializedPreference;

/**
 * Holds the branding preferences once per process; the app context passed first decides which
 * subclass creates them.
 */
public abstract class AbstractAppBranding<T extends AbstractAppContext<?>> {

    public static <T> int getBrandingColorForUIControl(final AbstractAppContext<T> _appContext) {
        return getUIBrandingColor(_appContext);
    }

    /**
     * Created on first use under the class lock and reused afterwards, so contexts passed by later
     * calls are ignored.
     */
    public static <T> AppSerializedPreference<Integer> getBrandingColorPref(final AbstractAppContext<T> _appContext) {
        if (brandingColor == null) {
            synchronized (AbstractAppBranding.class) {
                if (brandingColor == null) {
                    brandingColor = getInstance(_appContext).createBrandingColorPreference(_appContext, BRANDING_COLOR_DEFAULT_VALUE);
                }
            }
        }

        return brandingColor;
    }

    /**
     * Only the first caller's context creates the instance; every later call returns that same
     * instance whatever context it passes.
     */
    private static <T> AbstractAppBranding<AbstractAppContext<T>> getInstance(final AbstractAppContext<T> _appContext) {
        if (currentInstance == null) {
            synchronized (AbstractAppBranding.class) {
                if (currentInstance == null) {
                    currentInstance = _appContext.createAppBranding();
                }
            }
        }
        return currentInstance;
    }

    private static <T> int getUIBrandingColor(final AbstractAppContext<T> _appContext) {
        Integer uiBrandingColor = getUIBrandingColorPref(_appContext).getValue();
        // A stored null means unset, so the default colour is returned instead.
        return uiBrandingColor == null ? BRANDING_COLOR_DEFAULT_VALUE : uiBrandingColor;
    }

    public static <T> AppSerializedPreference<Integer> getUIBrandingColorPref(final AbstractAppContext<T> _appContext) {
        if (uiBrandingColor == null) {
            synchronized (AbstractAppBranding.class) {
                if (uiBrandingColor == null) {
                    uiBrandingColor = getInstance(_appContext).createUIBrandingColorPreference(_appContext, BRANDING_COLOR_DEFAULT_VALUE);
                }
            }
        }

        return uiBrandingColor;
    }

    protected abstract AppSerializedPreference<Integer> createBrandingColorPreference(final T _platformContext, int _defaultValue);

    protected abstract AppSerializedPreference<Integer> createUIBrandingColorPreference(final T _platformContext, int _defaultValue);

    /**
     * As a signed int, 0xFF000000 is -16777216, plus 0x777777 (7829367) gives -8947849.
     */
    private static final int BRANDING_COLOR_DEFAULT_VALUE = -8947849; // 0xFF777777

    private static AppSerializedPreference<Integer> brandingColor;
    private static AppSerializedPreference<Integer> uiBrandingColor;
    private static AbstractAppBranding currentInstance;

}

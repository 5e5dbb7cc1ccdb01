package com.jalladex.androidutils.app;

import android.content.Context;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.AbstractMainService;
import com.jalladex.androidutils.pref.IntegerPrefFileProperty;
import com.jalladex.utils.app.AbstractAppBranding;
import com.jalladex.utils.app.model.AppSerializedPreference;

/**
 * Stores both branding colors in the "UIState" preference file and pushes changes to the current
 * main activity.
 */
public class AppBranding extends AbstractAppBranding<AppContext>{

	/**
	 * Colors last pushed to an activity. Both start at 0 and are set only once an activity has
	 * been found.
	 */
	private static int lastActivityAppliedBrandingColor,
			lastActivityAppliedUIBrandingColor;

	/**
	 * Reads the color resource, not the stored branding preference.
	 */
	public static int getBrandingColorForTitleBar(Context context) {
		return AndroidUtils.getColor(context, R.color.app_title_bar_background_color);
	}

	public static int getBrandingColorForUIControl(Context context) {
		// Resolves the process-wide AppContext before delegating to the inherited overload.
		return getBrandingColorForUIControl(AppContext.getInstance(context));
	}

	public static void updateBrandingColor(Context context, int newColor, int newUIColor) {
		AppContext appContext = AppContext.getInstance(context);

		// Both colors are persisted even when no activity is reachable to apply them.
		getBrandingColorPref(appContext).setValue(newColor);
		getUIBrandingColorPref(appContext).setValue(newUIColor);

		broadcastBrandingColorToActivity(context, newColor, newUIColor);
	}

	private static void broadcastBrandingColorToActivity(Context context, int brandingColor, int uiBrandingColor) {
		// Skips the push only when both colors equal the pair last applied.
		if (brandingColor != lastActivityAppliedBrandingColor || uiBrandingColor != lastActivityAppliedUIBrandingColor) {
			AbstractMainActivity activity = null;
			if (context instanceof AbstractMainActivity)
				activity = (AbstractMainActivity) context;
			else if (context instanceof AbstractMainService<?>)
				activity = ((AbstractMainService<?>)context).getCurrentActivity();

			// Since nothing is recorded when no activity is found, a later call with the same
			// colors still attempts the push.
			if (activity != null) {
				lastActivityAppliedBrandingColor = brandingColor;
				lastActivityAppliedUIBrandingColor = uiBrandingColor;

				activity.applyBrandingColorToActivity();
			}
		}

	}

	@Override
	protected AppSerializedPreference<Integer> createBrandingColorPreference(AppContext appContext, int defaultColor) {
		IntegerPrefFileProperty fileProperty = new IntegerPrefFileProperty(appContext.platformContext,
				AbstractMainActivity.PREF_FILE_NAME_UI_STATE, "branding_color", -8947849);

		return new AppSerializedPreference<Integer>() {
			@Override
			public Integer getValue() {
				return fileProperty.getValue();
			}
			@Override
			public void setValue(Integer value) {
				fileProperty.setValue(value);
			}
		};
	}

	@Override
	protected AppSerializedPreference<Integer> createUIBrandingColorPreference(AppContext appContext, int defaultColor) {
		IntegerPrefFileProperty fileProperty = new IntegerPrefFileProperty(appContext.platformContext,
				AbstractMainActivity.PREF_FILE_NAME_UI_STATE, "ui_branding_color", -8947849);

		return new AppSerializedPreference<Integer>() {
			@Override
			public Integer getValue() {
				return fileProperty.getValue();
			}
			@Override
			public void setValue(Integer value) {
				fileProperty.setValue(value);
			}
		};
	}

}

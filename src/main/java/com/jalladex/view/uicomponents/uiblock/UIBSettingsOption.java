package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.controller.mainactivity.MainActivity;

/**
 * A single settings entry. It takes a MainActivity to match the cast that UIBSettingsOptionsGroup
 * uses when it creates it.
 */
public class UIBSettingsOption extends AbstractUIBText {

    UIBSettingsOption(MainActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() { return R.layout.component_ui_block_settings_option; }

    @Override
    protected int getContentTextViewId() { return R.id.component_ui_block_settings_option_button; }

    public static final class Params extends AbstractUIBText.Params<UIBSettingsOption> {

        public Params(Context context) {
            super(context);
        }

    }

}

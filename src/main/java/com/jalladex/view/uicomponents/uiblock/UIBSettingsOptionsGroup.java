package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class UIBSettingsOptionsGroup extends AbstractUIB<UIBSettingsOptionsGroup.Params> {

    private LinearLayout mainContainer;

    UIBSettingsOptionsGroup(MainActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_settings_options_group;
    }

    @Override
    protected void initView(View v) {
        mainContainer = (LinearLayout)v.findViewById(R.id.component_ui_block_settings_option_group_container);
    }

    @Override
    public void setParams(Params params) {
        // Old rows are removed first, so repeated setParams calls do not stack duplicate options.
        mainContainer.removeAllViews();

        // An empty option list hides the whole group instead of showing an empty container.
        if (params.optionsList.isEmpty()) {
            setVisible(false);
        }
        else {
            setVisible(true);

            for (AbstractUIBText.Params param : params.optionsList) {
                // The context must be a MainActivity or this cast throws; each option gets a newly
                // created block.
                final UIBSettingsOption emoticonUIBUI = UIBlocksContainer.createUIBlock((MainActivity)context, UIBSettingsOption.class);
                emoticonUIBUI.setParams(param);
                mainContainer.addView(emoticonUIBUI.getInflatedView());
            }
        }
    }

    public static final class Params extends AbstractUIBParams<UIBSettingsOptionsGroup> {

        final List<UIBSettingsOption.Params> optionsList = new ArrayList<>();

        public Params(Context context) {
            super(context);
        }
        
        /**
         * Options are shown in the order they are added, and duplicates are kept.
         */
        public Params addOption(UIBSettingsOption.Params param) {
            optionsList.add(param);
            return this;
        }

    }

}

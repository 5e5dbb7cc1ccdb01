package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Search field using the home header layout. Each getter maps a base-class role to a view id, so
 * each id must exist in that layout.
 */
public class UIBSearchHeaderHome extends AbstractUIBSearchField<UIBSearchHeaderHome.Params> {

    UIBSearchHeaderHome(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId()          { return R.layout.component_ui_block_search_header_home; }

    @Override
    public int getBackButtonViewId()        { return R.id.component_ui_block_search_header_home_back_button; }

    @Override
    public int getClearSearchButtonViewId() { return R.id.component_ui_block_search_header_home_clear_search_button; }

    @Override
    public int getEditTextViewId()          { return R.id.component_ui_block_search_header_home_edit_text; }

    @Override
    public int getProgressbarViewId()       { return R.id.component_ui_block_search_header_home_progressbar; }

    public final static class Params extends AbstractUIBSearchField.Params<UIBSearchHeaderHome> {

        public Params(Context context) {
            super(context);
        }

    }

}

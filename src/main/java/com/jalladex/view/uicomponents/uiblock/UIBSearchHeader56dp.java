package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Search field using the 56dp header layout. Each getter maps a base-class role to a view id, so
 * each id must exist in that layout.
 */
public class UIBSearchHeader56dp extends AbstractUIBSearchField<UIBSearchHeader56dp.Params> {

    UIBSearchHeader56dp(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId()          { return R.layout.component_ui_block_search_header_56_dp; }

    @Override
    public int getBackButtonViewId()        { return R.id.component_ui_block_search_header_56_dp_back_button; }

    @Override
    public int getClearSearchButtonViewId() { return R.id.component_ui_block_search_header_56_dp_clear_search_button; }

    @Override
    public int getEditTextViewId()          { return R.id.component_ui_block_search_header_56_dp_edit_text; }

    @Override
    public int getProgressbarViewId()       { return R.id.component_ui_block_search_header_56_dp_progressbar; }

    public final static class Params extends AbstractUIBSearchField.Params<UIBSearchHeader56dp> {

        public Params(Context context) {
            super(context);
        }

    }

}

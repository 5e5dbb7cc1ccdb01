package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.jalladex.R;

/**
 * Row made of a base row item plus a radio button; its Params own one Params object for each
 * child.
 */
public class UIBRowItemRadio extends AbstractUIB<UIBRowItemRadio.Params> {
    private UIBVBaseRowItem mBaseRowItem;
    private UIBVRadioButton mRadioButton;

    UIBRowItemRadio(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_row_item_radio;
    }

    @Override
    protected void initView(View v) {
        mBaseRowItem = (UIBVBaseRowItem) v.findViewById(R.id.component_ui_block_row_item_radio_base);
        mRadioButton = (UIBVRadioButton) v.findViewById(R.id.component_ui_block_row_item_radio_button);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // Both children are refreshed on every call from the Params objects built in the
        // constructor.
        mBaseRowItem.setParams(params.baseRowItemParams);
        mRadioButton.setParams(params.radioButtonParams);
    }

    public final static class Params extends AbstractUIBParams<UIBRowItemRadio> {
        final UIBBaseRowItem.Params baseRowItemParams;
        final UIBRadioButton.Params radioButtonParams;

        public Params(Context context) {
            super(context);
            // The outer row is painted white and the inner base row is made transparent, so only
            // the white background shows.
            setBackgroundColor(Color.WHITE);

            baseRowItemParams = new UIBBaseRowItem.Params(context);
            baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);

            radioButtonParams = new UIBRadioButton.Params(context);
        }

        /**
         * Only the title and the selection are exposed; the title goes to the base row item.
         */
        public Params setTitle(String title) {
            baseRowItemParams.setTitle(title);
            return this;
        }

        public Params setSelected(boolean selected) {
            radioButtonParams.setSelected(selected);
            return this;
        }
    }
}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

/**
 * Concrete row item with its icon on the right; all behaviour comes from the base class.
 */
public class UIBRightIconRowItem extends AbstractUIBRightIconRowItem<AbstractUIBRightIconRowItem.Params> {

    public UIBRightIconRowItem(Context context) {
        super(context);
    }

    /**
     * Every setter below only narrows the return type to this Params, so chained calls keep the
     * concrete type.
     */
    public final static class Params extends AbstractUIBRightIconRowItem.Params<UIBRightIconRowItem> {

        public Params(Context context) {
            super(context);
        }

        @Override
        public Params setTitle(Integer title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Params setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Params setDescription(Integer description) {
            super.setDescription(description);
            return this;
        }

        @Override
        public Params setDescription(String description) {
            super.setDescription(description);
            return this;
        }

        @Override
        public Params setIconImageResId(Integer iconImageResId) {
            super.setIconImageResId(iconImageResId);
            return this;
        }

        @Override
        public Params setIconColor(Integer iconColor) {
            super.setIconColor(iconColor);
            return this;
        }
    }

}

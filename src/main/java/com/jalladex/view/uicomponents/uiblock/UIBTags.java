package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.utils.Utils;

public class UIBTags extends AbstractUIBLeftNeutralColorIconRowItem<UIBTags.Params> {

    UIBTags(Context context) {
        super(context);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // The block hides itself when the tag text is null or empty.
        setVisible(!Utils.isStringNullOrEmpty(params.contentText));
    }

    public final static class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTags> {
        private String contentText;

        public Params(Context context) {
            super(context);
            // Faint title style and unlimited description lines, so a long tag list wraps in full
            // instead of being cut off.
            applyFaintTitleStyle();
            baseRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
        }

        @Override
        protected int getIconImageResId() {
            return R.drawable.ic_buyandsell;
        }

        public Params setContentText(String contentText) {
            // The text is kept here as well because setParams decides visibility from it.
            this.contentText = contentText;
            setDescription(contentText);
            return this;
        }

    }

}

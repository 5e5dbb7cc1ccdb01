package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.WallComment;

/**
 * Comment variant that shows getCommentRawText as plain text. No auto-link mask is set here, so
 * the layout controls link detection.
 */
public class UIBSocialGroupCommentRaw extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentRaw.Params> {

    private TextView bodyTextView;

    UIBSocialGroupCommentRaw(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_social_group_comment_raw;
    }

    @Override
    protected void initView(View v) {
        // The base class binds the shared comment views first; only the body view is bound here.
        super.initView(v);

        bodyTextView = (TextView)v.findViewById(R.id.component_ui_block_social_group_comment_body_textview);
    }

    @Override
    protected void setBodyTextFromSGC(WallComment wallComment) {
        bodyTextView.setText(wallComment.getCommentRawText());
    }

    public final static class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentRaw> {

        public Params(Context context, WallComment wallComment) {
            super(context, wallComment);
        }

    }

}

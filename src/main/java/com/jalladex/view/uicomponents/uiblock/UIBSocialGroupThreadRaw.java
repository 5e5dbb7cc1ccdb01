package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/**
 * Thread variant that shows the plain message, either cut to two lines or in full.
 */
public class UIBSocialGroupThreadRaw extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadRaw.Params> {

    private TextView bodyTextView;

    UIBSocialGroupThreadRaw(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() { return R.layout.component_ui_block_social_group_thread_raw; }

    @Override
    protected void initView(View v) {
        super.initView(v);

        bodyTextView = (TextView)v.findViewById(R.id.component_ui_block_social_group_thread_body_textview);
    }

    @Override
    protected void setBodyTextFromSGT(SocialGroupThread thread) {
        bodyTextView.setText(thread.message);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // Ellipsized mode caps the body at 2 lines with link detection off; otherwise lines are
        // unlimited and all link types are detected.
        bodyTextView.setMaxLines(params.isTextEllipsized ? 2 : Integer.MAX_VALUE);
        bodyTextView.setAutoLinkMask(params.isTextEllipsized ? 0 : Linkify.ALL);
    }

    public final static class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadRaw> {

        public Params(Context context, SocialGroupThread wallThread) {
            super(context, wallThread);
        }

    }

}

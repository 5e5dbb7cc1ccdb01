package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.WallComment;

/**
 * Comment variant that renders getCommentHtmlText in a web view; the shared comment parts come
 * from the base class.
 */
public class UIBSocialGroupCommentHTML extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentHTML.Params> {

    private UIBVWebViewWithLocalHTML mBodyWebView;

    UIBSocialGroupCommentHTML(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_social_group_comment_html;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mBodyWebView = (UIBVWebViewWithLocalHTML)v.findViewById(R.id.component_ui_block_social_group_comment_body_webview);
    }

    @Override
    protected void setBodyTextFromSGC(WallComment wallComment) {
        // A new web view Params is built from the comment's HTML on every call.
        mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(wallComment.getCommentHtmlText()));
    }

    public final static class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentHTML> {

        public Params(Context context, WallComment wallComment) {
            super(context, wallComment);
        }
    }

}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/**
 * Thread variant that renders message_html in a web view; the shared thread parts come from the
 * base class.
 */
public class UIBSocialGroupThreadHTML extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadHTML.Params> {

    private UIBVWebViewWithLocalHTML mBodyWebView;

    UIBSocialGroupThreadHTML(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() { return R.layout.component_ui_block_social_group_thread_html; }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mBodyWebView = (UIBVWebViewWithLocalHTML)v.findViewById(R.id.component_ui_block_social_group_thread_body_webview);
    }

    @Override
    protected void setBodyTextFromSGT(SocialGroupThread thread) {
        // A new web view Params is built from the thread's HTML on every call.
        mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(thread.message_html));
    }

    public final static class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadHTML> {

        public Params(Context context, SocialGroupThread wallThread) {
            super(context, wallThread);
        }

    }

}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;

/**
 * Announcement variant that renders the body from message_html in a web view; the shared parts
 * come from the base class.
 */
public class UIBSchoolCourseAnnouncementHTML extends AbstractUIBCourseAnnouncement {

    private UIBVWebViewWithLocalHTML bodyWebView;

    UIBSchoolCourseAnnouncementHTML(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_school_course_announcement_html;
    }

    @Override
    protected void initView(View v) {
        // super.initView binds the shared announcement views; this class adds only the body view.
        super.initView(v);

        bodyWebView = (UIBVWebViewWithLocalHTML) v.findViewById(R.id.component_ui_block_school_course_announcement_body_webview);
    }

    @Override
    protected void setBodyTextFromSGT(AbstractUIBCourseAnnouncement.Params params, SchoolCourseAnnouncement sca) {
        // A new web view Params is built on each call, and the params argument is not used here.
        bodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(sca.message_html));
    }

    public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBSchoolCourseAnnouncementHTML> {

        public Params(Context context, SchoolCourseAnnouncement schoolCourseAnnouncement) {
            super(context, schoolCourseAnnouncement);
        }

    }

}

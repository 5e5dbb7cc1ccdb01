package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;

/**
 * Announcement variant that shows the body as plain message text.
 */
public class UIBSchoolCourseAnnouncementRaw extends AbstractUIBCourseAnnouncement {

    private TextView bodyTextView;

    UIBSchoolCourseAnnouncementRaw(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_school_course_announcement_raw;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        bodyTextView = (TextView)v.findViewById(R.id.component_ui_block_school_course_announcement_body_textview);
    }

    @Override
    protected void setBodyTextFromSGT(AbstractUIBCourseAnnouncement.Params params, SchoolCourseAnnouncement sca) {
        // Summary mode turns link detection off (mask 0); the full view linkifies web, email,
        // phone and map addresses.
        bodyTextView.setAutoLinkMask(params.summaryViewMode ? 0 : Linkify.ALL);
        // The mask must be set before setText, because TextView applies auto-link when the text is
        // set.
        bodyTextView.setText(sca.message);
    }

    public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBSchoolCourseAnnouncementRaw> {

        public Params(Context context, SchoolCourseAnnouncement schoolCourseAnnouncement) {
            super(context, schoolCourseAnnouncement);
        }

    }

}

package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.RETimeFormatter;

/**
 * Compact course announcement entry; read entries use gray for both the icon and the text.
 */
public class UIBSchoolCourseAnnouncementCompact extends AbstractUIB<UIBSchoolCourseAnnouncementCompact.Params> {

    private ViewWithFlatScaledBackground iconView;
    private TextView                     titleTextView;
    private TextView                     timeTextView;

    private TextView messageTextView;

    UIBSchoolCourseAnnouncementCompact(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_school_course_announcement_compact;
    }

    @Override
    protected void initView(View v) {
        iconView = (ViewWithFlatScaledBackground) v.findViewById(R.id.component_ui_block_school_course_announcement_compact_icon);
        titleTextView = (TextView)v.findViewById(R.id.component_ui_block_school_course_announcement_compact_title_textview);
        timeTextView = (TextView)v.findViewById(R.id.component_ui_block_school_course_announcement_compact_time_textview);
        messageTextView = (TextView)v.findViewById(R.id.component_ui_block_school_course_announcement_compact_message_textview);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // Unread entries pass 0, which as an ARGB colour is fully transparent; read entries use
        // gray.
        int iconFillColor = 0;
        if (params.isRead) {
            iconFillColor = AndroidUtils.getColor(context, R.color.gray);
        }
        iconView.setAllPaintColors(iconFillColor);

        // One colour for title, time and message: gray when read, dark_gray4 otherwise.
        int mainTextColor = AndroidUtils.getColor(context, params.isRead ? R.color.gray : R.color.dark_gray4);
        titleTextView.setTextColor(mainTextColor);
        timeTextView.setTextColor(mainTextColor);
        messageTextView.setTextColor(mainTextColor);

        // The announcement is dereferenced without a null check, so Params must be built with a
        // non-null one.
        SchoolCourseAnnouncement sca = params.schoolCourseAnnouncement;
        titleTextView.setText(sca.subject);
        // publish_time is read as epoch seconds, not milliseconds.
        timeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.REDate.fromEpochSeconds(sca.publish_time)));
        messageTextView.setText(sca.message);
    }

    public static class Params extends AbstractUIBParams<UIBSchoolCourseAnnouncementCompact> {

        public final SchoolCourseAnnouncement schoolCourseAnnouncement;

        /**
         * Entries are shown as unread unless setRead(true) is called.
         */
        private boolean isRead = false;

        public Params(Context context, SchoolCourseAnnouncement schoolCourseAnnouncement) {
            super(context);
            this.schoolCourseAnnouncement = schoolCourseAnnouncement;
        }

        public Params setRead(boolean isRead) {
            this.isRead = isRead;
            return this;
        }

    }

}
